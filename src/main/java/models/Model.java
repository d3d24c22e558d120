/*
 * An empty class; tests use its instances only as plain non-null objects.
 */
package models;

public class Model {
}
