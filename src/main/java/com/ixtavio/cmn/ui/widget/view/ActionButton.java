package com.ixtavio.cmn.ui.widget.view;

import android.content.Context;

/**
 * A text view with a normal and a pressed asset background; see
 * com.ixtavio.cmn.view.widget.custom.CustomTextView.
 */
public class ActionButton extends com.ixtavio.cmn.ui.widget.basic.StateTextView {

    public ActionButton(Context context, String normalAsset, String pressedAsset) {
        super(context, normalAsset, pressedAsset);
    }
}
