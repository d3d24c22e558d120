/*
 * Carries one mutable flag, enabled, which starts false.
 */
package scrolling;

public class ScrollBar {
    public boolean enabled;
}
