package com.ixtavio.mobad.cmn.report;

import android.content.DialogInterface;

/**
 * The confirm dialog's answer to a click's second confirmation: the positive button lets the
 * click go on, any other button stops it.
 */
class ActivityCallbackListener implements DialogInterface.OnClickListener {
    private final ActivityCallbackTask task;

    ActivityCallbackListener(ActivityCallbackTask task) {
        this.task = task;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        task.owner.confirmDialog = null;
        if (which == DialogInterface.BUTTON_POSITIVE) {
            task.callback.onSuccess();
        } else {
            task.callback.onFailure();
        }
    }
}
