/*
 * Formats the message only when the condition is false, then throws IllegalArgumentException with
 * it.
 */
package db;

public final class Checks {

    private Checks() {
    }

    public static void checkArgument(boolean condition, String template, Object... args) {
        if (!condition) {
            throw new IllegalArgumentException(String.format(template, args));
        }
    }
}
