package com.ixtavio.mobad.api.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import java.util.List;

/**
 * A native ad as the host lays it out: texts, files, the frame its media plays in, the views that
 * take its clicks, and its event listener.
 */
public interface AdData2 {
    String getTitle();

    String getDesc();

    List<AdMaterial> getIconList();

    List<AdMaterial> getImageList();

    AdMaterial getLogo();

    String getButtonText();

    int getVideoDuration();

    int getCreativeType();

    String getExtra();

    boolean isValid();

    void bindMediaView(Context context, FrameLayout container, AdInteractionListener listener);

    void bindClickViews(Context context, FrameLayout clickContainer, List<View> clickViews);

    void setAdEventListener(AdEventListener listener);

    void detachAdView();
}
