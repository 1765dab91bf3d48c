package com.ixtavio.mobad.interstitial.view;

import android.app.Activity;

import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.ui.AdView;

/**
 * Picks the interstitial template for a material: the dialog-card templates for an embedded ad,
 * the activity templates for a full-size one. Several images take the three-image card, one image
 * the large-image layouts, none the icon-only layouts.
 */
public class InterstitialAdFactory {

    public static AdView createEmbeddedAd(Activity activity, AdItemData adItemData, MaterialData material, AdView.AdCallback callback) {
        if (adItemData == null || material == null) {
            return null;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        if (material.getImageFiles() != null && material.getImageFiles().size() > 1) {
            return new ThreeImageAdView(activity, orientation, callback);
        }
        if (hasImage(material)) {
            return new ImageTitleAdView(activity, orientation, callback);
        }
        return new SingleImageAdView(activity, orientation, callback);
    }

    public static AdView createFullScreenAd(Activity activity, AdItemData adItemData, MaterialData material, AdView.AdCallback callback) {
        if (adItemData == null || material == null) {
            return null;
        }
        int orientation = activity.getResources().getConfiguration().orientation;
        if (hasImage(material)) {
            return new LargeImageAdView(activity, orientation, callback);
        }
        return new TwoTextAdView(activity, orientation, callback);
    }

    private static boolean hasImage(MaterialData material) {
        return material.getImageFiles() != null && !material.getImageFiles().isEmpty();
    }
}
