package com.ixtavio.mobad.api.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The container the host puts a native ad's views in; the SDK adds its own view to it.
 */
public class AdParentView extends FrameLayout {
    public AdParentView(Context context) {
        super(context);
    }

    public AdParentView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
