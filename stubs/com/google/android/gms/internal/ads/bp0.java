/*
 * Stand-in for outside code: a byte array being parsed, big-endian. a holds the bytes, b the
 * position and c the limit; each read moves the position on.
 */
package com.google.android.gms.internal.ads;

public class bp0 {
    public byte[] a;
    public int b;
    public int c;

    public bp0(byte[] data) {
        a = data;
        c = data.length;
    }

    /** Unsigned byte. */
    public int o() {
        return a[b++] & 0xff;
    }

    /** Unsigned 16 bits. */
    public int r() {
        return o() << 8 | o();
    }

    /** Unsigned 24 bits. */
    public int p() {
        return r() << 8 | o();
    }

    /** Signed 32 bits. */
    public int j() {
        return r() << 16 | r();
    }

    /** A 32-bit size; its top bit must be clear. */
    public int q() {
        int value = j();
        if (value < 0) {
            throw new IllegalStateException("Top bit not zero: " + value);
        }
        return value;
    }

    /** Unsigned 32 bits. */
    public long v() {
        return j() & 0xffffffffL;
    }

    public void a(byte[] buffer, int offset, int length) {
        System.arraycopy(a, b, buffer, offset, length);
        b += length;
    }

    public void e(int position) {
        b = position;
    }

    public void f(int n) {
        b += n;
    }
}
