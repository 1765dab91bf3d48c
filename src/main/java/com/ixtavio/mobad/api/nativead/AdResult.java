package com.ixtavio.mobad.api.nativead;

import android.view.View;

/**
 * One express ad a loader made: rendered into its view, then destroyed.
 */
public interface AdResult {
    void render();

    View getView();

    void destroy();
}
