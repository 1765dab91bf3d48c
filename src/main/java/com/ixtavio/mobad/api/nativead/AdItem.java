package com.ixtavio.mobad.api.nativead;

import android.view.View;

import java.util.List;

/**
 * One native ad's data as the host lays it out, with the show and click reports the host makes.
 */
public interface AdItem {
    String getTitle();

    String getDesc();

    List<AdMaterial> getImageList();

    List<AdMaterial> getIconList();

    AdMaterial getLogo();

    String getButtonText();

    int getCreativeType();

    int getInteractionType();

    boolean isValid();

    void onAdShow(View view);

    void onAdClick(View view);
}
