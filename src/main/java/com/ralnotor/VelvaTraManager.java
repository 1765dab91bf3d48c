package com.ralnotor;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.ralnotor.mgndlgnh.ChSdkManager;
import com.ralnotor.mgndlgnh.CommonDialog;
import com.ralnotor.skl.ChggManager;
import com.ralnotor.tm.AdCallback;
import com.ralnotor.tm.ChannelInterface;
import com.ralnotor.tm.ChotInterface;
import com.ralnotor.tm.ExitListener;
import com.ralnotor.tm.PayListener;
import com.ralnotor.tm.UmentSDKInterface;
import com.ralnotor.tzvbs.ValueDealUtil;
import com.ralnotor.util.CrashHandler2;
import com.velvatra.analytics.UmengAnalytics;

/**
 * The centre of the app layer: ad calls go to ChggManager, channel calls (login, pay, order query,
 * exit, more games) to the channel, ChSdkManager.
 */
public class VelvaTraManager implements ChotInterface {
    private static VelvaTraManager instance;

    public ChSdkManager paysdk = ChSdkManager.getInstance();
    private ChannelInterface channel = paysdk;
    private UmentSDKInterface analytics;
    /** The channel's name shown in the privacy texts; no channel SDK names itself in this build. */
    public String sdktypeName = "";
    /** The analytics channel; its meta-data key is hidden, so it stays empty (never null). */
    public String umChannel = "";

    public static VelvaTraManager getInstance() {
        if (instance == null) {
            instance = new VelvaTraManager();
        }
        return instance;
    }

    @Override
    public void appInit(Application application) {
        try {
            ChggManager.getInstance().appInit(application);
        } catch (RuntimeException e) {
            // its ad ids are string resources read by (hidden) names; a missing one ends it here
            e.printStackTrace();
        }
        CrashHandler2.getInstance().init(application);
        analytics = new UmengAnalytics();
        analytics.init(application);
        channel.appInit(application);
    }

    @Override
    public void activityInit(Activity activity) {
        McUIManager.getInstance().init(activity);
        ChggManager.getInstance().activityInit(activity);
        channel.activityInit(activity);
    }

    /** The launcher's onCreate, before the channel login. */
    public void requestActivityOncreate(Activity activity) {
        channel.activityInit(activity);
    }

    /** 1: the privacy-consent dialog is shown before the permissions. */
    public int getLanguageType() {
        return 1;
    }

    /** The ad value for the game: the config value ValueDealUtil keeps, 1..10 once read. */
    public int getGGValue() {
        String value = ValueDealUtil.getInstance().getTk_value();
        return ValueDealUtil.getInstance().isNumeric(value) ? Integer.valueOf(value) : 0;
    }

    public String getAssetFile(Context context, String fname) {
        return RequestPermActivity.getAssetFile(context, fname);
    }

    public String getStr(String totalStr, String anchor, String before, String after) {
        return RequestPermActivity.getStr(totalStr, anchor, before, after);
    }

    /** The privacy policy page. */
    public void showPrivacyPolicy(Context context) {
        new CommonDialog(context, 0).show();
    }

    /** The user agreement page. */
    public void showUserAgreement(Context context) {
        new CommonDialog(context, 1).show();
    }

    @Override
    public void mcpay(int payId, float count, String name, PayListener listener) {
        channel.mcpay(payId, count, name, listener);
    }

    @Override
    public void doQuery(PayListener payListener) {
        channel.doQuery(payListener);
    }

    @Override
    public void exit(ExitListener listener) {
        channel.exit(listener);
    }

    @Override
    public void more() {
        channel.more();
    }

    @Override
    public boolean isSpingReady() {
        return ChggManager.getInstance().isSpingReady();
    }

    @Override
    public void hideHengfObg() {
        ChggManager.getInstance().hideHengfObg();
    }

    @Override
    public void preloadSping() {
        ChggManager.getInstance().preloadSping();
    }

    @Override
    public void hideNativeIcon() {
        ChggManager.getInstance().hideNativeIcon();
    }

    @Override
    public void showInterstitial(AdCallback adCallback) {
        ChggManager.getInstance().showInterstitial(adCallback);
    }

    @Override
    public void setAdListener(AdCallback adCallback) {
        ChggManager.getInstance().setAdListener(adCallback);
    }

    @Override
    public void n(AdCallback adCallback) {
        ChggManager.getInstance().n(adCallback);
    }

    @Override
    public void showRewardVideo(AdCallback adCallback) {
        ChggManager.getInstance().showRewardVideo(adCallback);
    }

    @Override
    public void fsSpingObj(AdCallback callback) {
        ChggManager.getInstance().fsSpingObj(callback);
    }

    @Override
    public void showNativeIcon(int x, int y, int width, AdCallback callback) {
        ChggManager.getInstance().showNativeIcon(x, y, width, callback);
    }

    @Override
    public void onStart() {
        ChggManager.getInstance().onStart();
        channel.onStart();
    }

    @Override
    public void onResume() {
        ChggManager.getInstance().onResume();
        channel.onResume();
        analytics.onResume();
    }

    @Override
    public void onPause() {
        ChggManager.getInstance().onPause();
        channel.onPause();
        analytics.onPause();
    }

    @Override
    public void onRestart() {
        ChggManager.getInstance().onRestart();
        channel.onRestart();
    }

    @Override
    public void onStop() {
        ChggManager.getInstance().onStop();
        channel.onStop();
    }

    @Override
    public void onDestroy() {
        ChggManager.getInstance().onDestroy();
        channel.onDestroy();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ChggManager.getInstance().onActivityResult(requestCode, resultCode, data);
        channel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onNewIntentInvoked(Intent intent) {
        ChggManager.getInstance().onNewIntentInvoked(intent);
        channel.onNewIntentInvoked(intent);
    }
}
