/*
 * Static wrappers that pass debug and error messages, with an optional throwable, straight to
 * android.util.Log under the caller's tag.
 */
package abs.ga;

import android.util.Log;

/**
 * The app's logging, onto android.util.Log.
 */
public final class GaLog {

    private GaLog() {
    }

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg, Throwable throwable) {
        Log.e(tag, msg, throwable);
    }
}
