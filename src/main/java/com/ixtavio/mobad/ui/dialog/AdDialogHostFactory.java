package com.ixtavio.mobad.ui.dialog;

import android.content.Context;

import com.ixtavio.mobad.dialog.AdDialog;
import com.ixtavio.mobad.dialog.AdDialogHost;

/**
 * Builds the card frame of an interstitial for an orientation and for image or video media.
 */
public class AdDialogHostFactory {

    public static AdDialogHost create(Context context, int orientation, boolean video) {
        return new AdDialog(context, orientation, video);
    }
}
