package com.ixtavio.mobad.ad.download;

import android.view.View;

import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.AdItemData;

/**
 * What a banner template reports: its visibility on screen, the close button, its exposure and
 * clicks with the touch position and the clicked area.
 */
public interface BannerListener {
    void onVisibilityChanged(boolean visible);

    void onCloseClick();

    void onAdExposed(View view, AdItemData data);

    void onAdClick(View view, int[] position, AdItemData data, ClickType clickType);
}
