package com.ixtavio.mobad.splash.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The action bar at the bottom of a splash: the ad's description, or the app's name with the
 * request's title and subtitle. It stays hidden until show(); with a ripple it then pulses.
 */
public class CountdownBannerView extends LinearLayout {
    private final TextView titleView;
    private final TextView descView;
    private boolean ripple;

    public CountdownBannerView(Context context) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0x99000000);
        background.setCornerRadius(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24.0f,
                getResources().getDisplayMetrics()));
        setBackground(background);
        titleView = createText(context, 16.0f);
        descView = createText(context, 13.0f);
        addView(titleView);
        addView(descView);
        setVisibility(GONE);
    }

    private static TextView createText(Context context, float sizeDp) {
        TextView textView = new TextView(context);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, sizeDp);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setVisibility(GONE);
        return textView;
    }

    private static void setTextOrHide(TextView textView, String text) {
        textView.setText(text);
        textView.setVisibility(TextUtils.isEmpty(text) ? GONE : VISIBLE);
    }

    public void setDescription(String description, boolean ripple) {
        this.ripple = ripple;
        setTextOrHide(titleView, null);
        setTextOrHide(descView, description);
    }

    public void setAppInfo(String appName, String title, String subtitle, boolean ripple) {
        this.ripple = ripple;
        setTextOrHide(titleView, appName);
        setTextOrHide(descView, TextUtils.isEmpty(title) ? subtitle : title);
    }

    public void show() {
        setVisibility(View.VISIBLE);
        if (ripple) {
            AlphaAnimation pulse = new AlphaAnimation(1.0f, 0.6f);
            pulse.setDuration(600);
            pulse.setRepeatMode(Animation.REVERSE);
            pulse.setRepeatCount(Animation.INFINITE);
            startAnimation(pulse);
        }
    }
}
