/*
 * Stand-in for outside code: the base class of the decoded ID3 frames.
 */
package com.google.android.gms.internal.ads;

public abstract class o1_2 {
}
