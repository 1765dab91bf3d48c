package com.ixtavio.mobad.splash;

import android.content.Context;

import com.ixtavio.mobad.ad.view.RoundTextView;
import com.ixtavio.mobad.ad.view.AdExtraInfo;
import com.ixtavio.mobad.ui.ClickListener2;

/**
 * Builds the skip control of a splash request: a round label that shows the seconds left.
 */
public class SplashRequestFactory {

    public static ClickListener2 buildClickListener(SplashDataHelper.SplashRequest request, Context context, AdExtraInfo extraInfo) {
        if (context == null || request == null) {
            return null;
        }
        return new RoundTextView(context);
    }
}
