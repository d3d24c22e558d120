/*
 * Stand-in for outside code: logs a warning with android.util.Log.
 */
package com.google.android.gms.internal.ads;

import android.util.Log;

public final class zl0 {

    private zl0() {
    }

    public static void e(String tag, String message) {
        Log.w(tag, message);
    }
}
