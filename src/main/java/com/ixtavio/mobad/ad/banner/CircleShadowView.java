package com.ixtavio.mobad.ad.banner;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.RelativeLayout;

/**
 * A container with rounded ends that casts a shadow: its outline is a rounded rectangle of the
 * given corner radius, and its children are clipped to it.
 */
public class CircleShadowView extends RelativeLayout {
    private int radius;

    public CircleShadowView(Context context) {
        super(context);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), radius);
            }
        });
        setClipToOutline(true);
    }

    /**
     * Lifts the container so that its outline casts a shadow.
     */
    public void setupShadow() {
        setElevation(getResources().getDisplayMetrics().density * 4);
    }

    public void setRadius(int radius) {
        this.radius = radius;
        invalidateOutline();
    }
}
