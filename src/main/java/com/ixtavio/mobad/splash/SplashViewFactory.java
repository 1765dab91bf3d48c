package com.ixtavio.mobad.splash;

import android.content.Context;

import com.ixtavio.mobad.media.player.VideoPlayer;
import com.ixtavio.mobad.splash.view.SplashAdView;
import com.ixtavio.mobad.ui.AdView;

/**
 * Builds the view of a splash request and binds the request (and the player for a video
 * material) to it.
 */
public class SplashViewFactory {

    public static AdView buildAdView(Context context, SplashDataHelper.SplashRequest request, VideoPlayer player) {
        if (context == null || request == null) {
            return null;
        }
        SplashAdView view = new SplashAdView(context);
        view.bindAd(request, player);
        return view;
    }
}
