package com.ixtavio.cmn.view.widget.custom;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.widget.TextView;

import com.ixtavio.cmn.an.io.res.ResourceLoader;

/**
 * A text view (button) whose background is one asset image normally and another while pressed.
 * The other pressed-state text views (StateTextView, ButtonTextView, ActionButton, AdTextView, TagView,
 * RetryTextView) extend this one, so each can stand where the ad SDK declares a CustomTextView.
 */
public class CustomTextView extends TextView {

    public CustomTextView(Context context, String normalAsset, String pressedAsset) {
        super(context);
        Drawable normal = ResourceLoader.loadDrawable(context, normalAsset);
        Drawable pressed = ResourceLoader.loadDrawable(context, pressedAsset);
        if (normal != null || pressed != null) {
            StateListDrawable states = new StateListDrawable();
            if (pressed != null) {
                states.addState(new int[]{android.R.attr.state_pressed}, pressed);
            }
            if (normal != null) {
                states.addState(new int[]{}, normal);
            }
            setBackground(states);
        }
        setClickable(true);
    }
}
