/*
 * Holds a single int, set once at construction and read through value.
 */
package dispatch;

public class Dispatcher {
    public final int value;

    public Dispatcher(int value) {
        this.value = value;
    }
}
