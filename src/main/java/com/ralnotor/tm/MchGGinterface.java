/*
 * Ad operations a host drives after appInit and activityInit, extending the activity lifecycle
 * hooks from BSDKinterface; most show calls report through an AdCallback.
 */
package com.ralnotor.tm;

import android.app.Activity;
import android.app.Application;

public interface MchGGinterface extends BSDKinterface {
    /**
     * Application初始化
     */
    void appInit(Application application);

    /**
     * Activity初始化
     *
     * @param activity
     */
    void activityInit(Activity activity);

    /**
     * 是否有闪屏
     *
     * @return
     */
    boolean isSpingReady();
    
    /**
     * Hides without taking a callback, unlike the show calls below.
     */
    void hideHengfObg();
    
    void preloadSping();
    
    void hideNativeIcon();

    /**
     * QP
     *
     * @param adCallback
     */
    void showInterstitial(AdCallback adCallback);
    
    /**
     * 广告监听
     *
     * @param adCallback
     */
    void setAdListener(AdCallback adCallback);
    
    /**
     * 广告监听
     *
     * @param adCallback
     */
    void n(AdCallback adCallback);

    void showRewardVideo(AdCallback adCallback);


    void fsSpingObj(AdCallback callback);

    /**
     * Takes a position and a width but no height; results go to the given callback.
     */
    void showNativeIcon(int x,int y,int width,AdCallback callback);


}
