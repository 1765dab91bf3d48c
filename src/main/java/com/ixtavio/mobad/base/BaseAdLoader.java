package com.ixtavio.mobad.base;

import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.banner.AbstractAd;

import java.util.concurrent.Callable;

/**
 * Load-then-show life of a reward ad object on the formats' load/show base (AbstractAd): a load
 * runs the subclass's doLoad, a task the subclass hands to runTask marks the ad ready, and a show
 * runs doShow. Failures reach the listener on the main thread.
 */
public abstract class BaseAdLoader extends AbstractAd implements DrawAd {
    private Integer width;

    protected BaseAdLoader(RewardAdListener listener) {
        super(listener != null ? listener : RewardAdListener.DEFAULT);
    }

    protected abstract boolean doLoad(String token, int width);

    public abstract int getResultCode();

    /**
     * Loads for the token with the ad's width: the load goes to doLoad(token, width).
     */
    public void loadAd(String token, int width) {
        this.width = width;
        loadUrl(token);
    }

    @Override
    protected boolean doLoadWithTimeout(String token, int timeoutMs) {
        boolean loading = super.doLoadWithTimeout(token, timeoutMs);
        return width == null ? loading : doLoad(token, width);
    }

    @Override
    public void release() {
        destroyAd();
    }

    public void destroyAd() {
        super.release();
    }

    /**
     * When the task returns true the ad is ready to show.
     */
    protected final void runTask(Callable<Boolean> task) {
        notifySuccessWithCallable(task);
    }

    protected final void notifyLoadFailed(int code, String message) {
        notifyError(code, message);
    }

    protected final void notifyShowComplete() {
        notifyDismiss();
    }

    protected final void notifyShowFailed(int code, String message) {
        notifyError(code, message);
    }
}
