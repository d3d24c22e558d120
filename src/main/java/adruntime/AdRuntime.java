/*
 * Stand-in for the ads service's crash reporting: the reporter logs each throwable under its tag.
 */
package adruntime;

import android.util.Log;

public class AdRuntime {
    public static final AdRuntime instance = new AdRuntime();

    public final ExceptionReporter exceptionReporter = new ExceptionReporter();

    public static class ExceptionReporter {
        public void report(String tag, Throwable throwable) {
            Log.e(tag, "Reported exception", throwable);
        }
    }
}
