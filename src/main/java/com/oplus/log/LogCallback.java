package com.oplus.log;

/**
 * A log writer with levels 1 (verbose) to 5 (error). The flag on the three-argument forms also
 * prints the line to logcat.
 */
public interface LogCallback {
    void verbose(String tag, String msg, boolean console);

    void debug(String tag, String msg, boolean console);

    void info(String tag, String msg, boolean console);

    void warn(String tag, String msg, boolean console);

    void error(String tag, String msg, boolean console);

    void debug(String tag, String msg);

    void info(String tag, String msg);

    void error(String tag, String msg);

    void log(String tag, String msg);
}
