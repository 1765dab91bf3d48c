package com.ixtavio.cmn.ui.widget.dialog;

import android.app.Activity;
import android.app.Dialog;

/**
 * The dialog in which the SDK asks the user to confirm an ad action, owned by an activity.
 */
public class ConfirmDialog extends Dialog {

    public ConfirmDialog(Activity activity) {
        super(activity);
        setCanceledOnTouchOutside(true);
    }
}
