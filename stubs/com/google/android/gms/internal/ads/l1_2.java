/*
 * Stand-in for outside code: the ID3 table of contents (CTOC) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class l1_2 extends o1_2 {
    public final String elementId;
    public final boolean isRoot;
    public final boolean isOrdered;
    public final String[] children;
    public final o1_2[] subFrames;

    public l1_2(String elementId, boolean isRoot, boolean isOrdered, String[] children, o1_2[] subFrames) {
        this.elementId = elementId;
        this.isRoot = isRoot;
        this.isOrdered = isOrdered;
        this.children = children;
        this.subFrames = subFrames;
    }
}
