/*
 * Catches uncaught exceptions process-wide, reports those whose cause chain passes through classes
 * under the configured prefixes, then hands every exception on to the handler that was the default
 * before install.
 */
package com.ixtavio.mobad.service.crash;

import android.text.TextUtils;

import com.ixtavio.mobad.service.manager.AdCacheManager;

import java.util.concurrent.atomic.AtomicBoolean;

import org.jetbrains.annotations.NotNull;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private static short[] $ = {};
    /**
     * Class-name prefixes that reportSdkException matches against each stack frame.
     */
    private final static String[] sdkPackages = {$(0, 8, 344), $(8, 18, 943)};
    private Thread.UncaughtExceptionHandler previousHandler;
    private AtomicBoolean installed = new AtomicBoolean(false);

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    // Reports the first throwable in the cause chain whose stack contains a class with a matching prefix.
    private void reportSdkException(final Throwable e) {
        Throwable t = e;
        while (t != null) {
            StackTraceElement[] stackTrace = t.getStackTrace();
            for (StackTraceElement element : stackTrace) {
                String className = element.getClassName();
                if (TextUtils.isEmpty(className)) {
                    continue;
                }
                for (String prefix : sdkPackages) {
                    if (className.startsWith(prefix)) {
                        // The reported throwable is the matching link, possibly a cause rather
                        // than the top-level exception, and at most one is reported.
                        AdCacheManager.getInstance().reportException(t);
                        return;
                    }
                }
            }
            t = t.getCause();
        }
    }

    public void install() {
        try {
            // Only the first call captures the prior handler; a repeat would record this handler
            // as its own predecessor and loop when delegating.
            if (!installed.compareAndSet(false, true)) {
                return;
            }
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        } catch (Throwable e) {
            com.ixtavio.cmn.an.log.Logger.log($(18, 27, 2018), $(27, 36, 3686), e);
        }
    }

    @Override
    public void uncaughtException(@NotNull Thread t, @NotNull Throwable e) {
        if (previousHandler != null) {
            // Once restored, later uncaught exceptions go straight to the earlier handler.
            Thread.setDefaultUncaughtExceptionHandler(previousHandler);
        }
        try {
            reportSdkException(e);
        } catch (Throwable e2) {
            com.ixtavio.cmn.an.log.Logger.log($(36, 45, -28214), $(45, 62, -29600), e2);
        }
        if (previousHandler != null) {
            previousHandler.uncaughtException(t, e);
        }
    }
}
