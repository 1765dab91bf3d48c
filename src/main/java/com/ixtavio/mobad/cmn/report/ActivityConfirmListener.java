package com.ixtavio.mobad.cmn.report;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.ixtavio.cmn.ui.widget.dialog.ConfirmDialog;
import com.ixtavio.mobad.cmn.jump.AdClickHandler;

/**
 * The click's second confirmation on an activity: onListen shows a confirm dialog over the
 * context's (or the view's) activity on the main thread; without an activity the click goes on
 * at once.
 */
class ActivityConfirmListener implements AdClickHandler.ConfirmListenerHolder {
    final Context context;
    final View view;
    ConfirmDialog confirmDialog;

    ActivityConfirmListener(Context context, View view) {
        this.context = context;
        this.view = view;
    }

    @Override
    public void onListen(AdClickHandler.ConfirmCallback callback) {
        new Handler(Looper.getMainLooper()).post(new ActivityCallbackTask(this, callback));
    }

    @Override
    public void dismiss() {
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }
    }
}
