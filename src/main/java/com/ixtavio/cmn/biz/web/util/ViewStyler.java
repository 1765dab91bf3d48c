package com.ixtavio.cmn.biz.web.util;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.ixtavio.cmn.ui.widget.util.ViewUtils;

import java.lang.reflect.Method;

/**
 * Styles the web page's views: a background, or a boolean property set through its setter by
 * name (nothing when the view has no such setter).
 */
public class ViewStyler {

    public static void apply(View view, Drawable drawable) {
        ViewUtils.setBackground(view, drawable);
    }

    public static void apply(View view, String setter, Boolean value) {
        if (view == null || setter == null || value == null) {
            return;
        }
        try {
            Method method = view.getClass().getMethod(setter, boolean.class);
            method.invoke(view, value);
        } catch (Exception e) {
            // the view has no such setter
        }
    }
}
