package com.ixtavio.mobad.core.api;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.mobad.api.BaseAd;
import com.ixtavio.mobad.api.nativead.AdMaterial;

import java.util.List;

/**
 * A native ad of the content engine as the host lays it out: its texts and files, the views that
 * take its clicks, and the frame its video plays in.
 */
public interface NativeAdData extends BaseAd {
    String getTitle();

    void registerViewForInteraction(Context context, NativeAdContainer view, List<View> clickViews);

    void bindMediaView(FrameLayout layout, MediaListener videoListener);

    void setInteractionListener(InteractionListener listener);

    String getDesc();

    List<AdMaterial> getImageFiles();

    int getCreativeType();

    AdMaterial getEndCard();

    boolean isAdValid();

    String getActionText();

    void destroy();
}
