package com.ixtavio.cmn.view.widget.custom;

import android.content.Context;

/**
 * A text view with a normal and a pressed asset background; see
 * com.ixtavio.cmn.ui.widget.basic.StateTextView.
 */
public class CustomTextView extends com.ixtavio.cmn.ui.widget.basic.StateTextView {

    public CustomTextView(Context context, String normalAsset, String pressedAsset) {
        super(context, normalAsset, pressedAsset);
    }
}
