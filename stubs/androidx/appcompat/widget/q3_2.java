/*
 * Stand-in for outside code: wraps a TypedArray for tint lookups.
 */
package androidx.appcompat.widget;

import android.content.res.ColorStateList;
import android.content.res.TypedArray;

public class q3_2 {
    private final TypedArray typedArray;

    public q3_2(TypedArray typedArray) {
        this.typedArray = typedArray;
    }

    public boolean l(int index) {
        return typedArray.hasValue(index);
    }

    public int i(int index, int defaultValue) {
        return typedArray.getResourceId(index, defaultValue);
    }

    public ColorStateList b(int index) {
        return typedArray.getColorStateList(index);
    }
}
