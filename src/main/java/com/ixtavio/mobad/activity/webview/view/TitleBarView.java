/*
 * Builds a title bar for a web-view page. The bar is a LinearLayout that matches its parent's
 * width, is 43.33 dp high and holds one centered TextView with an icon to the left of its text.
 * The constructor runs setup, which builds the views and then attaches a listener that forwards
 * label taps to WebViewCallback.onTitleBarClick. Drawable names, the text color and the label text
 * are decoded from the shared table while the views are built. Callers take the finished root
 * through getView.
 */
package com.ixtavio.mobad.activity.webview.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.res.drawable.DrawableUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.ui.widget.util.ViewUtils;
import com.ixtavio.mobad.activity.webview.callback.WebViewCallback;

public class TitleBarView {
    /**
     * Four contiguous slices are read: 0–35 and 35–64 go to DrawableUtils.getDrawable, 64–71 to
     * Color.parseColor and 71–73 become the label text. Negative entries still decode because only
     * the low 16 bits reach the char.
     */
    private static short[] encoded = {5541, 5525, 5545, 5543, 5540, 5525, 5544, 5539, 5552, 5525, 5567, 5539, 5525, 5565,
            5551, 5544, 5525, 5566, 5539, 5566, 5542, 5551, 5525, 5544, 5547, 5560, 5525, 5544, 5549, 5604, 5619, 5604,
            5562, 5540, 5549, 1098, 1146, 1094, 1096, 1099, 1146, 1095, 1100, 1119, 1146, 1104, 1100, 1146, 1106, 1088,
            1095, 1146, 1094, 1097, 1098, 1110, 1088, 1146, 1095, 1099, 1035, 1109, 1099, 1090, 4403, 4386, 4465, 4467,
            4391, 4393, 4389, -27665, 19173};
    private Context context;
    /**
     * container and label stay null until buildViews runs from the constructor. getView returns
     * container as built.
     */
    private LinearLayout container;
    private TextView label;
    /**
     * If this is null, bindClick attaches nothing and taps on the label have no effect.
     */
    private WebViewCallback adLandingPageListener = null;

    // 将 encoded 中 [start, end) 区间的数值与 key 异或，还原出字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public TitleBarView(Context context, WebViewCallback listener) {
        this.label = null;
        this.context = context;
        this.adLandingPageListener = listener;
        // setup reads both context and the listener, so both must be assigned before this call.
        setup();
    }

    /**
     * 构建视图并绑定点击事件
     */
    private void setup() {
        // buildViews must come first because bindClick skips its work while label is still null.
        buildViews();
        bindClick();
    }

    /**
     * 构建视图
     */
    private void buildViews() {
        container = new LinearLayout(context);
        container.setGravity(Gravity.CENTER_HORIZONTAL);
        // 43.33 dp is converted to pixels. The label below uses the same height, so it fills the
        // bar vertically.
        container.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 43.33f)));
        ViewUtils.setBackground(container, DrawableUtils.getDrawable(context, decode(0, 35, 5578)));

        label = new TextView(context);
        // The decoded drawable must exist, because img is dereferenced on the next line.
        Drawable img = DrawableUtils.getDrawable(context, decode(35, 64, 1061));
        // setCompoundDrawables draws with the drawable's current bounds, so the 26×24 dp size must
        // be set before the call.
        img.setBounds(0, 0, DisplayUtils.dpToPx(context, 26f), DisplayUtils.dpToPx(context, 24f)); //设置图片宽高
        label.setCompoundDrawables(img, null, null, null);//图片放在文字左侧
        label.setGravity(Gravity.CENTER);
        label.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15f);
        // Color.parseColor throws IllegalArgumentException if the decoded string is not a valid
        // color.
        label.setTextColor(Color.parseColor(decode(64, 71, 4368)));
        label.setCompoundDrawablePadding(DisplayUtils.dpToPx(context, 2f));
        label.setText(decode(71, 73, 7227));
        container.addView(label, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT
                , DisplayUtils.dpToPx(context, 43.33f)));
    }

    private void bindClick() {
        if (label != null && this.adLandingPageListener != null) {
            this.label.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Reads the field at click time through the outer instance, which here is the
                    // listener stored by the constructor.
                    TitleBarView.this.adLandingPageListener.onTitleBarClick();
                }
            });
        }
    }

    public View getView() {
        return this.container;
    }

}
