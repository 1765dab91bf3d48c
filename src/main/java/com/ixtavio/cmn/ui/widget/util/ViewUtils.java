package com.ixtavio.cmn.ui.widget.util;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * Sets a view's background (nothing for a null view).
 */
public class ViewUtils {

    public static void setBackground(View view, Drawable drawable) {
        if (view != null) {
            view.setBackground(drawable);
        }
    }

    public static void apply(View view, Drawable drawable) {
        setBackground(view, drawable);
    }
}
