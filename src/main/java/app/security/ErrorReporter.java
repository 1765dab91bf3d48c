package app.security;

import android.util.Log;

/**
 * Notes of the id lookups, to logcat.
 */
public class ErrorReporter {

    public static void report(String message) {
        Log.d("StdId", String.valueOf(message));
    }
}
