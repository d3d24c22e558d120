/*
 * Stand-in for outside code: the ID3 binary (any other id) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class j1_2 extends o1_2 {
    public final String id;
    public final byte[] data;

    public j1_2(String id, byte[] data) {
        this.id = id;
        this.data = data;
    }
}
