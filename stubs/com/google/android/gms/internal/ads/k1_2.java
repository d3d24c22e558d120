/*
 * Stand-in for outside code: the ID3 chapter (CHAP) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class k1_2 extends o1_2 {
    public final String chapterId;
    public final int startTime;
    public final int endTime;
    public final long startOffset;
    public final long endOffset;
    public final o1_2[] subFrames;

    public k1_2(String chapterId, int startTime, int endTime, long startOffset, long endOffset, o1_2[] subFrames) {
        this.chapterId = chapterId;
        this.startTime = startTime;
        this.endTime = endTime;
        this.startOffset = startOffset;
        this.endOffset = endOffset;
        this.subFrames = subFrames;
    }
}
