package com.ixtavio.cmn.ui.widget.common;

import android.content.Context;

/**
 * A text view with a normal and a pressed asset background; see
 * com.ixtavio.cmn.view.widget.custom.CustomTextView.
 */
public class ButtonTextView extends com.ixtavio.cmn.ui.widget.basic.StateTextView {

    public ButtonTextView(Context context, String normalAsset, String pressedAsset) {
        super(context, normalAsset, pressedAsset);
    }
}
