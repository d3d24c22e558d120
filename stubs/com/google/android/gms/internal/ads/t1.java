/*
 * Stand-in for outside code: the ID3 URL link frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class t1 extends o1_2 {
    public final String id;
    public final String description;
    public final String url;

    public t1(String id, String description, String url) {
        this.id = id;
        this.description = description;
        this.url = url;
    }
}
