/*
 * Provides a white 14dp label on a translucent black rounded background, acting as a
 * ClickListener2 control. setNumber formats an integer into the text with a pattern read from
 * ENCODED. setClickListener routes taps through TouchClickListener, whose location array is passed
 * on to the caller's listener. asView returns the instance itself, so callers can add it as a
 * plain View.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.ui.ClickListener2;
import com.ixtavio.mobad.ad.banner.TouchClickListener;

import java.util.Locale;

public class RoundTextView extends TextView implements ClickListener2 {
    /**
     * Character data for decode, read only with the key given in setNumber.
     */
    private static short[] ENCODED = {-26148, -25624, 5135, 5130, 5150, 5131, 5195};

    /**
     * XORs each entry of ENCODED[start, end) with key to rebuild a string. The indices must lie
     * within the table.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            out[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(out);
    }

    public RoundTextView(@NonNull Context context) {
        this(context, null);
    }

    public RoundTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setGravity(Gravity.CENTER);
        setTextColor(0xffffffff);
        setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        int paddingVertical = DisplayUtils.dpToPx(getContext(), 4);
        // Horizontal padding is twice the vertical padding: 4dp top and bottom, 8dp left and
        // right.
        int paddingHorizontal = paddingVertical * 2;
        setPadding(paddingHorizontal, paddingVertical, paddingHorizontal, paddingVertical);

        GradientDrawable drawable = new GradientDrawable();
        // The radius of 60 is raw pixels, not converted from dp, so the rounding looks different
        // across screen densities.
        drawable.setCornerRadius(60);
        // 0x66000000 is black at alpha 0x66, roughly 40% opaque, so content behind the label shows
        // through.
        drawable.setColor(0x66000000);

        ClickChecker.setBackground(this, drawable);
    }

    @Override
    public View asView() {
        return this;
    }

    @Override
    public void setNumber(int num) {
        // Formats with the device's default locale, so the digits follow that locale.
        setText(String.format(Locale.getDefault(), decode(0, 7, 5167), num));
    }

    @Override
    public void setClickListener(final ClickListener2.ClickListener listener) {
        // Replaces any earlier click listener. The listener is invoked without a null check on
        // each tap, so callers must pass a non-null one.
        setOnClickListener(new TouchClickListener() {
            @Override
            public void onTouchClick(View view, int[] location) {
                listener.onClick(view, location);
            }
        });
    }
}
