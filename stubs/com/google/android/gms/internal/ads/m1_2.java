/*
 * Stand-in for outside code: the ID3 comment (COMM) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class m1_2 extends o1_2 {
    public final String language;
    public final String description;
    public final String text;

    public m1_2(String language, String description, String text) {
        this.language = language;
        this.description = description;
        this.text = text;
    }
}
