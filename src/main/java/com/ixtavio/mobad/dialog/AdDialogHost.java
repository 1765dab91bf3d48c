package com.ixtavio.mobad.dialog;

import android.view.View;
import android.view.ViewGroup;

import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.AdResponse;

/**
 * The frame an interstitial template is shown in (AdDialog for the card style, AdDialogView for the
 * full-size style): it holds the media view and an overlay, shows the ad's texts and reports the
 * frame's own clicks.
 */
public interface AdDialogHost {
    ViewGroup getContainer();

    void setContentView(View contentView);

    void setOverlayView(View overlayView);

    void setListener(AdView.AdCallback listener);

    void onMaterialLoaded(AdResponse adResponse);

    void dismiss();

    /**
     * Lays the frame out again once its content (e.g. a prepared web page) is in place; may be
     * called off the main thread.
     */
    void render();
}
