/*
 * Holds one int, set once at construction and exposed as value.
 */
package shapes;

public class ShapeEncoder {
    public final int value;

    public ShapeEncoder(int value) {
        this.value = value;
    }
}
