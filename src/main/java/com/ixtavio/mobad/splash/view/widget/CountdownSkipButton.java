package com.ixtavio.mobad.splash.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixtavio.mobad.ad.view.AdExtraInfo;

import java.util.Collections;
import java.util.List;

/**
 * The built-in skip control of a splash: a round (style 0) or wide (style 1) label that shows the
 * seconds left. The whole control skips when clicked.
 */
public class CountdownSkipButton extends TextView implements AdExtraInfo {
    private final GradientDrawable background = new GradientDrawable();

    public CountdownSkipButton(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12.0f);
        background.setColor(0x80000000);
        setBackground(background);
        setStyle(0);
    }

    public void setStyle(int style) {
        if (style == 1) {
            background.setShape(GradientDrawable.RECTANGLE);
            background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14.0f,
                    getResources().getDisplayMetrics()));
        } else {
            background.setShape(GradientDrawable.OVAL);
        }
    }

    @Override
    public void setCountdown(int seconds) {
        setText(String.valueOf(seconds));
    }

    @Override
    public Object getData() {
        return null;
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public List<View> getClickViews() {
        return Collections.<View>singletonList(this);
    }
}
