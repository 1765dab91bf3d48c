package com.ixtavio.cmn.ui.widget.view;

import android.content.Context;

import com.ixtavio.cmn.ext.view.widget.AdTextView;

/**
 * A text view with a normal and a pressed asset background; see
 * com.ixtavio.cmn.view.widget.custom.CustomTextView.
 */
public class TagView extends AdTextView {

    public TagView(Context context, String normalAsset, String pressedAsset) {
        super(context, normalAsset, pressedAsset);
    }
}
