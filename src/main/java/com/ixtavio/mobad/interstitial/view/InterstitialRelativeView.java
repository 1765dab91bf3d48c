/*
 * Builds an interstitial from an AdDialogHost chosen by material type, with the embedded inner ad
 * from InterstitialAdFactory as its content. setListener fans the callback out to the inner ad and
 * the host. onMaterialLoaded forwards the response to both and may add a floating icon, whose
 * layout params assume a RelativeLayout container. When a WebViewHolder was given, startLoad puts
 * its web view into the host on the UI thread, renders it and reports exposure. The host's
 * container is the view callers attach, and destroy tears down the inner ad and icon and then
 * empties that container.
 */
package com.ixtavio.mobad.interstitial.view;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.activity.webview.WebViewHolder;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.reward.ClickableAdView;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.dialog.AdDialogHost;
import com.ixtavio.mobad.ui.dialog.AdDialogHostFactory;
import com.ixtavio.mobad.ui.data.AdResponse;

/**
 * 广告视图包装,相对布局
 */
public class InterstitialRelativeView implements AdView, ClickableAdView {
    /**
     * Character table read by decode, by index range and XOR key.
     */
    private static short[] ENCODED = {6891, 6860, 6870, 6855, 6864, 6865, 6870, 6859, 6870, 6859, 6851, 6862, 6892, 6855,
            6869, 6902, 6855, 6863, 6866, 6862, 6851, 6870, 6855, 9046, 9043, 9043, 8983, 9031, 9042, 9049, 9043, 9046,
            9049, 9027, 8654, 8681, 8691, 8674, 8693, 8692, 8691, 8686, 8691, 8686, 8678, 8683, 8649, 8674, 8688, 8659,
            8674, 8682, 8695, 8683, 8678, 8691, 8674, 6351, 6360, 6355, 6361, 6360, 6351, 6301, 9670, 9693, 9688, 9693,
            9692, 9668, 9619, 9680, 9665, 9686, 9682, 9671, 9690, 9669, 9686, 9703, 9674, 9667, 9686, 9631, 9619, 9667,
            9695, 9686, 9682, 9664, 9686, 9619, 9680, 9691, 9686, 9680, 9688, 9619, 9690, 9685, 9619, 9674, 9692, 9670,
            9665, 9619, 9680, 9665, 9686, 9682, 9671, 9690, 9669, 9686, 9703, 9674, 9667, 9686, 9619, 9690, 9664, 9619,
            9669, 9690, 9687, 9686, 9692, 9619, 9692, 9665, 9619, 9671, 9686, 9694, 9667, 9695, 9682, 9671, 9686, 7853,
            7818, 7824, 7809, 7830, 7831, 7824, 7821, 7824, 7821, 7813, 7816, 7850, 7809, 7827, 7856, 7809, 7817, 7828,
            7816, 7813, 7824, 7809};
    private Activity activity;
    private AdItemData adData;
    /**
     * Host chosen by createRenderer; getView returns its container, which holds the content and
     * the icon.
     */
    private AdDialogHost renderer;
    /**
     * Embedded ad from InterstitialAdFactory; it may be null, and every use checks for that.
     */
    private AdView innerAd;
    private AdCallback listener;
    /**
     * Optional web content holder; startLoad does nothing when it is null.
     */
    private WebViewHolder webTask;
    private FloatIconView adView;
    private FloatIconView.OnIconClickListener actionListener;
    private MaterialData material;
    /**
     * This fixed listener is handed to FloatIconView and forwards each click to actionListener if
     * one was given.
     */
    private FloatIconView.OnIconClickListener clickListener = new FloatIconView.OnIconClickListener() {
        @Override
        public void onIconClick(View view, int[] coordinates) {
            if (actionListener != null) {
                actionListener.onIconClick(view, coordinates);
            }
        }
    };

    // 按区间与密钥还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public InterstitialRelativeView(Activity activity, AdItemData adData,
        WebViewHolder webTask, FloatIconView.OnIconClickListener actionListenter) {
        this.activity = activity;
        this.actionListener = actionListenter;
        this.adData = adData;
        // Only the first material is used; an empty material list makes get(0) throw here.
        this.material = adData.getMaterialDataList().get(0);
        // The host depends on the material type, so the material is read first.
        this.renderer = createRenderer(material);
        // Attaching the host container is reported as onViewAttached, using whatever callback is
        // set at that moment.
        renderer.getContainer().addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (null != listener) {
                    listener.onViewAttached();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });
        // listener is still null here, so the inner ad gets its callback only from setListener.
        this.innerAd = InterstitialAdFactory.createEmbeddedAd(this.activity, this.adData, material, listener);

        if (null != innerAd) {
            // The inner view becomes the host content; with no inner ad, the host starts without
            // one.
            renderer.setContentView(this.innerAd.getView());
        }
        this.webTask = webTask;
    }

    private void addIcon(MaterialData materialData) {
        if (materialData != null && materialData.getFloatIcon() != null && materialData.getFloatIcon().getImage() != null
                && !android.text.TextUtils.isEmpty(materialData.getFloatIcon().getImage().getUrl())) {
            // An icon already in the container is made visible again instead of adding another
            // one.
            if (this.adView != null && this.renderer.getContainer().indexOfChild(adView.getView()) >= 0) {
                adView.getView().setVisibility(View.VISIBLE);
                return;
            }

            Logger.debug(decode(0, 23, 6818), decode(23, 34, 9015));
            adView = new FloatIconView(activity, clickListener);
            adView.setData(new FloatIconView.IconData(materialData.getFloatIcon().getImage().getUrl(), 75, 75));
            View v = adView.getView();
            v.setVisibility(View.VISIBLE);
            android.widget.RelativeLayout.LayoutParams param = new android.widget.RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(activity, 75f), DisplayUtils.dpToPx(activity, 75f));

            // Position 0 aligns the icon to the parent's right. In portrait it sits at the bottom
            // with 16 dp and 140 dp margins; in landscape it is centered vertically 37 dp in from
            // the edge. Other values mirror this on the left, measured from the top in portrait.
            if (materialData.getFloatIcon().getPosition() == 0) {
                param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                if (DisplayUtils.isPortrait(activity)) {
                    param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    param.rightMargin = DisplayUtils.dpToPx(activity, 16f);
                    param.bottomMargin = DisplayUtils.dpToPx(activity, 140f);

                } else {
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    param.rightMargin = DisplayUtils.dpToPx(activity, 37f);
                }
            } else {
                param.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                if (DisplayUtils.isPortrait(activity)) {
                    param.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    param.leftMargin = DisplayUtils.dpToPx(activity, 16f);
                    param.topMargin = DisplayUtils.dpToPx(activity, 140f);

                } else {
                    param.addRule(RelativeLayout.CENTER_VERTICAL);
                    param.leftMargin = DisplayUtils.dpToPx(activity, 37f);
                }
            }

            renderer.getContainer().addView(v, param);
        }

    }

    private AdDialogHost createRenderer(MaterialData materialData) {
        AdDialogHost hostDialog;
        // Material type selects the two host arguments: 5, 7, 8 and 9 give (0, false); 12 and 14
        // give (0, true); 13 and 15 give (1, true). Any other type, for example 6, falls to (1,
        // false). Each case passes the application context.
        switch (materialData.getType()) {
            case 5:
            case 7:
            case 8:
            case 9:
                hostDialog = AdDialogHostFactory.create(this.activity.getApplicationContext(), 0, false);
                break;
            case 12:
            case 14:
                hostDialog = AdDialogHostFactory.create(this.activity.getApplicationContext(), 0, true);
                break;
            case 13:
            case 15:
                hostDialog = AdDialogHostFactory.create(this.activity.getApplicationContext(), 1, true);
                break;
            default:
                hostDialog = AdDialogHostFactory.create(this.activity.getApplicationContext(), 1, false);
        }
        return hostDialog;

    }

    @Override
    public void setListener(AdCallback callback) {
        this.listener = callback;
        // The inner ad is optional, but the host always receives the callback.
        if (null != innerAd) {
            innerAd.setListener(callback);
        }
        renderer.setListener(callback);
    }

    @Override
    public void onMaterialLoaded(AdResponse response) {
        String tag = decode(34, 57, 8583);
        Logger.debug(tag, decode(57, 64, 6333));

        // A null response is ignored without any error callback, unlike a missing inner ad.
        if (response == null) {
            return;
        }
        if (null != innerAd) {
            // The host sees the response before the inner ad does.
            renderer.onMaterialLoaded(response);
            innerAd.onMaterialLoaded(response);

            if (material.isShowFloatIcon()) {
                addIcon(material);
            }
        } else {
            // Without an inner ad, the failure is reported to the callback as error code 1.
            Logger.warn(tag, decode(64, 139, 9651));
            if (listener != null) {
                listener.onError(1);
            }
        }
    }

    @Override
    public void pause() {
        // Only the inner ad is paused; the host is not touched.
        if (null != innerAd) {
            innerAd.pause();
        }
    }

    @Override
    public void startLoad() {
        // Does nothing without a web holder; otherwise the web view is prepared and rendered on
        // the activity's UI thread, and exposure is reported only after render.
        if (webTask == null) {
            return;
        }

        // The web view is prepared, set as the host content, then rendered, in that order.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                webTask.prepare();
                renderer.setContentView(webTask.getWebView());
                renderer.render();
                reportExposure();
            }
        });
    }

    @Override
    public View getView() {
        // Callers attach the host's container, not the inner ad's view.
        return renderer.getContainer();
    }

    @Override
    public void destroy() {
        // Exceptions during teardown are logged and not rethrown.
        try {
            if (null != innerAd) {
                innerAd.destroy();
            }

            if (adView != null) {
                adView.destroy();
            }

            renderer.getContainer().removeAllViews();
        } catch (Exception e) {
            Logger.error(decode(139, 162, 7908), "", e);
        }
    }

    @Override
    public void reportExposure() {
        // Exposure is delegated to the inner ad; with none, nothing is reported, even when
        // startLoad calls this.
        if (null != innerAd) {
            innerAd.reportExposure();
        }
    }
}
