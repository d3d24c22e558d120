/*
 * Stand-in for outside code: reads bits, most significant first, from b between byte offset c
 * (bit offset d) and byte limit e.
 */
package com.google.android.gms.internal.ads;

public class i0_2 {
    public byte[] b;
    public int c;
    public int d;
    public int e;

    /** Moves to a bit position. */
    public void h(int bitPosition) {
        c = bitPosition / 8;
        d = bitPosition % 8;
    }

    /** Reads the next n bits. */
    public int d(int n) {
        int value = 0;
        for (int i = 0; i < n; i++) {
            value = value << 1 | (b[c] >> (7 - d) & 1);
            if (++d == 8) {
                d = 0;
                c++;
            }
        }
        return value;
    }
}
