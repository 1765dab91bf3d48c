package com.ixtavio.mobad.banner;

import com.ixtavio.mobad.ad.AdListLoader;

/**
 * Base of the native (feed) ad loaders: a load is served from what the subclass already holds or
 * goes to its request, and the loaded ads reach the listener as one list.
 */
public abstract class BaseAdLoader<R> extends BaseLoader<R> {
    private int loadTimeoutMs;

    public BaseAdLoader(AdListLoader.Listener<R> listener) {
        super(listener);
    }

    public void loadAd() {
        load();
    }

    @Override
    protected boolean doLoadWithTimeout(String url, int timeoutMs) {
        this.loadTimeoutMs = timeoutMs;
        return super.doLoadWithTimeout(url, timeoutMs);
    }

    @Override
    protected boolean doLoad(String token) {
        if (prepareLoad(token)) {
            return true;
        }
        return performLoad(token, loadTimeoutMs);
    }

    /**
     * True when the subclass serves the load from ads it already holds.
     */
    protected boolean prepareLoad(String token) {
        return false;
    }

    protected boolean performLoad(String token, int timeoutMs) {
        return loadAd(token);
    }

    protected boolean loadAd(String token) {
        return false;
    }

    public int getChannel() {
        return 0;
    }
}
