package com.heytap.msp.mobad.api.listener;

public interface IBannerAdListener {
    void onAdShow();

    void onAdFailed(String msg);

    void onAdFailed(int code, String msg);

    void onAdReady();

    void onAdClick();

    void onAdClose();
}
