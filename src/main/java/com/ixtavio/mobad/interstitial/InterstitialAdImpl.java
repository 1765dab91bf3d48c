package com.ixtavio.mobad.interstitial;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.banner.InterstitialAdBase;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.interstitial.view.InterstitialDialog;
import com.ixtavio.mobad.interstitial.view.InterstitialFrameView;
import com.ixtavio.mobad.interstitial.view.InterstitialRelativeView;
import com.ixtavio.mobad.model.AdDataConverter;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.loader.ActivityLauncher;
import com.ixtavio.mobad.reward.view.dialog.DialogCallback;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.service.monitor.MonitorReporter;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.interstitial.view.FloatIconView;

import java.util.concurrent.Callable;

/**
 * Own static interstitial. A load requests one ad of type 2; a show builds the template view for
 * its first material (the relative wrapper in portrait, the full-size frame in landscape) and puts
 * it in an InterstitialDialog over the activity.
 */
public class InterstitialAdImpl extends InterstitialAdBase implements InterstitialAd2 {
    private final String posId;
    private final Context appContext;
    private final AdClickHandler clickHandler;
    private final ActivityLauncher activityLauncher;
    private AdDataBundle adData;
    private InterstitialDialog dialog;
    private AdView adView;
    private int ecpm;

    private final AdView.AdCallback viewCallback = new AdView.AdCallback() {
        @Override
        public void onViewAttached() {
            onShown();
        }

        @Override
        public void onPrimaryClick(View view, int[] position) {
            InterstitialAdImpl.this.onClick(view, position, ClickType.CONTENT);
        }

        @Override
        public void onSecondaryClick(View view, int[] position) {
            InterstitialAdImpl.this.onClick(view, position, ClickType.BUTTON);
        }

        @Override
        public void onAdClick(View view, int[] position) {
            InterstitialAdImpl.this.onClick(view, position, ClickType.AD_AREA);
        }

        @Override
        public void onClose(View view, int[] position) {
            close();
        }

        @Override
        public void onError(int code) {
            close();
            notifyError(code, AdUtils.getTextForCode(code));
        }
    };

    private final FloatIconView.OnIconClickListener iconListener = new FloatIconView.OnIconClickListener() {
        @Override
        public void onIconClick(View view, int[] position) {
            onClick(view, position, ClickType.ICON);
        }
    };

    public InterstitialAdImpl(Activity activity, String posId, AdActionHandler actionHandler, InterstitialAdListener listener, ActivityLauncher activityLauncher) {
        super(-1, listener);
        this.posId = posId;
        this.appContext = AdServiceHelper.getContext(activity.getApplicationContext());
        this.clickHandler = new AdClickHandler(appContext, posId, actionHandler);
        this.clickHandler.setListener(AdUtils.createActivityCallback(activity));
        this.activityLauncher = activityLauncher;
    }

    @Override
    protected boolean loadAd(String token) {
        ecpm = 0;
        AdFetcher.getInstance(appContext).fetch(appContext, posId, 2, token, 30000, new AdFetcher.Callback() {
            @Override
            public void onSuccess(final int price, final AdDataBundle bundle) {
                notifySuccessWithCallable(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        ecpm = price;
                        adData = bundle;
                        return bundle != null && bundle.adItem != null && bundle.material != null;
                    }
                });
            }

            @Override
            public void onFailed(int code, String msg, AdData data) {
                if (data != null) {
                    ecpm = data.getEcpm();
                }
                notifyError(code, msg);
            }
        });
        return true;
    }

    @Override
    protected boolean showAd(final Activity activity) {
        if (activity == null || adData == null) {
            return false;
        }
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                show(activity, adData);
            }
        });
        return true;
    }

    private void show(Activity activity, AdDataBundle bundle) {
        if (5 == getState() || activity.isFinishing()) {
            return;
        }
        close();
        AdItemData item = bundle.adItem;
        MaterialData material = bundle.material;
        AdView view;
        if (DisplayUtils.isPortrait(activity)) {
            view = new InterstitialRelativeView(activity, item, null, iconListener);
        } else {
            view = new InterstitialFrameView(activity, item, iconListener);
        }
        view.setListener(viewCallback);
        view.onMaterialLoaded(AdDataConverter.buildAdInfo(appContext, item, material, true));
        adView = view;
        dialog = new InterstitialDialog();
        dialog.setCallback(new DialogCallback() {
            @Override
            public void onBackPressed() {
                close();
            }
        });
        dialog.show(activity, view.getView());
    }

    private void onShown() {
        AdDataBundle bundle = adData;
        if (bundle == null) {
            return;
        }
        AdStatReporter.reportAdEventWithFlag(appContext, posId, bundle.adItem, bundle.material, true, null);
        MonitorReporter.report(appContext, bundle.material.getMonitorList());
        notifyShow();
    }

    private void onClick(View view, int[] position, ClickType clickType) {
        AdDataBundle bundle = adData;
        if (bundle == null) {
            return;
        }
        clickHandler.handleClickWithView(bundle.adItem, false, position, null, clickType, view, null, null);
        notifyClick();
    }

    private void close() {
        boolean shown = dialog != null;
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (shown) {
            notifyDismiss();
        }
    }

    public int getEcpm() {
        return ecpm;
    }

    @Override
    public int getAdType() {
        return 0;
    }

    @Override
    public void release() {
        runOnMainThread(new Runnable() {
            @Override
            public void run() {
                close();
            }
        });
        super.release();
    }
}
