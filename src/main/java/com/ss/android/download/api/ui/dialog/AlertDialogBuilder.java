package com.ss.android.download.api.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;

/** Builds what an alert dialog shows, for the host's UI factory to show it. */
public class AlertDialogBuilder {

    /** The built dialog: its texts, icon, buttons' listener and type. */
    public static class Model {
        public final Context context;
        public final String title;
        public final String message;
        public final String positiveText;
        public final String negativeText;
        public final boolean cancelable;
        public final Drawable icon;
        public final DialogListener listener;
        public final int type;

        Model(AlertDialogBuilder b) {
            context = b.context;
            title = b.title;
            message = b.message;
            positiveText = b.positiveText;
            negativeText = b.negativeText;
            cancelable = b.cancelable;
            icon = b.icon;
            listener = b.listener;
            type = b.type;
        }
    }

    private final Context context;
    private String title;
    private String message;
    private String positiveText;
    private String negativeText;
    private boolean cancelable = true;
    private Drawable icon;
    private DialogListener listener;
    private int type;

    public AlertDialogBuilder(Context context) {
        this.context = context;
    }

    public AlertDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public AlertDialogBuilder setMessage(String message) {
        this.message = message;
        return this;
    }

    public AlertDialogBuilder setPositiveText(String text) {
        this.positiveText = text;
        return this;
    }

    public AlertDialogBuilder setNegativeText(String text) {
        this.negativeText = text;
        return this;
    }

    public AlertDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public AlertDialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public AlertDialogBuilder setListener(DialogListener listener) {
        this.listener = listener;
        return this;
    }

    public AlertDialogBuilder setType(int type) {
        this.type = type;
        return this;
    }

    public Model build() {
        return new Model(this);
    }
}
