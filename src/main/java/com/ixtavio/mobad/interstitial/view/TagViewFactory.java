/*
 * Builds the small ad tag label, adds it to the given parent and returns it. The label is a
 * single-line, centred TextView that stays hidden unless the template enables tags. When tags are
 * enabled, the background is a built-in drawable for two recognised tag types, else an image
 * loaded from the template's tag URL, else a rounded colour fill that shows the tag text. Image
 * backgrounds fix the label at 26 by 12 dp, while the text fallback wraps its content.
 */
package com.ixtavio.mobad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.res.image.DrawableLoader;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.ui.data.AdData3;

public class TagViewFactory {

    /**
     * Read only through decode, by ranges. Both colour strings, the two tag type names, the
     * drawable name and the log text all come from here.
     */
    private static short[] ENCODED = {4270, 4299, 4299, 4299, 4299, 4299, 4299, 8280, 8286, 1356, 1354, 1393, 1359, 1374, 1351, 6513, 6510, 6513, 6509, 6465, 6515, 6513, 6522, 6507, 6514, 6523, 6465, 6524, 6519, 6500, 6465, 6507, 6519, 6465, 6525, 6515, 6512, 6465, 6524, 6522, 6465, 6514, 6513, 6521, 6513, 6465, 6519, 6515, 6521, 6448, 6510, 6512, 6521, 5922, 5920, 5937, 5897, 5930, 5922, 5930, 5889, 5943, 5924, 5938, 5924, 5927, 5929, 5920, 6008, 7538, 7529, 7536, 7536, 1554, 1591, 1541, 1594, 1590, 1572, 1542, 1575, 1594, 1599, 1568, 4213, 4197, 4114, 4199, 4195, 4199, 4195, 4199, 4195};

    // Decodes an XOR-masked string from ENCODED.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * A null parent returns null before any view is made. With a parent, the label is added even
     * when it stays hidden.
     */
    public static final View createTagView(AdData3 templateData, ViewGroup viewGroup, ViewGroup.LayoutParams layoutParams) {
        Drawable drawable = null;
        if (viewGroup == null) {
            return null;
        }
        Context context = viewGroup.getContext();
        TextView textView = new TextView(context);
        textView.setPadding(DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f), DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f));
        textView.setTextColor(Color.parseColor(decode(0, 7, 4237)));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the text is 8 dp. Gravity 17 is
        // Gravity.CENTER, and visibility 8 is View.GONE until a tag is enabled.
        textView.setTextSize(1, 8.0f);
        textView.setGravity(17);
        textView.setMaxEms(6);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setSingleLine();
        textView.setVisibility(8);
        if (layoutParams == null) {
            // -2 is ViewGroup.LayoutParams.WRAP_CONTENT. Supplied params are used as they are, and
            // their width and height are overwritten below.
            layoutParams = new ViewGroup.LayoutParams(-2, -2);
        }
        if (templateData != null && templateData.tagEnabled) {
            String tagType = templateData.tagType;
            if (!StringUtils.isEmpty(tagType)) {
                // 65535 is (char) -1 and means no tag type matched. The hash code comparison picks
                // a candidate and equals confirms it, as a string switch does.
                char index = 65535;
                int hashCode = tagType.hashCode();
                if (hashCode != -1394031459) {
                    if (hashCode == 3138 && tagType.equals(decode(7, 9, 8250))) {
                        index = 0;
                    }
                } else if (tagType.equals(decode(9, 15, 1326))) {
                    index = 1;
                }
                // Both recognised types use the same built-in drawable. Any other type falls back
                // to the template's tag image when it has a URL.
                if (index == 0 || index == 1) {
                    drawable = DrawableLoader.getDrawable(context, decode(15, 53, 6430));
                } else if (templateData.tagImage != null && !StringUtils.isEmpty(templateData.tagImage.url)) {
                    drawable = ClickChecker.getDrawable(context, templateData.tagImage.url);
                }
            }
            Logger.debug(decode(73, 84, 1619), decode(53, 69, 5957) + (drawable != null ? drawable : decode(69, 73, 7452)));
            // An empty tag type leaves drawable null and lands in the text branch below, as does
            // an unmatched type without an image URL.
            if (drawable != null) {
                ClickChecker.setBackground(textView, drawable);
                // Image tags get a fixed 26 x 12 dp box, converted to pixels for this context.
                layoutParams.width = DisplayUtils.dpToPx(context, 26.0f);
                layoutParams.height = DisplayUtils.dpToPx(context, 12.0f);
            } else {
                GradientDrawable gradientDrawable = new GradientDrawable();
                gradientDrawable.setColor(Color.parseColor(decode(84, 93, 4182)));
                gradientDrawable.setCornerRadius(5.0f);
                ClickChecker.setBackground(textView, gradientDrawable);
                // With no tag text, the label keeps its coloured background but shows no text.
                if (!StringUtils.isEmpty(templateData.tagText)) {
                    textView.setText(templateData.tagText);
                }
                layoutParams.width = -2;
                layoutParams.height = -2;
            }
            // 0 is View.VISIBLE. The label is shown only when tags are enabled, whichever
            // background was chosen.
            textView.setVisibility(0);
        }
        viewGroup.addView(textView, layoutParams);
        return textView;
    }
}
