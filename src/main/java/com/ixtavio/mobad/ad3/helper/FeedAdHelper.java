package com.ixtavio.mobad.ad3.helper;

import android.content.Context;

import com.ixtavio.mobad.ad.view.FeedAdView;
import com.ixtavio.mobad.ad.view.SplashMode;
import com.ixtavio.mobad.ad.view.TemplateView;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.MaterialLoader;

/**
 * Builds the view of one feed ad: the rendered template when the material carries a template file
 * and a loader is given for it, otherwise the plain feed template view.
 */
public class FeedAdHelper {

    public static AdView createAdView(Context context, AdDataBundle bundle, MaterialLoader materialLoader) {
        if (context == null || bundle == null || bundle.material == null) {
            return null;
        }
        if (materialLoader != null && hasTemplate(bundle.material)) {
            return new FeedAdView(context, 4, materialLoader);
        }
        return TemplateView.createForFeed(context, 0, SplashMode.NORMAL);
    }

    private static boolean hasTemplate(MaterialData material) {
        return material.getMaterialFiles() != null && !material.getMaterialFiles().isEmpty();
    }
}
