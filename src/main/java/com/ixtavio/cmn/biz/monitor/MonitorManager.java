package com.ixtavio.cmn.biz.monitor;

import android.content.Context;
import android.net.Uri;

import com.ixtavio.cmn.biz.monitor.http.HttpSender;
import com.ixtavio.cmn.biz.monitor.http.RetryTask;
import com.ixtavio.cmn.biz.monitor.http.Sender;
import com.ixtavio.cmn.biz.monitor.report.MonitorReporter;
import com.ixtavio.cmn.biz.monitor.report.ReportRecord;

import java.util.UUID;

/**
 * Ad monitor delivery: fills a tracking URL's macros (__INDEX__, __POSITION__, __CLICK_TYPE__,
 * __VIDEO_ACTION__, __WIDTH__, __HEIGHT__, __DOWN_X__, __DOWN_Y__, __EXTRA__, __TS__) from the
 * event, sends it over the HTTP client (following redirects), and keeps a URL that fails in the
 * offline queue, which is sent again later.
 */
public class MonitorManager {

    private static volatile MonitorManager instance;

    private final Sender sender = new HttpSender();
    private volatile boolean initialized;

    public static MonitorManager getInstance() {
        if (instance == null) {
            synchronized (MonitorManager.class) {
                if (instance == null) {
                    instance = new MonitorManager();
                }
            }
        }
        return instance;
    }

    public Sender getRequestConfig() {
        return sender;
    }

    /** Opens the offline queue and sends what it kept from before. */
    public void init(Context context) {
        synchronized (this) {
            if (initialized) {
                return;
            }
            MonitorReporter.getInstance().init(context);
            initialized = true;
        }
        MonitorReporter.getInstance().requestUpload();
    }

    private static String value(int number) {
        return number < 0 ? "" : String.valueOf(number);
    }

    public String buildUrl(Context context, String baseUrl, MonitorEvent event) {
        if (baseUrl == null || event == null) {
            return baseUrl;
        }
        return baseUrl.replace("__INDEX__", value(event.index))
                .replace("__POSITION__", value(event.position))
                .replace("__CLICK_TYPE__", event.clickType == null ? "" : event.clickType.name())
                .replace("__VIDEO_ACTION__", event.videoAction == null ? "" : event.videoAction.name())
                .replace("__WIDTH__", value(event.width))
                .replace("__HEIGHT__", value(event.height))
                .replace("__DOWN_X__", value(event.x))
                .replace("__DOWN_Y__", value(event.y))
                .replace("__EXTRA__", event.extra == null ? "" : Uri.encode(event.extra))
                .replace("__TS__", String.valueOf(System.currentTimeMillis()));
    }

    /** Sends the event's URL; a failed one goes to the offline queue (after init). */
    public void report(Context context, String baseUrl, MonitorEvent event) {
        final String url = buildUrl(context, baseUrl, event);
        new RetryTask(context, url, 3, sender, new RetryTask.ResponseCallback() {
            @Override
            public void onSuccess(byte[] body) {
            }

            @Override
            public void onFailure() {
                if (initialized) {
                    MonitorReporter.getInstance().enqueue(
                            new ReportRecord(UUID.randomUUID().toString(), url, System.currentTimeMillis()));
                }
            }
        }).start();
    }
}
