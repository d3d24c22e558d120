/*
 * Stand-in for outside code: the ID3 MPEG location lookup table (MLLT) frame, a plain value.
 */
package com.google.android.gms.internal.ads;

public class q1_2 extends o1_2 {
    public final int framesBetweenReference;
    public final int bytesBetweenReference;
    public final int millisBetweenReference;
    public final int[] bytesDeviations;
    public final int[] millisDeviations;

    public q1_2(int framesBetweenReference, int bytesBetweenReference, int millisBetweenReference, int[] bytesDeviations, int[] millisDeviations) {
        this.framesBetweenReference = framesBetweenReference;
        this.bytesBetweenReference = bytesBetweenReference;
        this.millisBetweenReference = millisBetweenReference;
        this.bytesDeviations = bytesDeviations;
        this.millisDeviations = millisDeviations;
    }
}
