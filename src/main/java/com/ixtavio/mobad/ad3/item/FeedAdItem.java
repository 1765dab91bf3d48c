package com.ixtavio.mobad.ad3.item;

import android.content.Context;
import android.view.View;

import com.ixtavio.mobad.model.data.AdError2;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.AdResult;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.AdDataConverter;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.service.monitor.MonitorReporter;
import com.ixtavio.mobad.ui.AdView;

/**
 * One express ad: the bundle's first item and material rendered into a template view. The view's
 * exposure, clicks, close and errors are reported and passed to the listener with this result.
 */
public class FeedAdItem implements AdResult {
    private final Context context;
    private final AdDataBundle bundle;
    private final String posId;
    private final AdClickHandler clickHandler;
    private final AdLoadListener listener;
    private AdView adView;
    private boolean shown;

    public FeedAdItem(Context context, AdDataBundle bundle, String posId, AdClickHandler clickHandler, AdView adView, AdLoadListener listener) {
        this.context = context;
        this.bundle = bundle;
        this.posId = posId;
        this.clickHandler = clickHandler;
        this.adView = adView;
        this.listener = listener;
        adView.setListener(new AdView.AdCallback() {
            @Override
            public void onShown() {
                onExposed();
            }

            @Override
            public void onExposure(long shownMs, long totalMs) {
                onExposed();
            }

            @Override
            public void onExposeStart(View view, int[] position) {
                onExposed();
            }

            @Override
            public void onContentClick(View view, int[] position) {
                FeedAdItem.this.onClick(view, position, ClickType.CONTENT);
            }

            @Override
            public void onButtonClick(View view, int[] position) {
                FeedAdItem.this.onClick(view, position, ClickType.BUTTON);
            }

            @Override
            public void onRootClick(View view, int[] position) {
                FeedAdItem.this.onClick(view, position, ClickType.AD_AREA);
            }

            @Override
            public void onClick(View view, int[] position) {
                FeedAdItem.this.onClick(view, position, ClickType.AD_AREA);
            }

            @Override
            public void onCloseClick(View view, int[] position) {
                FeedAdItem.this.listener.onAdClose(FeedAdItem.this);
            }

            @Override
            public void onError(int code) {
                FeedAdItem.this.listener.onAdError(new AdError2(code, AdUtils.getTextForCode(code)), FeedAdItem.this);
            }
        });
    }

    /**
     * Binds the ad's data into the template view; the view is shown once the host attaches it.
     */
    @Override
    public void render() {
        if (adView != null) {
            adView.onMaterialLoaded(AdDataConverter.buildAdInfo(context, bundle.adItem, bundle.material, true));
        }
    }

    @Override
    public View getView() {
        return adView != null ? adView.getView() : null;
    }

    @Override
    public void destroy() {
        if (adView != null) {
            adView.destroy();
            adView = null;
            listener.onAdDismiss(this);
        }
    }

    private void onExposed() {
        if (shown) {
            return;
        }
        shown = true;
        AdStatReporter.reportAdEventWithFlag(context, posId, bundle.adItem, bundle.material, true, null);
        MonitorReporter.report(context, bundle.material.getMonitorList());
        listener.onAdShow(this);
    }

    private void onClick(View view, int[] position, ClickType clickType) {
        clickHandler.handleClickWithView(bundle.adItem, false, position, null, clickType, view, null, null);
        listener.onAdClick(this);
    }
}
