package com.ixtavio.cmn.biz.webpage;

import android.content.Context;

import com.ixtavio.cmn.ui.widget.basic.StateTextView;

/**
 * The retry button of the web page's error view: a text view with a normal and a pressed asset
 * background; see StateTextView.
 */
public class RetryTextView extends StateTextView {

    public RetryTextView(Context context, String normalAsset, String pressedAsset) {
        super(context, normalAsset, pressedAsset);
    }
}
