package com.ixtavio.mobad.cmn.ad;

import android.content.Context;

import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.loader.AdLoader;
import com.ixtavio.mobad.model.loader.BaseAdLoader;
import com.ixtavio.mobad.model.loader.IdProvider;
import com.ixtavio.mobad.model.loader.NetAdLoader;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;

/**
 * Fetches one own ad for a position: the ad server first, the cached ads when the server gives
 * none. The ad comes back with its materials downloaded and checked; the other ads of the reply
 * are kept in the cache.
 */
public class AdFetcher {
    /**
     * No content status in the request.
     */
    public static final int DEFAULT_MODE = 0;
    private static volatile AdFetcher instance;
    private final Context appContext;

    private AdFetcher(Context context) {
        this.appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static AdFetcher getInstance(Context context) {
        if (instance == null) {
            synchronized (AdFetcher.class) {
                if (instance == null) {
                    instance = new AdFetcher(context);
                }
            }
        }
        return instance;
    }

    public interface Callback {
        void onSuccess(int ecpm, AdDataBundle bundle);

        void onFailed(int code, String message, AdData adData);
    }

    public void fetch(Context context, String posId, int adType, String token, int param, Callback callback) {
        fetch(context, posId, adType, token, param, callback, DEFAULT_MODE);
    }

    /**
     * adType is the kind of position (1 banner, 2 interstitial, 4 native, 5 reward video, 6
     * splash); mode is the content status sent with the request.
     */
    public void fetch(Context context, String posId, int adType, String token, int param, Callback callback, int mode) {
        Context ctx = context != null ? context : appContext;
        PageInfo pageInfo = AdUtils.buildAdInfo(ctx, posId, adType, token);
        if (pageInfo == null) {
            fail(callback, -1, null);
            return;
        }
        pageInfo.setStatus(mode);
        new Attempt(ctx, posId, token, pageInfo, callback).start();
    }

    /**
     * Loads the ads of a page the caller built (AdUtils.buildAdInfo): the network first, then the
     * cache. The page's content is the request's token.
     */
    public void fetch(Context context, String posId, PageInfo pageInfo, Callback callback) {
        if (pageInfo == null) {
            fail(callback, -1, null);
            return;
        }
        new Attempt(context != null ? context : appContext, posId, pageInfo.getContent(), pageInfo, callback).start();
    }

    private static void fail(Callback callback, int code, AdData adData) {
        if (callback != null) {
            callback.onFailed(code, ErrorMessages.getMessage(code), adData);
        }
    }

    /**
     * One fetch: the network loader, then on failure the cache loader.
     */
    private static final class Attempt implements IdProvider.Listener {
        private final Context context;
        private final String posId;
        private final String token;
        private final PageInfo pageInfo;
        private final Callback callback;
        private BaseAdLoader loader;
        private boolean fromCache;

        Attempt(Context context, String posId, String token, PageInfo pageInfo, Callback callback) {
            this.context = context;
            this.posId = posId;
            this.token = token;
            this.pageInfo = pageInfo;
            this.callback = callback;
        }

        void start() {
            loader = new NetAdLoader(context, posId, token, pageInfo, this);
            loader.startLoading();
        }

        @Override
        public void onReady() {
            loader.start();
        }

        @Override
        public void onFailed(AdData adData) {
            if (!fromCache) {
                fromCache = true;
                loader = new AdLoader(context, posId, token, pageInfo, true, this);
                loader.startLoading();
                return;
            }
            finishWithError(adData);
        }

        @Override
        public void onError(AdData adData) {
            finishWithError(adData);
        }

        @Override
        public void onCompleted(AdData adData) {
            if (adData == null || adData.getAdItemList().isEmpty()) {
                finishWithError(adData);
                return;
            }
            if (!fromCache) {
                loader.saveAds(true);
            }
            if (callback != null) {
                callback.onSuccess(adData.getEcpm(), new AdDataBundle(adData, adData.getAdItemList().get(0)));
            }
        }

        private void finishWithError(AdData adData) {
            int code = adData != null ? adData.getCode() : -1;
            if (callback != null) {
                String message = adData != null && adData.getMessage() != null ? adData.getMessage()
                        : ErrorMessages.getMessage(code);
                callback.onFailed(code, message, adData);
            }
        }
    }
}
