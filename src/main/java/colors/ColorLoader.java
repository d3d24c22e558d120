package colors;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;

public final class ColorLoader {

    private ColorLoader() {
    }

    /**
     * The color resource with the context's theme, or null when the id names none.
     */
    public static ColorStateList getColorStateList(Context context, int id) {
        try {
            return context.getColorStateList(id);
        } catch (Resources.NotFoundException e) {
            return null;
        }
    }
}
