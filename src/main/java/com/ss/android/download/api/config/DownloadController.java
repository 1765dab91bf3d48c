package com.ss.android.download.api.config;

import android.app.Dialog;

import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;

/** The host's UI factory: shows the download layer's alert dialogs in the host's style. */
public interface DownloadController {

    Dialog showAlertDialog(AlertDialogBuilder.Model model);
}
