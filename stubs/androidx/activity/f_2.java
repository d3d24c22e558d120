/*
 * Stand-in for outside code: small string and null helpers.
 */
package androidx.activity;

public final class f_2 {

    private f_2() {
    }

    public static StringBuilder w(String s) {
        return new StringBuilder(s);
    }

    /** Appends a then b and returns the whole string. */
    public static String v(StringBuilder builder, String a, String b) {
        return builder.append(a).append(b).toString();
    }

    /** Throws NullPointerException for null. */
    public static void C(Object obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
    }
}
