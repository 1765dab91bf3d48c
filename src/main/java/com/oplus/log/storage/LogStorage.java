package com.oplus.log.storage;

import com.oplus.log.CoreLogProxy;
import com.oplus.log.core.CoreConfig;
import com.oplus.log.core.LogEntry;
import com.oplus.log.core.LogRecord;
import com.oplus.log.core.callback.ReadyCallback;
import com.oplus.log.listener.UploadListener;

import java.io.File;

/**
 * The log files, written through the log core. Writing stops while no callback is set
 * (LogManager.setEnabled(false)); enable() starts it again.
 */
public class LogStorage implements UploadListener {

    private final CoreConfig config;

    private final CoreLogProxy proxy = new CoreLogProxy();

    private volatile LogEntry.Callback callback;

    public LogStorage(CoreConfig config) {
        this.config = config;
        proxy.initialize(config);
        enable();
    }

    public void enable() {
        setCallback(new LogEntry.Callback() {
            @Override
            public void onWritten(LogRecord record) {
            }
        });
    }

    public void setCallback(LogEntry.Callback callback) {
        this.callback = callback;
        proxy.setListener(callback);
    }

    public void write(String tag, String msg, byte level) {
        if (callback != null) {
            proxy.write(tag, msg, level, 0);
        }
    }

    public void flush() {
        proxy.flush();
    }

    public void deleteOlderThan(int days) {
        File[] files = config.logPath == null ? null : new File(config.logPath).listFiles();
        if (files == null || days <= 0) {
            return;
        }
        long limit = System.currentTimeMillis() - days * 24L * 60 * 60 * 1000;
        for (File file : files) {
            if (file.isFile() && file.lastModified() < limit) {
                file.delete();
            }
        }
    }

    @Override
    public void onUploadStart() {
        flush();
    }

    @Override
    public void onUploadStart(ReadyCallback readyCallback) {
        flush();
        if (readyCallback != null) {
            readyCallback.onReady();
        }
    }
}
