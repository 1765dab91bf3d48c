package com.ixtavio.mobad.provider.monitor;

import android.content.Context;

import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.biz.monitor.MonitorManager;

/**
 * Requests a third-party tracking URL once its macros are filled from the event; a URL that fails
 * is kept in the offline queue and sent again.
 */
public class MonitorProvider {
    private final Context context;

    public MonitorProvider(Context context) {
        this.context = context;
    }

    public void report(String url, MonitorEvent event) {
        MonitorManager.getInstance().report(context, url, event);
    }
}
