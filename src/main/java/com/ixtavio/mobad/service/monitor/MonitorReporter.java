/*
 * Sends ad monitoring URLs in the background. report and reportWithEvent drop calls that have a
 * null context or an empty list, then pass the list to reportAsync, which queues one task on a
 * shared executor. That task walks the URLs and hands each one to a single provider, which all
 * calls share and which is built lazily from the application context. A failure on one URL is
 * logged and the loop moves on to the next. newParams and buildUrl cover the separate path of
 * turning tracker parameters into a URL through the monitor manager.
 */
package com.ixtavio.mobad.service.monitor;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.biz.monitor.MonitorManager;
import com.ixtavio.mobad.provider.monitor.MonitorProvider;

import java.util.List;

/**
 * 上报服务提供类
 *
 */
public class MonitorReporter {

    /**
     * Volatile so that the double-checked locking in getProvider publishes a fully constructed
     * provider to other threads.
     */
    private static volatile MonitorProvider monitor;

    /**
     * Encoded text that is read only through decode, with the caller passing its own range and
     * key.
     */
    private static short[] encodedChars = {-19444, -19442, -19441, -19448, -19435, -19442, -19437, -19391, -19449,
            -19456, -19448, -19443};

    // Decodes characters [start, end) of encodedChars with an XOR key
    private static String decode(int start, int end, int key) {
        // Requires 0 <= start <= end <= encodedChars.length, or array creation or indexing throws;
        // each output char is the low 16 bits of element XOR key.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ key);
        }
        return new String(chars);
    }

    public static final AdReportTracker newParams() {
        return new AdReportTracker();
    }

    public static final String buildUrl(Context context, String baseUrl, AdReportTracker params) {
        // params.build() runs on every call, so the URL reflects the tracker's state at this
        // moment.
        return MonitorManager.getInstance().buildUrl(context.getApplicationContext(), baseUrl, params.build());
    }

    public static final void report(Context context, List<String> urlList) {
        if (context == null) {
            return;
        }
        // A null or empty list queues no task at all.
        if (urlList != null && urlList.size() > 0) {
            reportAsync(context, urlList, null);
        }
    }

    public static final void reportWithEvent(Context context, List<String> urlList, MonitorEvent event) {
        if (context == null) {
            return;
        }
        if (urlList != null && urlList.size() > 0) {
            reportAsync(context, urlList, event);
        }
    }

    private static MonitorProvider getProvider(Context context) {
        if (monitor == null) {
            synchronized (MonitorReporter.class) {
                if (monitor == null) {
                    // The application context is used because this provider is shared statically
                    // and can outlive any activity that first triggered it.
                    monitor = new MonitorProvider(context.getApplicationContext());
                }
            }
        }
        return monitor;
    }


    private static final void reportAsync(final Context context, final List<String> urlList, final MonitorEvent event) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            @Override
            public void run() {
                // The list is iterated on the executor thread after report has returned, and the
                // shown code does not copy it first.
                for (String baseUrl : urlList) {
                    try {
                        getProvider(context).report(baseUrl, event);
                    } catch (Exception e) {
                        // The catch sits inside the loop, so one failing URL does not stop the
                        // rest; the exception object itself is not passed to the log.
                        Logger.debug("", decode(0, 12, -19359));
                    }
                }
            }
        });
    }
}
