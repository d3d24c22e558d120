/*
 * Stand-in for outside code: keeps the int it is made with; nothing else is called on it.
 */
package com.google.android.gms.internal.ads;

public class ja0 {
    public final int a;

    public ja0(int a) {
        this.a = a;
    }
}
