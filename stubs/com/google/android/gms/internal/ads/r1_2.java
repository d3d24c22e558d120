/*
 * Stand-in for outside code: the ID3 private (PRIV) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class r1_2 extends o1_2 {
    public final String owner;
    public final byte[] privateData;

    public r1_2(String owner, byte[] privateData) {
        this.owner = owner;
        this.privateData = privateData;
    }
}
