/*
 * Stand-in for outside code: the ID3 attached picture (APIC) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class i1_2 extends o1_2 {
    public final String mimeType;
    public final String description;
    public final int pictureType;
    public final byte[] pictureData;

    public i1_2(String mimeType, String description, int pictureType, byte[] pictureData) {
        this.mimeType = mimeType;
        this.description = description;
        this.pictureType = pictureType;
        this.pictureData = pictureData;
    }
}
