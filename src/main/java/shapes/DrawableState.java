package shapes;

import scrolling.ScrollBar;

public class DrawableState {
    public ScrollBar scrollBar;
    /** The summed scroll offset of the view's parents. */
    public float parentScroll;
}
