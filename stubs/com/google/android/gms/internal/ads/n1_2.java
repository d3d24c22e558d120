/*
 * Stand-in for outside code: the ID3 general encapsulated object (GEOB) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class n1_2 extends o1_2 {
    public final String mimeType;
    public final String fileName;
    public final String description;
    public final byte[] objectData;

    public n1_2(String mimeType, String fileName, String description, byte[] objectData) {
        this.mimeType = mimeType;
        this.fileName = fileName;
        this.description = description;
        this.objectData = objectData;
    }
}
