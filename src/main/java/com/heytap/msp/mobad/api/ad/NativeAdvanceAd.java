package com.heytap.msp.mobad.api.ad;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.heytap.msp.mobad.api.MobAdManager;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.AdResult;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.entry.AdFacade;
import com.ixtavio.mobad.model.data.AdError2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The SDK's express feed ads (ad3/FeedAdLoader), reached through AdFacade. Its items are rendered
 * views with no separate texts or files, so those answer empty.
 */
public class NativeAdvanceAd {
    private final Context context;
    private final String posId;
    private final INativeAdvanceLoadListener listener;
    private final Map<AdResult, Data> items = new HashMap<>();

    public NativeAdvanceAd(Context context, String posId, INativeAdvanceLoadListener listener) {
        this.context = context;
        this.posId = posId;
        this.listener = listener;
    }

    public void loadAd() {
        AdFacade facade = MobAdManager.getInstance().facade();
        BannerAd2 ad = facade == null ? null : facade.createDrawAd(context, posId, new ExpressAdParams.Builder().build(), new AdLoadListener() {
            @Override
            public void onLoaded(List<AdResult> list) {
                List<INativeAdvanceData> datas = new ArrayList<>();
                for (AdResult result : list) {
                    Data data = new Data(result);
                    items.put(result, data);
                    datas.add(data);
                }
                listener.onAdSuccess(datas);
            }

            @Override
            public void onLoadFailed(int code, String message) {
                listener.onAdFailed(code, message);
            }

            @Override
            public void onAdReady(AdResult result) {
            }

            @Override
            public void onAdShow(AdResult result) {
                Data data = items.get(result);
                if (data != null && data.interact != null) data.interact.onShow();
            }

            @Override
            public void onAdClick(AdResult result) {
                Data data = items.get(result);
                if (data != null && data.interact != null) data.interact.onClick();
            }

            @Override
            public void onAdClose(AdResult result) {
            }

            @Override
            public void onAdDismiss(AdResult result) {
            }

            @Override
            public void onAdError(AdError2 error, AdResult result) {
                Data data = items.get(result);
                if (data != null && data.interact != null) data.interact.onError(error.getCode(), error.getRequestId());
            }
        });
        if (ad != null) {
            ad.load();
        } else {
            SdkNotReady.post(() -> listener.onAdFailed(SdkNotReady.CODE, SdkNotReady.msg()));
        }
    }

    private static final class Data implements INativeAdvanceData {
        private final AdResult result;
        private INativeAdvanceInteractListener interact;

        Data(AdResult result) {
            this.result = result;
        }

        public boolean isAdValid() {
            return true;
        }

        public INativeAdFile getLogoFile() {
            return null;
        }

        public List<INativeAdFile> getIconFiles() {
            return new ArrayList<>();
        }

        public String getTitle() {
            return "";
        }

        public String getDesc() {
            return "";
        }

        public String getClickBnText() {
            return "";
        }

        public void release() {
            result.destroy();
        }

        public void setInteractListener(INativeAdvanceInteractListener listener) {
            interact = listener;
        }

        public void bindToView(Context context, NativeAdvanceContainer container, List<View> clickViews) {
            result.render();
            View view = result.getView();
            if (view != null && view.getParent() == null) {
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }
    }
}
