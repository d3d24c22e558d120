package views;

import android.view.View;

public final class ViewHelper {

    private ViewHelper() {
    }

    /** The view's vertical scroll offset. */
    public static int getScrollOffset(View view) {
        return view.getScrollY();
    }
}
