/*
 * Another ShapeStrategy with no members; only its type sets it apart.
 */
package shapes;

public class DefaultShapeStrategy implements ShapeStrategy {
}
