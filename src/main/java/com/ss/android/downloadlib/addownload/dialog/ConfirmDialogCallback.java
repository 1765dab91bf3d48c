package com.ss.android.downloadlib.addownload.dialog;

/** The two buttons of a download confirm dialog. */
public interface ConfirmDialogCallback {

    void onConfirm();

    void onCancel();
}
