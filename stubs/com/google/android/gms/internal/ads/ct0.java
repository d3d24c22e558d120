/*
 * Stand-in for outside code: the shared empty byte array.
 */
package com.google.android.gms.internal.ads;

public final class ct0 {
    public static final byte[] f = new byte[0];

    private ct0() {
    }
}
