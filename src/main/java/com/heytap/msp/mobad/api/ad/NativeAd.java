package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.ixtavio.mobad.api.BaseAd;
import com.ixtavio.mobad.api.ad.AdListener;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdItem;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.entry.AdFacade;
import com.ixtavio.mobad.model.data.AdError2;

import java.util.ArrayList;
import java.util.List;

/** The SDK's native ads (ad3/AdRequestLoader), reached through AdFacade; each item as it comes. */
public class NativeAd {
    private final Context context;
    private final String posId;
    private final INativeAdListener listener;

    public NativeAd(Context context, String posId, INativeAdListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdFacade facade = MobAdManager.getInstance().facade();
        BaseAd ad = facade == null ? null : facade.createBannerAdWithParams(context, posId, new AdFactory() {
            @Override
            public void onLoad(List<AdItem> items) {
                List<INativeAdData> list = new ArrayList<>();
                for (AdItem item : items) list.add(new Data(item));
                listener.onAdSuccess(list);
            }

            @Override
            public void onError(AdError2 error) {
                listener.onAdFailed(new NativeAdError(error.getCode(), error.getRequestId()));
            }
        });
        if (ad instanceof AdListener) {
            ((AdListener) ad).loadAd(null);
        } else {
            SdkNotReady.post(() -> listener.onAdFailed(new NativeAdError(SdkNotReady.CODE, SdkNotReady.msg())));
        }
    }

    private static INativeAdFile file(AdMaterial material) {
        return material == null ? null : material::getUrl;
    }

    private static final class Data implements INativeAdData {
        private final AdItem item;

        Data(AdItem item) {
            this.item = item;
        }

        public boolean isAdValid() {
            return item.isValid();
        }

        public List<INativeAdFile> getImgFiles() {
            List<INativeAdFile> files = new ArrayList<>();
            if (item.getImageList() != null) for (AdMaterial m : item.getImageList()) files.add(file(m));
            return files;
        }

        public INativeAdFile getLogoFile() {
            return file(item.getLogo());
        }

        public String getTitle() {
            return item.getTitle();
        }

        public String getDesc() {
            return item.getDesc();
        }

        public String getClickBnText() {
            return item.getButtonText();
        }

        public void onAdShow(View view) {
            item.onAdShow(view);
        }

        public void onAdClick(View view) {
            item.onAdClick(view);
        }
    }
}
