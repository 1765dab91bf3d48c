/*
 * Builds a banner view that shows the host app's icon beside a centred title and subtitle column,
 * and returns that tree from getView. The constructor builds the whole view hierarchy at once, and
 * child views refer to their siblings by the fixed ids 2 and 3. The static extractValue works
 * apart from the view: it takes an installed package's app label, cuts one delimited section out
 * of it, then cuts it at a marker character. Every literal string, including colours, log tags and
 * delimiters, comes from decode's character table.
 */
package com.ixtavio.mobad.banner;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.mobad.api.splash.AdAppInfo;

public class TitleBannerView implements AdAppInfo {
    /**
     * Outer RelativeLayout returned by getView; it is set only by buildLayout.
     */
    private ViewGroup rootView;
    private Context context;
    private String title;
    private String subtitle;

    /**
     * All of the class's literal text comes from slices of this table, so changing any entry
     * changes the strings at those offsets.
     */
    private static short[] encodedChars = new short[]{1347, 1376, 1404, 1393, 1379, 1400, 1362, 1407, 1380, 1380, 1407, 1405, 1361, 1378, 1397, 1393, 3335, 871, 2851, 2856, 2849, 2858, 2863, 2869, 2862, 2918, 2848, 2863, 2868, 2869, 2866, 2939, 1033, 1088, 1099, 1090, 1097, 1100, 1110, 1101, 1029, 1097, 1092, 1110, 1105, 1048, -209, -3193, 3279, 3268, 3269, 3266, 3273, 3295, 3273, 3212, 3274, 3269, 3294, 3295, 3288, 3217, 7937, 8014, 8005, 8004, 8003, 8008, 8030, 8008, 7949, 8001, 8012, 8030, 8025, 7952, 7702, 4362, 4353, 4360, 4355, 4358, 4380, 4359, 4431, 4418, 4431, 4434, 10277, 3615, 3604, 3605, 3602, 3609, 3599, 3609, 3676, 11880, 3676, 3649, 3464, 3466, 3483, 3502, 3487, 3487, 3499, 3466, 3465, 3470, 3482, 3459, 3483, 3515, 3462, 3483, 3459, 3466, 3538, 5974, 5957, 5956, 5957, 5957, 5958, 5955, 1214, 1275, 1275, 1275, 1275, 1275, 1275, 8363, 8425, 8425, 8425, 8425, 8425, 8425};


    public TitleBannerView(Context context, String title, String subtitle){
        // Only the application context is kept, and every child view is created with it; a null
        // context throws here.
        this.context = context.getApplicationContext();
        this.title = title;
        this.subtitle = subtitle;
        // Title and subtitle must be set before this call, because buildLayout reads them.
        buildLayout();
    }

    /**
     * 获取内容数据
     */
    public static String extractValue(Context context, String packageName) {
        String tag = decode(0, 16, 1296);
        String appLabel = "";

        try {
            // With a null context or empty package name the method skips all work and returns the
            // empty string.
            if (context != null && !StringUtils.isEmpty(packageName)) {
                appLabel = PackageUtils.getAppLabel(context, packageName);
                if (!StringUtils.isEmpty(appLabel) && appLabel.length() > 0) {
                    // Both delimiters are single characters, and indexOf finds only the first
                    // occurrence of each.
                    int indexL = appLabel.indexOf(decode(16, 17, 3375));
                    int indexR = appLabel.indexOf(decode(17, 18, 846));
                    Logger.debug(tag, decode(18, 32, 2886) + indexL + decode(32, 46, 1061) + indexR);
                    // If either delimiter of the first pair is missing, both indices are taken
                    // again from a second pair, so the two pairs are never mixed.
                    if (-1 == indexL || -1 == indexR) {
                        indexL = appLabel.indexOf(decode(46, 47, 39));
                        indexR = appLabel.indexOf(decode(47, 48, 3214));
                        Logger.debug(tag, decode(48, 62, 3244) + indexL + decode(62, 76, 7981) + indexR);
                    }

                    // The right delimiter must come after the left one. For a label of the form
                    // head + L + inner + R + tail, the result is head + tail, with both delimiters
                    // removed.
                    if (-1 != indexL && -1 != indexR && indexR > indexL) {
                        appLabel = appLabel.substring(0, indexL) + appLabel.substring(indexR + 1, appLabel.length());
                    }

                    // The first marker, or else the second, ends the label, and everything from it
                    // onwards is dropped. A marker at index 0 leaves an empty string.
                    indexL = appLabel.indexOf(decode(76, 77, 7739));
                    Logger.debug(tag, decode(77, 88, 4463) + indexL);
                    if (-1 == indexL) {
                        indexL = appLabel.indexOf(decode(88, 89, 2097));
                        Logger.debug(tag, decode(89, 100, 3708) + indexL);
                    }

                    if (-1 != indexL) {
                        appLabel = appLabel.substring(0, indexL);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception is logged and the label built up to that point is returned, which is
            // the empty string if PackageUtils threw.
            Logger.error(tag, "", e);
        }

        Logger.debug(tag, decode(100, 119, 3567) + appLabel);
        return appLabel;
    }

    private void buildLayout(){
        rootView = new RelativeLayout(context);
        rootView.setBackgroundColor(Color.parseColor(decode(126, 133, 1181)));
        RelativeLayout row = new RelativeLayout(context);
        addIcon(row);
        addTitleRow(row, title, subtitle);
        // The row has a fixed height of 55dp and a content width, and it is centred in the root.
        RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,DisplayUtils.dpToPx(context,55.0F));
        rl.addRule(RelativeLayout.CENTER_IN_PARENT);
        rootView.addView(row, rl);
    }

    private void addIcon(RelativeLayout row){
        final ImageView iconImg = new ImageView(context);
        // The title column is placed by RIGHT_OF with this id, so the two must match.
        iconImg.setId(2);
        iconImg.setScaleType(ImageView.ScaleType.FIT_XY);
        Context appAppCtx = context;
        // Uses the icon of this context's own package, not packageName. If the icon is null, the 40dp
        // square stays empty but keeps its space.
        Drawable appDrawable = PackageUtils.getAppIcon(appAppCtx, appAppCtx.getPackageName());
        if (appDrawable != null) {
            iconImg.setImageDrawable(appDrawable);
        }
        RelativeLayout.LayoutParams iconLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,40.0F), DisplayUtils.dpToPx(context,40.0F));
        iconLp.addRule(RelativeLayout.CENTER_VERTICAL);
        row.addView(iconImg, iconLp);
    }

    private void addTitleRow(RelativeLayout row, String title, String subtitle){
        RelativeLayout rl = new RelativeLayout(context);
        addTitle(rl, title);
        addSubtitle(rl, subtitle);
        RelativeLayout.LayoutParams columnLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Places the column right of the icon sibling with id 2, with a 10dp gap.
        columnLp.addRule(RelativeLayout.RIGHT_OF, 2);
        columnLp.leftMargin = DisplayUtils.dpToPx(context,10.0F);
        row.addView(rl, columnLp);
    }

    private void addTitle(RelativeLayout titleRow, String title){
        final TextView titleText = new TextView(context);
        titleText.setText(title);
        // The subtitle is placed BELOW with this id.
        titleText.setId(3);
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.parseColor(decode(119, 126, 6005)));
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 22.0f);
        // The title is limited to 7 ems on one line and ends with an ellipsis when longer; the
        // subtitle below allows 11 ems.
        titleText.setMaxEms(7);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine();
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleRow.addView(titleText, titleLp);
    }

    private void addSubtitle(RelativeLayout titleRow, String subtitle){
        final TextView subtitleText = new TextView(context);
        subtitleText.setText(subtitle);
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setTextColor(Color.parseColor(decode(133, 140, 8328)));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13.0f);
        subtitleText.setMaxEms(11);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setSingleLine();
        RelativeLayout.LayoutParams subtitleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The subtitle sits under the title and is also pinned to the column's bottom.
        subtitleLp.addRule(RelativeLayout.BELOW, 3);
        subtitleLp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        subtitleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleRow.addView(subtitleText, subtitleLp);
    }

    @Override
    public View getView() {
        return rootView;
    }

    // Decodes a slice of the XOR-encoded character table.
    private static String decode(int start, int end, int key) {
        // Same scheme as the other banner classes: each character is the table entry XORed with
        // key, over the range from start up to but not including end.
        char[] chars = new char[end - start];

        for(int i = 0; i < end - start; ++i) {
            chars[i] = (char)(encodedChars[i + start] ^ key);
        }

        return new String(chars);
    }
}
