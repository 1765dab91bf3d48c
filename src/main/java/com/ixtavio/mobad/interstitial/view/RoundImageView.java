package com.ixtavio.mobad.interstitial.view;

import android.content.Context;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.banner.ScaledImageView;

/**
 * An interstitial image with rounded corners of the given radius in dp.
 */
public class RoundImageView extends ScaledImageView {

    public RoundImageView(Context context, float cornerRadiusDp) {
        super(context, DisplayUtils.dpToPx(context, cornerRadiusDp));
    }
}
