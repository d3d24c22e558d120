/*
 * Implements the empty ShapeStrategy interface and adds no members.
 */
package shapes;

public class AlternateShapeStrategy implements ShapeStrategy {
}
