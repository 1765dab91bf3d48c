package com.ixtavio.mobad.splash.view.info;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.splash.view.SplashViewUtils;
import com.ixtavio.mobad.splash.view.callback.SplashViewConfig;

/**
 * Splash content of an interactive video ad: the player's view, kept hidden behind a black
 * background until playback starts. The video reports its clicks as video clicks.
 */
public class SplashInteractiveView implements SplashContentView {
    private final FrameLayout rootLayout;
    private final View videoView;

    public SplashInteractiveView(Context context, View videoView) {
        this.videoView = videoView;
        rootLayout = new FrameLayout(context);
        rootLayout.setBackgroundColor(Color.BLACK);
        if (videoView != null) {
            if (videoView.getParent() instanceof ViewGroup) {
                ((ViewGroup) videoView.getParent()).removeView(videoView);
            }
            videoView.setVisibility(View.INVISIBLE);
            rootLayout.addView(videoView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
        }
    }

    public void onVideoStart() {
        if (videoView != null) {
            videoView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void setCallback(SplashViewConfig callback) {
        SplashViewUtils.setupClickListener(rootLayout, ClickType.VIDEO, callback);
    }

    @Override
    public void release() {
        rootLayout.removeAllViews();
    }
}
