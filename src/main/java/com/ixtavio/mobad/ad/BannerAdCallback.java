package com.ixtavio.mobad.ad;

import android.view.View;

import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.AdItemData;

/**
 * What the own banner's manager reports to the banner: the template's visibility, close, exposure
 * and clicks, and the events of the exposure check.
 */
public interface BannerAdCallback {
    void onVisibilityChanged(boolean visible);

    void onCloseClick();

    void onAdExposed(View view, AdItemData data);

    void onAdClick(View view, int[] position, AdItemData data, ClickType clickType);

    void onExposureEvent(int event);

    void onExposureStateChanged(boolean state);
}
