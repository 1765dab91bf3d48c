package com.ixtavio.mobad.cmn.jump.base;

import android.content.Context;
import android.view.View;

import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;

import java.util.Arrays;

/**
 * An own ad shown in a view: it takes the loaded ad, reports its show, hands its clicks to the
 * click handler, and tells its listener when it was displayed, clicked and dismissed.
 */
public abstract class BaseAd {

    public interface Listener {
        void onDisplayed();

        void onClicked();

        void onDismissed();
    }

    /** The ad being shown: the load's result, its item and the item's material. */
    public static class LoadedAd {
        public final AdData data;
        public final AdItemData itemData;
        public final MaterialData materialData;

        public LoadedAd(AdData data, AdItemData itemData, MaterialData materialData) {
            this.data = data;
            this.itemData = itemData;
            this.materialData = materialData;
        }
    }

    private final Context context;
    private final String posId;
    private final AdClickHandler clickHandler;
    private final Listener listener;
    protected PkgInstallManager.InstallCallback installCallback;
    protected LoadedAd currentAd;

    public BaseAd(Context context, String posId, AdClickHandler clickHandler, Listener listener) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.posId = posId;
        this.clickHandler = clickHandler;
        this.listener = listener;
    }

    /** Shows the loaded ad. */
    public void bindData(AdDataBundle bundle) {
        if (bundle == null) {
            return;
        }
        currentAd = new LoadedAd(bundle.adData, bundle.adItem, bundle.material);
        onLoad();
    }

    protected LoadedAd getLoadResult() {
        return currentAd;
    }

    protected abstract void onLoad();

    /** The ad came into view: its show is reported and the listener told. */
    protected void onViewClicked() {
        LoadedAd ad = currentAd;
        if (ad != null) {
            AdStatReporter.reportAdEventWithFlag(context, posId, ad.itemData, ad.materialData, true, null);
        }
        if (listener != null) {
            listener.onDisplayed();
        }
    }

    protected void handleClick(View view, int[] position, AdItemData data, ClickType clickType) {
        if (clickHandler != null) {
            clickHandler.handleClickWithView(data, false, position, null, clickType, view, installCallback, null);
        }
        if (listener != null) {
            listener.onClicked();
        }
    }

    protected void onClose() {
        if (listener != null) {
            listener.onDismissed();
        }
    }

    public void onDestroy() {
        currentAd = null;
    }

    public void release() {
        onDestroy();
    }

    public static String formatArray(int[] values) {
        return Arrays.toString(values);
    }
}
