package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.view.View;

/**
 * The layer between a template's image and its title block. The template only adds it; it draws
 * nothing of its own.
 */
public class GyroView extends View {
    public GyroView(Context context) {
        super(context);
    }
}
