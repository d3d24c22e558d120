/*
 * Stand-in for outside code: the ID3 text information frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class s1_2 extends o1_2 {
    public final String id;
    public final String description;
    public final my0 values;

    public s1_2(String id, String description, my0 values) {
        this.id = id;
        this.description = description;
        this.values = values;
    }
}
