package com.oplus.log.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * The queue of records and the worker thread that appends them to one file per day,
 * path/key_yyyyMMdd.log, as "time level tag [thread] message" lines.
 */
public class LogEngine {

    public final ConcurrentLinkedQueue<LogEntry> queue = new ConcurrentLinkedQueue<LogEntry>();

    public final int maxQueueSize = 10000;

    public final String path;

    public final Worker worker;

    private final String key;

    private final int level;

    volatile LogObserver observer;

    volatile LogEntry.Callback listener;

    LogEngine(CoreConfig config) {
        this.path = config.logPath;
        this.key = config.key == null || config.key.length() == 0 ? "log" : config.key;
        this.level = config.level;
        this.worker = new Worker();
        if (path != null) {
            new File(path).mkdirs();
            worker.start();
        }
    }

    /** The file a record of this time goes to. */
    public File fileFor(long time) {
        return new File(path, key + "_" + new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(time)) + ".log");
    }

    public class Worker extends Thread {

        private final Object lock = new Object();

        private Writer writer;

        private File current;

        Worker() {
            super("log-core");
            setDaemon(true);
        }

        public void notifyWork() {
            synchronized (lock) {
                lock.notifyAll();
            }
        }

        /** Writes out everything queued and flushes the file; returns when done. */
        public void flush() {
            synchronized (lock) {
                drain();
                try {
                    if (writer != null) {
                        writer.flush();
                    }
                } catch (Exception e) {
                    report("flush failed", -2);
                }
            }
        }

        @Override
        public void run() {
            while (true) {
                synchronized (lock) {
                    drain();
                    try {
                        if (writer != null) {
                            writer.flush();
                        }
                        if (queue.isEmpty()) {
                            lock.wait(1000);
                        }
                    } catch (InterruptedException e) {
                        return;
                    } catch (Exception e) {
                        report("write failed", -2);
                    }
                }
            }
        }

        private void drain() {
            LogEntry entry;
            while ((entry = queue.poll()) != null) {
                if (entry.action != LogEntry.Action.WRITE || entry.record == null || entry.record.level < level) {
                    continue;
                }
                LogRecord record = entry.record;
                try {
                    File file = fileFor(record.timestamp);
                    if (!file.equals(current)) {
                        if (writer != null) {
                            writer.close();
                        }
                        writer = new OutputStreamWriter(new FileOutputStream(file, true), "UTF-8");
                        current = file;
                        report("open " + file.getName(), 0);
                    }
                    writer.write(new SimpleDateFormat("HH:mm:ss.SSS", Locale.US).format(new Date(record.timestamp)) + " "
                            + record.level + " " + record.tag + " [" + record.threadName + "] " + record.message + "\n");
                    LogEntry.Callback callback = listener;
                    if (callback != null) {
                        callback.onWritten(record);
                    }
                } catch (Exception e) {
                    report("write failed", -1);
                }
            }
        }

        private void report(String event, int code) {
            LogObserver o = observer;
            if (o != null) {
                o.onLog(event, code);
            }
        }
    }
}
