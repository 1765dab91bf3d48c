package com.ixtavio.cmn.ui.widget.common;

import android.content.Context;

/**
 * An image view with rounded corners; see com.ixtavio.cmn.ui.widget.basic.CornerImageView.
 */
public class CornerImageView extends com.ixtavio.cmn.ui.widget.basic.CornerImageView {

    public CornerImageView(Context context, float radius) {
        super(context, radius);
    }
}
