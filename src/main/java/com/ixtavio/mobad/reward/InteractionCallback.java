package com.ixtavio.mobad.reward;

import android.content.res.Configuration;
import android.view.KeyEvent;
import android.view.View;

import com.ixtavio.mobad.model.data.AdItemData;

/**
 * Events of the page that hosts an interactive reward ad: its lifecycle, touches, keys and the
 * interactive part's own show and click.
 */
public interface InteractionCallback {
    void onResume();

    void onPause();

    void onTouchDown(View view, int[] position);

    void onTouchUp(View view, int[] position, boolean clicked);

    void onAdShown(AdItemData adData, String area);

    void onAdClick(AdItemData adData, String area);

    void onConfigChanged(Configuration configuration);

    boolean onKeyDown(int keyCode, KeyEvent event);
}
