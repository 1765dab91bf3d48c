package com.ixtavio.mobad.reward;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.mobad.privacy.dialog.DialogHelper;

/**
 * The dialogs a reward video page shows over its ad: the tip asked before closing early (continue
 * or close) and the ad's privacy and permission pages.
 */
public class PrivacyDialog {
    private final Activity activity;
    private Listener listener;
    private Dialog tipDialog;
    private Dialog pageDialog;

    public interface Listener {
        void onContinue();

        void onClose();
    }

    public PrivacyDialog(Activity activity) {
        this.activity = activity;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showTip(CharSequence tip) {
        dismiss(tipDialog);
        tipDialog = new AlertDialog.Builder(activity)
                .setMessage(tip)
                .setCancelable(false)
                .setPositiveButton(R.string.reward_tip_continue, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onContinue();
                        }
                    }
                })
                .setNegativeButton(R.string.reward_tip_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onClose();
                        }
                    }
                })
                .show();
    }

    public void showPage(String title, String url, DialogHelper.DialogCallback callback) {
        dismiss(pageDialog);
        pageDialog = DialogHelper.show(activity, title, url, callback);
    }

    /**
     * After a play error there is nothing left to continue, so the close tip goes away.
     */
    public void handleError() {
        dismiss(tipDialog);
        tipDialog = null;
    }

    public void destroy() {
        dismiss(tipDialog);
        dismiss(pageDialog);
        tipDialog = null;
        pageDialog = null;
        listener = null;
    }

    private static void dismiss(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
