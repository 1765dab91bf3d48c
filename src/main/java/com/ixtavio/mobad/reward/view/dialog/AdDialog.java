package com.ixtavio.mobad.reward.view.dialog;

import android.app.Activity;
import android.view.View;

/**
 * A dialog window that shows an ad view over an activity.
 */
public interface AdDialog {
    void show(Activity activity, View contentView);

    void dismiss();

    void setCallback(DialogCallback callback);
}
