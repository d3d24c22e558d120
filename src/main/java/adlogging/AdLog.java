/*
 * Sends warnings and errors to Android's Log under the fixed tag "Ads"; the private constructor
 * blocks instantiation.
 */
package adlogging;

import android.util.Log;

public final class AdLog {
    private static final String TAG = "Ads";

    private AdLog() {
    }

    public static void error(String message, Throwable throwable) {
        Log.e(TAG, message, throwable);
    }

    public static void warn(String message) {
        Log.w(TAG, message);
    }
}
