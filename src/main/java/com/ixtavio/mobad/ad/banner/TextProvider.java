package com.ixtavio.mobad.ad.banner;

import android.content.Context;

import com.heytap.msp.mobad.api.R;

/**
 * Fixed texts of the ad views: the label of the video card's top-bar button.
 */
public class TextProvider {
    public static String getButtonText(Context context) {
        return context.getResources().getString(R.string.mobadui_bar_button);
    }
}
