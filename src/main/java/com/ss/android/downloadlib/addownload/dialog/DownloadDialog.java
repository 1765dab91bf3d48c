package com.ss.android.downloadlib.addownload.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;

/** The download layer's own confirm dialog (title, message, confirm and cancel). */
public class DownloadDialog {

    public static class Builder {
        private final Activity activity;
        private boolean cancelable = true;
        private String title;
        private String message;
        private String confirmText;
        private ConfirmDialogCallback callback;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setCallback(ConfirmDialogCallback callback) {
            this.callback = callback;
            return this;
        }

        public Dialog build() {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity).setCancelable(cancelable);
            if (title != null) {
                builder.setTitle(title);
            }
            if (message != null) {
                builder.setMessage(message);
            }
            final ConfirmDialogCallback cb = callback;
            if (confirmText != null) {
                builder.setPositiveButton(confirmText, (dialog, which) -> {
                    dialog.dismiss();
                    if (cb != null) {
                        cb.onConfirm();
                    }
                });
            } else {
                builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    dialog.dismiss();
                    if (cb != null) {
                        cb.onConfirm();
                    }
                });
            }
            builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> {
                dialog.dismiss();
                if (cb != null) {
                    cb.onCancel();
                }
            });
            return builder.create();
        }
    }
}
