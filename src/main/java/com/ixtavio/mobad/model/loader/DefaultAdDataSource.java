package com.ixtavio.mobad.model.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.jump.WebViewConfig;
import com.ixtavio.mobad.model.callback.AdCallback;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Requests the page's ads through the ad fetcher (network, then cache). A request that has no
 * answer within its timeout gets 10500; whichever comes first is the only answer.
 */
public class DefaultAdDataSource implements AdDataSource {
    private static final int CODE_TIMEOUT = 10500;
    private final Context context;
    private final Handler timer = new Handler(Looper.getMainLooper());

    public DefaultAdDataSource(Context context, WebViewConfig config) {
        this.context = context;
    }

    /**
     * flag: no caller sets it; it does not change the request.
     */
    @Override
    public void request(String posId, PageInfo pageInfo, final AdCallback callback, long timeout, boolean flag) {
        final AtomicBoolean answered = new AtomicBoolean(false);
        if (timeout > 0) {
            timer.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (answered.compareAndSet(false, true) && callback != null) {
                        callback.onResult(CODE_TIMEOUT, ErrorMessages.getMessage(CODE_TIMEOUT), null);
                    }
                }
            }, timeout);
        }
        AdFetcher.getInstance(context).fetch(context, posId, pageInfo, new AdFetcher.Callback() {
            @Override
            public void onSuccess(int ecpm, AdDataBundle bundle) {
                if (answered.compareAndSet(false, true) && callback != null) {
                    AdData adData = bundle != null ? bundle.adData : null;
                    callback.onResult(adData != null ? adData.getCode() : -1, null, adData);
                }
            }

            @Override
            public void onFailed(int code, String message, AdData adData) {
                if (answered.compareAndSet(false, true) && callback != null) {
                    callback.onResult(code, message, adData);
                }
            }
        });
    }
}
