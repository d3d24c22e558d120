/*
 * Stand-in for outside code: builds immutable string lists (my0).
 */
package com.google.android.gms.internal.ads;

import java.util.Arrays;

public final class sx0 {

    private sx0() {
    }

    /** The one-element list. */
    public static my0 z(Object element) {
        return new my0((String) element);
    }

    /** The list of the array's first n elements. */
    public static my0 v(int n, Object[] array) {
        return new my0(Arrays.copyOf(array, n, String[].class));
    }
}
