package com.ixtavio.cmn.ui.widget.basic;

import android.content.Context;

import com.ixtavio.cmn.view.widget.custom.CustomTextView;

/**
 * A text view with a normal and a pressed asset background; see
 * com.ixtavio.cmn.view.widget.custom.CustomTextView.
 */
public class StateTextView extends CustomTextView {

    public StateTextView(Context context, String normalAsset, String pressedAsset) {
        super(context, normalAsset, pressedAsset);
    }
}
