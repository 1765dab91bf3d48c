package com.ixtavio.mobad.reward;

import android.content.Context;
import android.view.View;

import com.ixtavio.mobad.api.ErrorMessages;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.service.monitor.MonitorReporter;

import java.util.Map;

/**
 * The user side of a video or splash ad page: its first show is reported as the exposure, clicks
 * go to the click handler, and closing, the user's choice and errors go to the callback on the
 * main thread. The player's state and progress are kept for the click and close reports.
 */
public class RewardInteractionHandler {
    private final Context context;
    private final String posId;
    private final AdClickHandler clickHandler;
    private final PkgInstallManager.InstallCallback installCallback;
    private Callback callback;
    private AdItemData adData;
    private MaterialData materialData;
    private boolean shown;
    private boolean closed;
    private boolean ready;
    private int playState;
    private int progress;

    /**
     * What the page reports to the ad: an action taken (a choice), an error and the close.
     */
    public interface Callback {
        void onAction(String action);

        void onError(int code, String msg);

        void onDismiss();
    }

    public RewardInteractionHandler(Context context, String posId, AdClickHandler clickHandler,
                                    PkgInstallManager.InstallCallback installCallback, Callback callback) {
        this.context = context;
        this.posId = posId;
        this.clickHandler = clickHandler;
        this.installCallback = installCallback;
        this.callback = callback;
    }

    public void bind(AdItemData adData, MaterialData materialData) {
        this.adData = adData;
        this.materialData = materialData;
        this.shown = false;
        this.closed = false;
    }

    public void onReady() {
        this.ready = true;
    }

    public void onStateChanged(int state) {
        this.playState = state;
    }

    public void onProgressChanged(int progress) {
        this.progress = progress;
    }

    /**
     * The first show of a bound ad is its exposure; later shows report nothing.
     */
    public void onShown(View view) {
        if (shown || adData == null || materialData == null) {
            return;
        }
        shown = true;
        AdStatReporter.reportAdEventWithFlag(context, posId, adData, materialData, true, null);
        MonitorReporter.report(context, materialData.getMonitorList());
    }

    public void handleClick(View view, int[] position, ClickType clickType, long playPosition, Map<String, String> extras,
                            AdClickHandler.ResultCallback resultCallback) {
        if (adData == null || closed) {
            return;
        }
        clickHandler.handleClickInternal(adData, false, position, extras, clickType, view, installCallback, null, resultCallback);
    }

    public void onCloseClick(View view) {
        closeAd(view, true);
    }

    /**
     * Closes the page once; skipped tells a close by the user from the end of the ad.
     */
    public void closeAd(View view, boolean skipped) {
        if (closed) {
            return;
        }
        closed = true;
        post(new Runnable() {
            @Override
            public void run() {
                callback.onDismiss();
            }
        });
    }

    public void notifyChoice(final int choice) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onAction(String.valueOf(choice));
            }
        });
    }

    public void notifyError(final int code) {
        post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, ErrorMessages.getMessage(code));
            }
        });
    }

    public void release() {
        callback = null;
        adData = null;
        materialData = null;
    }

    private void post(final Runnable event) {
        ServiceExecutor.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    event.run();
                }
            }
        });
    }
}
