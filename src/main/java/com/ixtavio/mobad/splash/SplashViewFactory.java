package com.ixtavio.mobad.splash;

import android.content.Context;

import com.ixtavio.mobad.media.player.VideoPlayer;
import com.ixtavio.mobad.splash.view.SplashAdView;
import com.ixtavio.mobad.ui.AdView;

/**
 * Builds the view of a splash request; the splash view plays a video material itself.
 */
public class SplashViewFactory {

    public static AdView buildAdView(Context context, SplashDataHelper.SplashRequest request, VideoPlayer player) {
        if (context == null || request == null) {
            return null;
        }
        return new SplashAdView(context);
    }
}
