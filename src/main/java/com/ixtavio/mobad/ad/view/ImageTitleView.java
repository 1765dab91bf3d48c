/*
 * Builds a vertical, horizontally centred stack of an icon, a title and a subtitle, which stays
 * hidden until data arrives. The constructor creates and adds the three children once. bind then
 * fills them, gives this view RelativeLayout parameters whose top margin depends on the
 * orientation value, and shows it. Because those parameters are RelativeLayout ones, the view
 * expects a RelativeLayout parent.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.banner.ScaledImageView;

/**
 * @Description: 图标、标题与副标题视图
 */
public class ImageTitleView extends LinearLayout {
    /**
     * Character data for decode. Each slice is only meaningful when it is read with the key passed
     * at its own call site.
     */
    private static short[] ENCODED = {2027, 2040, 2040, 2040, 2040, 2040, 2040, 1089, 1114, 1106, 1106, 1106, 1106, 1106,
            1106, 1106};

    /**
     * 图标
     */
    private ScaledImageView icon;

    /**
     * 标题
     */
    private TextView titleView;

    private TextView subtitleView;

    /**
     * Rebuilds a string from ENCODED[start, end) by XOR-ing each entry with key and narrowing it
     * to char. end must not be below start or beyond the table length, or the allocation or the
     * indexing throws.
     */
    private static String decode(int start, int end, int key) {
        char[] out = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            out[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(out);
    }

    /**
     * 外部构造
     */
    public ImageTitleView(Context context) {
        super(context);
        initViews();
    }

    /**
     * 初始化视图
     */
    private void initViews() {
        setGravity(Gravity.CENTER_HORIZONTAL);
        setOrientation(VERTICAL);

        // Like every size in this view, the 14dp argument is converted to pixels first, so the
        // look scales with screen density.
        icon = new ScaledImageView(getContext(), DisplayUtils.dpToPx(getContext(), 14));
        LayoutParams imageParams = new LayoutParams(DisplayUtils.dpToPx(getContext(), 70), DisplayUtils.dpToPx(getContext(), 70));
        // FIT_START keeps the aspect ratio and pins the image to the top-left of the fixed 70dp by
        // 70dp box.
        icon.setScaleType(ImageView.ScaleType.FIT_START);
        icon.setLayoutParams(imageParams);

        titleView = new TextView(getContext());
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 24);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        titleParams.topMargin = DisplayUtils.spToPx(getContext(), 6);
        // Color.parseColor throws IllegalArgumentException if the decoded text is not a colour
        // string it accepts.
        titleView.setTextColor(Color.parseColor(decode(0, 7, 1992)));
        titleView.setLayoutParams(titleParams);

        subtitleView = new TextView(getContext());
        subtitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        LayoutParams subParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        subParams.topMargin = DisplayUtils.dpToPx(getContext(), 2);
        subtitleView.setTextColor(Color.parseColor(decode(7, 16, 1122)));
        subtitleView.setLayoutParams(subParams);

        addView(icon);
        addView(titleView);
        addView(subtitleView);

        // INVISIBLE hides the view but keeps its space in layout. bind switches it to VISIBLE.
        setVisibility(INVISIBLE);
    }

    /**
     * 配置自身在父布局中的位置，orientation 为 0 时顶部间距更大
     */
    private void updateLayout(int orientation) {
        // Replaces any parameters the parent assigned: full parent width and wrapped height.
        // Orientation 0 gives a 200dp top margin, and any other value gives 50dp.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        if (orientation == 0) {
            layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 200);
        } else {
            layoutParams.topMargin = DisplayUtils.dpToPx(getContext(), 50);
        }

        setLayoutParams(layoutParams);
    }

    /**
     * 绑定数据
     *
     * @param iconData 图标位图
     * @param txtTitle 标题
     * @param txtSub   副标题
     */
    public void bind(int orientation, Bitmap iconData, String txtTitle, String txtSub) {
        // The icon is always replaced, so a null bitmap clears it. The title and subtitle are only
        // overwritten when non-empty, so a null or empty string keeps the text from an earlier
        // bind.
        icon.setImageBitmap(iconData);
        if (!TextUtils.isEmpty(txtTitle)) {
            titleView.setText(txtTitle);
        }
        if (!TextUtils.isEmpty(txtSub)) {
            subtitleView.setText(txtSub);
        }
        updateLayout(orientation);
        setVisibility(VISIBLE);
    }
}
