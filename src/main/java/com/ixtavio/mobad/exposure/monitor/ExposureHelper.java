package com.ixtavio.mobad.exposure.monitor;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

import com.heytap.msp.mobad.api.R;

/**
 * A popup of choices shown over an ad's view (a banner being closed, an interactive video being
 * touched). Choosing item i reports code i + 1; the close button dismisses with close set, and
 * backing out dismisses without it.
 */
public class ExposureHelper {
    private final Context context;
    private ExposureCallback callback;
    private Dialog dialog;

    public ExposureHelper(Context context, ExposureCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    public void setCallback(ExposureCallback callback) {
        this.callback = callback;
    }

    /**
     * Shows the popup in the window of the given view; a view that is not attached to a window
     * dismisses at once without closing.
     */
    public void track(View view) {
        release();
        if (view == null || view.getWindowToken() == null) {
            notifyDismiss(false);
            return;
        }
        dialog = new AlertDialog.Builder(view.getContext())
                .setItems(R.array.mobadui_exposure_choices, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        ExposureCallback cb = callback;
                        if (cb != null) {
                            cb.onExposureEvent(which + 1);
                        }
                    }
                })
                .setPositiveButton(R.string.mobadui_exposure_close, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        notifyDismiss(true);
                    }
                })
                .setOnCancelListener(new DialogInterface.OnCancelListener() {
                    @Override
                    public void onCancel(DialogInterface d) {
                        notifyDismiss(false);
                    }
                })
                .show();
    }

    public void release() {
        Dialog current = dialog;
        dialog = null;
        if (current != null && current.isShowing()) {
            current.dismiss();
        }
    }

    private void notifyDismiss(boolean close) {
        ExposureCallback cb = callback;
        if (cb != null) {
            cb.onExposureStateChanged(close);
        }
    }
}
