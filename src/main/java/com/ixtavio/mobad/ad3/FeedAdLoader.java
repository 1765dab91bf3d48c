/*
 * Loads feed ads for one position through AdFetcher and delivers them to the listener given to the
 * base class. performLoad starts a fetch; on success each non-null returned item becomes a
 * FeedAdItem with its own view, and the list is passed to notifyList, while an empty outcome or a
 * failure goes to notifyError. Show, click, close, dismiss and error events from the items come
 * back through an internal listener that forwards them to the base class's notify methods. adCount
 * holds the count from the latest fetch.
 */
package com.ixtavio.mobad.ad3;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad3.helper.FeedAdHelper;
import com.ixtavio.mobad.ad3.item.FeedAdItem;
import com.ixtavio.mobad.api.nativead.BannerAd2;
import com.ixtavio.mobad.api.nativead.ExpressAdParams;
import com.ixtavio.mobad.model.data.AdError2;
import com.ixtavio.mobad.api.nativead.AdLoadListener;
import com.ixtavio.mobad.api.nativead.AdResult;
import com.ixtavio.mobad.banner.AdLoaderPlugin;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;
import com.ixtavio.mobad.cmn.ad.AdFetcher;
import com.ixtavio.mobad.cmn.report.AdStatReporter;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.ui.AdView;

import java.util.ArrayList;
import java.util.List;

public class FeedAdLoader extends AdLoaderPlugin implements BannerAd2 {

    private Context context;
    private ExpressAdParams config;
    private AdClickHandler clickHandler;
    private AdLoadListener listener;
    private String posId;
    /**
     * Reset to 0 at the start of each load and set from the fetch callback, so it reflects only
     * the latest fetch.
     */
    private int adCount = 0;

    public FeedAdLoader(Context context, String posId, ExpressAdParams config, AdActionHandler actionHandler, AdLoadListener listener) {
        super(listener);
        // Internal relay handed to every created item: show, click, close, dismiss and error go to
        // the base class's notify methods, while load-failed, loaded and ready events are dropped
        // here.
        this.listener = new AdLoadListener() {
            @Override
            public void onLoadFailed(int errCode, String msg){
            }

            @Override
            public void onAdShow(AdResult result) {
                FeedAdLoader.this.notifyAdShow(result);
            }
            @Override
            public void onAdClick(AdResult result) {
                FeedAdLoader.this.notifyAdClick(result);
            }
            @Override
            public void onAdClose(AdResult result) {
                FeedAdLoader.this.notifyAdClose(result);
            }
            @Override
            public void onAdDismiss(AdResult result) {
                FeedAdLoader.this.notifyAdDismiss(result);
            }
            @Override
            public void onLoaded(List<AdResult> results) {
            }
            @Override
            public void onAdReady(AdResult result) {
            }
            @Override
            public void onAdError(AdError2 error, AdResult result) {
               FeedAdLoader.this.notifyAdError(error, result);
            }
        };
        this.context = context;
        this.config = config;
        this.posId = posId;
        clickHandler = new AdClickHandler(context, posId, actionHandler);
    }

    /**
     * 创建广告列表
     *
     * @param result 广告数据
     */
    private List<AdResult> createAdList(AdDataBundle result) {
        // The list stays null unless at least one result is created, so callers see null rather
        // than an empty list; an exception, such as adData being null, is logged and yields
        // whatever was built so far.
        List<AdResult> ads = null;
        try {
            if (result != null) {
                List<AdItemData> adList = result.adData.getAdItemList();
                if (adList != null && adList.size() > 0) {
                    for (AdItemData item : adList) {
                        if (item != null) {
                            AdResult ad = createAd(result);
                            if (ad != null) {
                                if (ads == null) {
                                    ads = new ArrayList<AdResult>();
                                }
                                ads.add(ad);
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(deor(0,20,9418), "", e);
        }
        return ads;
    }

    /**
     * 创建可供使用的广告item
     *
     * @param result 广告数据
     */
    private AdResult createAd(AdDataBundle result) {
        AdResult flowAd = null;
        try {
            // Without a view no item is made and null is returned; exceptions are logged and also
            // give null.
            AdView adView = FeedAdHelper.createAdView(context, result, null);
            if (adView == null) {
                return null;
            }
            flowAd = new FeedAdItem(context, result, posId, clickHandler, adView, listener);
        } catch (Exception e) {
            Logger.error(deor(20,40,6611), "", e);
        }
        return flowAd;
    }

    private static String deor(int start, int end, int key) {
        String result = "";
        for (; start < end; start++) {
            result += (char) (encryptedStrings[start] ^ key);
        }
        return result;
    }

    private static short[] encryptedStrings = {9347, 9380, 9406, 9391, 9400, 9348, 9387, 9406, 9379, 9404, 9391,
            9374, 9391, 9383, 9402, 9382, 9391, 9406, 9355, 9390, 6554, 6589, 6567, 6582, 6561, 6557, 6578, 6567,
            6586, 6565, 6582, 6535, 6582, 6590, 6563, 6591, 6582, 6567, 6546, 6583};

    @Override
    protected boolean performLoad(String code, int count) {
        adCount = 0;
        // Fetches page type 4 with the caller's code and count; the callbacks report back through
        // the base class's notify methods.
        AdFetcher.getInstance(context.getApplicationContext()).fetch(context, posId, 4, code, count, new AdFetcher.Callback() {
            @Override
            public void onSuccess(int retCount, AdDataBundle result) {

                // The fetcher's count is stored even when no usable results come out of it.
                adCount = retCount;
                List<AdResult> adList = createAdList(result);
                if (adList != null) {
                    FeedAdLoader.this.notifyList(adList);
                } else {
                    // With no usable results an event is reported, with an empty request id when
                    // the bundle is null or with its ids when present, and then error 10301 goes
                    // out.
                    if (result == null) {
                        AdStatReporter.reportMappedEvent(context, "", posId, deor(0,1,2201), "", "", null);
                    } else {
                        AdStatReporter.reportMappedEvent(context, result.getRequestId(), posId, deor(1,2,251), result.getTraceId(), result.getExtraData(), null);
                    }
                    FeedAdLoader.this.notifyError(10301, deor(2,40,3653));
                }
            }

            // Same XOR scheme as the outer deor, reading this callback's own array.
            private static String deor(int start, int end, int key) {
                String result = "";
                for (; start < end; start++) {
                    result += (char) (encryptedStrings[start] ^ key);
                }
                return result;
            }

            private static short[] encryptedStrings = {2221, 207, 3639, 3616, 3627, 3617, 3616, 3639, 3685, 3620,
                    3617, 3685, 3619, 3620, 3628, 3625, 3616, 3617, 3689, 3620, 3617, 3685, 3628, 3633, 3616, 3624,
                    3685, 3617, 3620, 3633, 3620, 3685, 3628, 3638, 3685, 3627, 3632, 3625, 3625, 3691};

            @Override
            public void onFailed(int adCount, String errCode, AdData ad) {
                if (ad != null) {
                    FeedAdLoader.this.adCount = ad.getAdCount();
                }
                FeedAdLoader.this.notifyError(adCount, errCode);
            }
        }, AdFetcher.DEFAULT_MODE);
        // Returns true as soon as the fetch has been handed off, before any callback runs.
        return true;
    }

    @Override
    protected boolean prepareLoad(String code) {
        // Always false, with no work done for any code.
        return false;
    }

    @Override
    public int getAdCount() {
        // Returns 0 until a fetch callback sets the count.
        return adCount;
    }

}
