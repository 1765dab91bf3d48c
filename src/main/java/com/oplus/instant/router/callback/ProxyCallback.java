package com.oplus.instant.router.callback;

import android.content.Context;

import com.oplus.instant.router.stats.StatsManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Wraps a request's callback to record its result with the statistics provider first.
 */
public class ProxyCallback extends Callback {

    private final Context context;

    private final String uri;

    private final Callback callback;

    public ProxyCallback(Context context, String uri, Callback callback) {
        this.context = context;
        this.uri = uri;
        this.callback = callback;
    }

    @Override
    public void onResponse(Response response) {
        Map<String, String> stat = new HashMap<String, String>();
        stat.put("uri", uri);
        stat.put("pkg", context.getPackageName());
        stat.put("code", response == null ? "" : String.valueOf(response.getCode()));
        StatsManager.getInstance().getProvider().onStat(stat);
        if (callback != null) {
            callback.onResponse(response);
        }
    }
}
