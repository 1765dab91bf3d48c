package com.ss.android.downloadlib.addownload;

import android.content.Context;

import com.ss.android.downloadad.api.config.UnknownInstallDialogListener;

/** The host's setup of the ad-download layer: its context and the callbacks it hands in. */
public class AdConfig2 {

    private static volatile Context context;
    private static volatile UnknownInstallDialogListener unknownInstallDialogListener;

    public static Context getContext() {
        return context;
    }

    public static void setContext(Context appContext) {
        context = appContext == null ? null
                : appContext.getApplicationContext() != null ? appContext.getApplicationContext() : appContext;
    }

    public static UnknownInstallDialogListener getUnknownInstallDialogListener() {
        return unknownInstallDialogListener;
    }

    public static void setUnknownInstallDialogListener(UnknownInstallDialogListener listener) {
        unknownInstallDialogListener = listener;
    }
}
