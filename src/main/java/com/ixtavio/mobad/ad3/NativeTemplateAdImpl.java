package com.ixtavio.mobad.ad3;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.mobad.ad3.helper.FeedAdHelper;
import com.ixtavio.mobad.api.nativead.AdData2;
import com.ixtavio.mobad.api.nativead.AdEventListener;
import com.ixtavio.mobad.api.nativead.AdInteractionListener;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.api.nativead.BannerAdView;
import com.ixtavio.mobad.api.nativead.FeedAdListener;
import com.ixtavio.mobad.api.nativead.MaterialImage;
import com.ixtavio.mobad.banner.BaseAdLoader;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.AdDataConverter;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.service.monitor.MonitorReporter;
import com.ixtavio.mobad.ui.AdView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Own native-template ad: requests native ads (type 4) and hands each one to the listener as ad
 * data that the host binds into its container, where the ad is drawn by a feed template view.
 */
public class NativeTemplateAdImpl extends BaseAdLoader implements BannerAdView {
    private final Context context;
    private final String posId;
    private final AdClickHandler clickHandler;

    public NativeTemplateAdImpl(Context context, String posId, AdActionHandler actionHandler, FeedAdListener listener) {
        super(listener);
        this.context = context;
        this.posId = posId;
        this.clickHandler = new AdClickHandler(context, posId, actionHandler);
    }

    @Override
    public boolean loadAd(final String requestId) {
        AdFetcher.getInstance(context.getApplicationContext()).fetch(context, posId, 4, requestId, 30000, new AdFetcher.Callback() {
            @Override
            public void onSuccess(int ecpm, AdDataBundle bundle) {
                final List<AdData2> list = new ArrayList<AdData2>();
                if (bundle != null && bundle.adData != null && bundle.adData.getAdItemList() != null) {
                    for (AdItemData item : bundle.adData.getAdItemList()) {
                        if (item != null && item.getMaterialDataList() != null && !item.getMaterialDataList().isEmpty()) {
                            list.add(new TemplateAdData(bundle, item, item.getMaterialDataList().get(0)));
                        }
                    }
                }
                if (list.isEmpty()) {
                    notifyError(10301, AdUtils.getTextForCode(10301));
                    return;
                }
                notifyListIfReady(new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        return true;
                    }
                }, list);
            }

            @Override
            public void onFailed(int code, String msg, AdData adData) {
                notifyError(code, msg);
            }
        });
        return true;
    }

    @Override
    public int getChannel() {
        return 1;
    }

    /**
     * One loaded ad. bindMediaView puts its template view into the host's container; the views
     * given to bindClickViews report clicks; the first time the template is shown counts as the
     * exposure.
     */
    private class TemplateAdData implements AdData2 {
        private final AdDataBundle bundle;
        private final AdItemData item;
        private final MaterialData material;
        private AdView adView;
        private AdEventListener eventListener;
        private AdInteractionListener interactionListener;
        private boolean exposed;

        TemplateAdData(AdDataBundle bundle, AdItemData item, MaterialData material) {
            this.bundle = bundle;
            this.item = item;
            this.material = material;
        }

        @Override
        public String getTitle() {
            return material.getTitle();
        }

        @Override
        public String getDesc() {
            return material.getDesc();
        }

        @Override
        public List<AdMaterial> getIconList() {
            return toMaterials(material.getIconFiles());
        }

        @Override
        public List<AdMaterial> getImageList() {
            return toMaterials(material.getImageFiles());
        }

        @Override
        public AdMaterial getLogo() {
            MaterialFileData logo = item.getIconFile();
            return logo != null ? new MaterialImage(logo.getUrl(), logo.getExtra()) : null;
        }

        @Override
        public String getButtonText() {
            return item.getButtonText();
        }

        @Override
        public int getVideoDuration() {
            return material.getVideoDuration();
        }

        @Override
        public int getCreativeType() {
            return material.getCreativeType();
        }

        @Override
        public String getExtra() {
            return material.getExtraInfo();
        }

        @Override
        public boolean isValid() {
            return System.currentTimeMillis() <= item.getExpireTime();
        }

        @Override
        public void bindMediaView(Context context, FrameLayout container, AdInteractionListener listener) {
            this.interactionListener = listener;
            if (adView == null) {
                adView = FeedAdHelper.createAdView(context, bundle, null);
                if (adView == null) {
                    if (listener != null) {
                        listener.onError(10301, AdUtils.getTextForCode(10301));
                    }
                    return;
                }
                adView.setListener(new AdView.AdCallback() {
                    @Override
                    public void onShown() {
                        onExposed();
                    }

                    @Override
                    public void onContentClick(View view, int[] position) {
                        TemplateAdData.this.onClick(view, position, ClickType.CONTENT);
                    }

                    @Override
                    public void onButtonClick(View view, int[] position) {
                        TemplateAdData.this.onClick(view, position, ClickType.BUTTON);
                    }

                    @Override
                    public void onRootClick(View view, int[] position) {
                        TemplateAdData.this.onClick(view, position, ClickType.AD_AREA);
                    }

                    @Override
                    public void onError(int code) {
                        if (interactionListener != null) {
                            interactionListener.onError(code, AdUtils.getTextForCode(code));
                        }
                    }
                });
                adView.onMaterialLoaded(AdDataConverter.buildAdInfo(context, item, material, true));
            }
            View view = adView.getView();
            if (view.getParent() instanceof ViewGroup) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
            container.removeAllViews();
            container.addView(view, new FrameLayout.LayoutParams(-1, -1));
        }

        @Override
        public void bindClickViews(Context context, FrameLayout clickContainer, List<View> clickViews) {
            if (clickViews == null) {
                return;
            }
            for (View view : clickViews) {
                if (view != null) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            TemplateAdData.this.onClick(v, new int[4], ClickType.CUSTOM);
                        }
                    });
                }
            }
        }

        @Override
        public void setAdEventListener(AdEventListener listener) {
            this.eventListener = listener;
        }

        @Override
        public void detachAdView() {
            if (adView != null) {
                adView.destroy();
                adView = null;
            }
        }

        private void onExposed() {
            if (exposed) {
                return;
            }
            exposed = true;
            AdStatReporter.reportAdEventWithFlag(context, posId, item, material, true, null);
            MonitorReporter.report(context, material.getMonitorList());
            if (eventListener != null) {
                eventListener.onAdExposed();
            }
        }

        private void onClick(View view, int[] position, ClickType clickType) {
            clickHandler.handleClickWithView(item, false, position, null, clickType, view, null, null);
            if (eventListener != null) {
                eventListener.onAdClicked();
            }
        }
    }

    private static List<AdMaterial> toMaterials(List<String> urls) {
        if (urls == null) {
            return null;
        }
        List<AdMaterial> list = new ArrayList<AdMaterial>();
        for (String url : urls) {
            if (url != null) {
                list.add(new MaterialImage(url, ""));
            }
        }
        return list;
    }
}
