package com.ixtavio.mobad.api.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.mobad.api.BaseAd;

import java.util.List;

/**
 * A native ad the host lays out itself: its texts and images, the views that take its clicks,
 * and its video.
 */
public interface NativeAd extends BaseAd {
    String getTitle();

    String getDescription();

    int getCreativeType();

    int getAdType();

    List<String> getImageUrls();

    List<String> getIconUrls();

    long getExpireTime();

    void bindToView(Context context, AdParentView adParent, List<View> clickViewList);

    void bindMediaView(FrameLayout container, VideoListener videoListener);

    void setMute(boolean muted);

    void playVideo();

    void pauseVideo();

    void stopVideo();
}
