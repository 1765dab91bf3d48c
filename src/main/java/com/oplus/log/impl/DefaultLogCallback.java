package com.oplus.log.impl;

import android.util.Log;

import com.oplus.log.LogCallback;

/**
 * Writes to logcat only.
 */
public class DefaultLogCallback implements LogCallback {

    @Override
    public void verbose(String tag, String msg, boolean console) {
        Log.v(tag, String.valueOf(msg));
    }

    @Override
    public void debug(String tag, String msg, boolean console) {
        Log.d(tag, String.valueOf(msg));
    }

    @Override
    public void info(String tag, String msg, boolean console) {
        Log.i(tag, String.valueOf(msg));
    }

    @Override
    public void warn(String tag, String msg, boolean console) {
        Log.w(tag, String.valueOf(msg));
    }

    @Override
    public void error(String tag, String msg, boolean console) {
        Log.e(tag, String.valueOf(msg));
    }

    @Override
    public void debug(String tag, String msg) {
        debug(tag, msg, true);
    }

    @Override
    public void info(String tag, String msg) {
        info(tag, msg, true);
    }

    @Override
    public void error(String tag, String msg) {
        error(tag, msg, true);
    }

    @Override
    public void log(String tag, String msg) {
        debug(tag, msg, true);
    }
}
