/*
 * Installs itself as the process-wide default uncaught-exception handler. It turns each crash into
 * a level-5 log event that holds the full stack trace and the crashing thread's name. After
 * logging, it passes the same exception to the handler that was in place before `install`, so
 * earlier crash handling still runs.
 */
package com.oplus.log.monitor;

import android.content.Context;

import java.io.PrintWriter;
import java.io.StringWriter;

public final class CrashReporter implements Thread.UncaughtExceptionHandler {
    private static short[] encoded = {-31348, -31331, -31346, -31332, -31353, -31312, -31354, -31359, -31351, -31360};

    private com.oplus.log.dispatch.LogDispatcher dispatcher;

    private Thread.UncaughtExceptionHandler previousHandler;

    // Strings are stored XOR-encoded; decodes the slice [start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public CrashReporter(com.oplus.log.dispatch.LogDispatcher logDispatcher) {
        this.dispatcher = logDispatcher;
    }

    public final void install(Context context) {
        // The old handler must be read before replacing it, so that it can still be called in
        // `uncaughtException`. The context parameter is not used.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(this);
    }

    @Override // java.lang.Thread.UncaughtExceptionHandler
    public final void uncaughtException(Thread thread, Throwable th) {
        if (this.dispatcher == null) {
            return;
        }
        // Prints the stack trace into an in-memory writer. Closing the `PrintWriter` flushes it,
        // so `toString` holds the whole trace.
        StringWriter stringWriter = new StringWriter();
        PrintWriter printWriter = new PrintWriter(stringWriter);
        th.printStackTrace(printWriter);
        printWriter.close();
        String stringWriter2 = stringWriter.toString();
        String name = thread.getName();
        String decode = decode(0, 10, -31249);
        com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode, stringWriter2, (byte) 5, name, null);
        // `dispatchNow` is used here, while the other monitors call `dispatch`. It runs before
        // chaining because the platform's default handler normally ends the process.
        this.dispatcher.dispatchNow(event);
        Thread.UncaughtExceptionHandler uncaughtExceptionHandler = this.previousHandler;
        if (uncaughtExceptionHandler != null) {
            uncaughtExceptionHandler.uncaughtException(thread, th);
        }
    }
}
