package com.ixtavio.cmn.ext.view.widget;

import android.content.Context;

/**
 * A text view with a normal and a pressed asset background; see
 * com.ixtavio.cmn.view.widget.custom.CustomTextView.
 */
public class AdTextView extends com.ixtavio.cmn.ui.widget.basic.StateTextView {

    public AdTextView(Context context, String normalAsset, String pressedAsset) {
        super(context, normalAsset, pressedAsset);
    }
}
