/*
 * Lays out two tappable labels separated by a thin divider, plus two single-line texts showing a
 * title and a description, each with a decoded prefix. initViews creates the children in the
 * constructor but does not add them. bind adds them, stacked when orientation is 0 and side by
 * side otherwise, and then sets the texts. Taps on either label go to the AdCallback from
 * setCallback. That callback is read at tap time, so it may be set before or after bind.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ad.banner.TouchClickListener;

/**
 * @Description: 标签显示视图
 */
public class TagRowView extends RelativeLayout {
    private static short[] ENCODED = {800, 817, 837, 827, 819, 838, 839, -27602, 31615, 26497, 31208, 16634, 27462, 31021,
            -30658, 6519, 6508, 6423, 6418, 6418, 6418, 6418, 6418, 6418, 30076, 24600, 21699, -2002, 22601, 21656,
            -30900, -1965};
    /**
     * Horizontal container for the two labels and the divider. Its generated id is the anchor that
     * firstText is positioned against.
     */
    private LinearLayout row;
    private TextView firstText;
    private TextView secondText;

    /**
     * Read on every label tap; while it is null, taps do nothing.
     */
    private AdView.AdCallback callback;

    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            out[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(out);
    }

    public TagRowView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        // generateViewId gives a unique id so that the RIGHT_OF and BELOW rules in layoutChildren
        // can refer to this row.
        row.setId(generateViewId());

        TextView firstLabel = new TextView(getContext());
        firstLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        firstLabel.setTextColor(Color.parseColor(decode(0, 7, 771)));
        firstLabel.setText(decode(7, 11, 702));
        firstLabel.setGravity(Gravity.CENTER);
        // 同一个监听同时处理触摸与点击
        TouchClickListener firstListener = new TouchClickListener() {
            @Override
            public void onTouchClick(View view, int[] location) {
                if (callback != null) {
                    callback.onFirstLabelClick(view, location);
                }
            }
        };
        firstLabel.setOnTouchListener(firstListener);
        firstLabel.setOnClickListener(firstListener);
        // Both labels are fixed at 13dp tall and centred vertically in the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(getContext(), 13));
        params.gravity = Gravity.CENTER_VERTICAL;

        // The divider is a TextView that is 1px wide and 7dp tall, with a background of white at
        // alpha 0x33 (about 20%), placed 4dp right of the first label.
        TextView view = new TextView(getContext());
        view.setBackgroundColor(0x33ffffff);
        LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(1, DisplayUtils.dpToPx(getContext(), 7));
        lineParams.gravity = Gravity.CENTER_VERTICAL;
        lineParams.leftMargin = DisplayUtils.dpToPx(getContext(), 4);

        TextView secondLabel = new TextView(getContext());
        secondLabel.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        secondLabel.setTextColor(Color.parseColor(decode(0, 7, 771)));
        secondLabel.setGravity(Gravity.CENTER);
        // The second label uses the same text colour and size as the first label, but takes its
        // text from a different slice and key.
        secondLabel.setText(decode(11, 15, 7790));
        TouchClickListener secondListener = new TouchClickListener() {
            @Override
            public void onTouchClick(View view, int[] location) {
                if (callback != null) {
                    callback.onSecondLabelClick(view, location);
                }
            }
        };
        secondLabel.setOnTouchListener(secondListener);
        secondLabel.setOnClickListener(secondListener);
        LinearLayout.LayoutParams secondParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                DisplayUtils.dpToPx(getContext(), 13));
        secondParams.gravity = Gravity.CENTER_VERTICAL;
        secondParams.leftMargin = DisplayUtils.dpToPx(getContext(), 4);

        row.addView(firstLabel, params);
        row.addView(view, lineParams);
        row.addView(secondLabel, secondParams);

        firstText = new TextView(getContext());
        // firstText needs an id because secondText is positioned against it. secondText is never
        // referenced, so it gets none.
        firstText.setId(generateViewId());
        firstText.setTextColor(Color.parseColor(decode(15, 24, 6484)));
        firstText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        firstText.setSingleLine();
        // Kept to one line at most 21 ems wide; longer text is cut with an ellipsis at the end.
        firstText.setMaxEms(21);
        firstText.setEllipsize(TextUtils.TruncateAt.END);

        secondText = new TextView(getContext());
        secondText.setTextColor(Color.parseColor(decode(15, 24, 6484)));
        secondText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 9);
        secondText.setSingleLine();
        secondText.setMaxEms(21);
        secondText.setEllipsize(TextUtils.TruncateAt.END);
    }

    /**
     * 调整子视图布局，orientation 为 0 时纵向排列，否则横向排列
     */
    private void layoutChildren(int orientation) {
        // The row and both texts share one 13dp height.
        int height = DisplayUtils.dpToPx(getContext(), 13);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        LayoutParams firstTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);
        LayoutParams secondTextParams = new LayoutParams(LayoutParams.WRAP_CONTENT, height);

        // Non-zero orientation: the row sits at the left, firstText 20dp right of it, and
        // secondText 20dp right of firstText, all centred vertically. Orientation 0: the row sits
        // at the top, with each text 7dp below the previous child, all centred horizontally.
        if (orientation != 0) {
            params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            params.addRule(RelativeLayout.CENTER_VERTICAL);

            firstTextParams.leftMargin = DisplayUtils.dpToPx(getContext(), 20);
            firstTextParams.addRule(RelativeLayout.RIGHT_OF, row.getId());
            firstTextParams.addRule(RelativeLayout.CENTER_VERTICAL);

            secondTextParams.leftMargin = DisplayUtils.dpToPx(getContext(), 20);
            secondTextParams.addRule(RelativeLayout.RIGHT_OF, firstText.getId());
            secondTextParams.addRule(RelativeLayout.CENTER_VERTICAL);
        } else {
            params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            params.addRule(RelativeLayout.CENTER_HORIZONTAL);

            firstTextParams.topMargin = DisplayUtils.dpToPx(getContext(), 7);
            firstTextParams.addRule(RelativeLayout.BELOW, row.getId());
            firstTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);

            secondTextParams.topMargin = DisplayUtils.dpToPx(getContext(), 7);
            secondTextParams.addRule(RelativeLayout.BELOW, firstText.getId());
            secondTextParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        }
        // Each call adds the children again. A second bind on the same instance would add views
        // that already have this parent, which Android rejects with IllegalStateException, so bind
        // must run only once.
        addView(row, params);
        addView(firstText, firstTextParams);
        addView(secondText, secondTextParams);
    }

    /**
     * 绑定数据
     */
    public void bind(int orientation, String titleText, String descText) {
        layoutChildren(orientation);

        // StringBuilder appends a null titleText or descText as the text "null".
        StringBuilder firstTextBuilder = new StringBuilder(decode(24, 28, 1844)).append(titleText);
        firstText.setText(firstTextBuilder.toString());

        StringBuilder secondTextBuilder = new StringBuilder(decode(28, 32, 1865)).append(descText);
        secondText.setText(secondTextBuilder.toString());
    }

    public void setCallback(AdView.AdCallback callback) {
        this.callback = callback;
    }
}
