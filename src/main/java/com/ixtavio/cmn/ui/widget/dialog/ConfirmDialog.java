package com.ixtavio.cmn.ui.widget.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

/**
 * The dialog in which the SDK asks the user to confirm an ad action, owned by an activity: a
 * message with a confirm and a cancel button, both reported to one click listener (as
 * DialogInterface.BUTTON_POSITIVE / BUTTON_NEGATIVE).
 */
public class ConfirmDialog {

    private final Activity activity;
    private Dialog dialog;

    public ConfirmDialog(Activity activity) {
        this.activity = activity;
    }

    public void show(String message, String confirm, String cancel, DialogInterface.OnClickListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        dialog = new AlertDialog.Builder(activity).setMessage(message)
                .setPositiveButton(confirm, listener).setNegativeButton(cancel, listener)
                .setCancelable(false).create();
        dialog.show();
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
