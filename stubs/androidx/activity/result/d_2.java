/*
 * Stand-in for outside code: joins a string and an int.
 */
package androidx.activity.result;

public final class d_2 {

    private d_2() {
    }

    public static String a(String s, int i) {
        return s + i;
    }
}
