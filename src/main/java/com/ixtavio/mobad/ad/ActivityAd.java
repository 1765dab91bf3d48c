package com.ixtavio.mobad.ad;

import android.app.Activity;

/**
 * An ad object shown in an activity: load(Activity) shows the loaded ad there.
 */
public interface ActivityAd extends AdEntity2 {
    void load(Activity activity);

    interface Listener extends AdEntity2.AdEvents {
        void onReady(long time);

        void onLoaded(String data);
    }
}
