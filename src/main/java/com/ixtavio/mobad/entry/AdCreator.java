/*
 * Builds an interstitial ad for a position from the first item of that position's strategy in
 * AdService. It wraps the item's own position id in an InterstitialAdImpl, together with the app
 * id, the package's version code and name, the shared SdkConfig and the caller's listener. It
 * returns null and builds nothing in three cases: there is no strategy, the strategy has no items,
 * or the first item is not type 5 or has an empty position id.
 */
package com.ixtavio.mobad.entry;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.SdkConfig;
import com.ixtavio.mobad.ads.InterstitialAdImpl;
import com.ixtavio.mobad.api.interstitial.InterstitialAd2;
import com.ixtavio.mobad.api.interstitial.InterstitialAdListener;
import com.ixtavio.mobad.service.AdService;
import com.ixtavio.mobad.service.config.StrategyManager;

public class AdCreator {
    private String appId;
    private SdkConfig sdkConfig;
    /**
     * XOR-encoded characters read back by decodeString, where each call takes its own slice with
     * its own key.
     */
    private static short[] encodedStrings = {944, 929, 950, 946, 935, 950, 912, 956, 957, 935, 950, 957, 935, 914, 951, 1011, 944,
            955, 946, 957, 957, 950, 959, 1001, 6553, 6549, 6548, 6542, 6559, 6548, 6542, 6618, 6555, 6558};
    /**
     * Rebuilds the characters from start (inclusive) to end (exclusive) by XOR with key; an end
     * below start makes a negative array size and throws.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public AdCreator(String appId, SdkConfig sdkConfig) {
        this.appId = appId;
        this.sdkConfig = sdkConfig;
    }

    public InterstitialAd2 createAd(Context context, String posId, String subPosId, InterstitialAdListener listener) {
        int versionCode = PackageUtils.getVersionCode(context, context.getPackageName());
        String versionName = PackageUtils.getVersionName(context, context.getPackageName());
        // The false flag here differs from BaseAdManager.loadAd, which asks for the same strategy
        // with true.
        StrategyManager.StrategyResult strategy = AdService.getInstance().getStrategy(posId, false);
        if (strategy == null || strategy.items == null || strategy.items.size() <= 0) {
            return null;
        }
        // Only the first item decides the outcome; any later items are never looked at.
        StrategyManager.StrategyItem strategyItem = strategy.items.get(0);
        Logger.info(decodeString(24, 34, 6650), decodeString(0, 24, 979) + strategyItem);
        // The check comes after logging, so a null first item is logged before null is returned;
        // type 5 is the only type accepted.
        if (strategyItem == null || strategyItem.type != 5 || TextUtils.isEmpty(strategyItem.posId)) {
            return null;
        }
        return new InterstitialAdImpl(context, this.appId, strategyItem.posId, posId, subPosId, context.getPackageName(), versionCode, versionName, this.sdkConfig, listener);
    }
}
