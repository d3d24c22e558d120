/*
 * Stand-in for outside code: the capacity an array grows to.
 */
package com.google.android.gms.internal.ads;

public final class lx0 {

    private lx0() {
    }

    /** Grows by half, and at least to minCapacity. */
    public static int d(int oldCapacity, int minCapacity) {
        return Math.max(minCapacity, oldCapacity + (oldCapacity >> 1) + 1);
    }
}
