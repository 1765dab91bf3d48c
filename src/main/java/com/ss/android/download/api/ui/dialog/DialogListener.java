package com.ss.android.download.api.ui.dialog;

import android.content.DialogInterface;

/** The buttons of an alert dialog. */
public interface DialogListener {

    void onPositiveClick(DialogInterface dialog);

    void onNegativeClick(DialogInterface dialog);

    void onCancel(DialogInterface dialog);
}
