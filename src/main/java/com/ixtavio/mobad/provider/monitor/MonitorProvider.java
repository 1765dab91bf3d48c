package com.ixtavio.mobad.provider.monitor;

import android.content.Context;

import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.biz.monitor.MonitorManager;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Requests a third-party tracking URL once its macros are filled from the event.
 */
public class MonitorProvider {
    private final Context context;

    public MonitorProvider(Context context) {
        this.context = context;
    }

    /**
     * Returns the HTTP status of the request.
     */
    public int report(String url, MonitorEvent event) throws Exception {
        String target = MonitorManager.getInstance().buildUrl(context, url, event);
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            return connection.getResponseCode();
        } finally {
            connection.disconnect();
        }
    }
}
