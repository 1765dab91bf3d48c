/*
 * Static helpers that place ad overlay views in a RelativeLayout, size the bottom banner from the
 * screen width, build a styled action TextView and report whether the screen is interactive. The
 * overlay offsets in buildLayoutParams are measured from the banner top, which getBannerHeight
 * computes.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.PowerManager;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.res.loader.ResourceLoader;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.data.AdViewData;

public class AdViewUtil {

    /**
     * Cached on first use and reused by every later call, whatever context that call passes.
     */
    private static PowerManager powerManager;

    private static short[] strings = { 4892, 4867, 4892, 4864, 4908, 4894, 4892, 4881, 4908, 4864, 4867, 4895, 4882, 4864, 4891, 4908, 4865, 4890, 4884, 4891, 4871, 4908, 4864, 4890, 4887, 4886, 4908, 4882, 4865, 4865, 4892, 4868, 4957, 4867, 4893, 4884, 9044, 9035, 9043, 9025, 9046, 3294, 3325, 3297, 3308, 3326, 3301, 3288, 3321, 3300, 3297, 3326, 2571, 2577, 2626, 2577, 2561, 2576, 2567, 2567, 2572, 2605, 2572, 2626, 2655, 2626 };

    // 按区间异或解码字符串表
    private static String decode(int s, int e, int k) {
        char[] cs = new char[e - s];
        for (int i = 0; i < e - s; ++i) {
            cs[i] = (char) (strings[s + i] ^ k);
        }
        return new String(cs);
    }

    /**
     * Returns null when either argument is null.
     */
    public static final View attachView(AdViewData adData, ViewGroup parent) {
        if (parent == null || adData == null) {
            return null;
        }
        View view = adData.viewProvider.getView();
        // Falls back to a RoundTextView when the provider gives no view.
        if (view == null) {
            view = new RoundTextView(parent.getContext());
        }
        RelativeLayout.LayoutParams lp = buildLayoutParams(parent.getContext(), adData, view);
        parent.addView(view, lp);
        // The view is added invisible, so it takes its place in the layout but the caller must
        // show it.
        view.setVisibility(View.INVISIBLE);
        return view;
    }

    private static RelativeLayout.LayoutParams buildLayoutParams(Context context, AdViewData adData, View view) {
        RelativeLayout.LayoutParams lp;
        // A RoundTextView gets a fixed 28dp height and at least 60dp of width, while other views
        // wrap their content.
        if (view instanceof RoundTextView) {
            lp = new RelativeLayout.LayoutParams(-2, DisplayUtils.dpToPx(context, 28f));
            view.setMinimumWidth(DisplayUtils.dpToPx(context, 60f));
        } else {
            lp = new RelativeLayout.LayoutParams(-2, -2);
        }

        // Position 1 puts the view 75dp above the banner top, position 2 puts it 12dp below the
        // banner top, and any other value puts it 33dp from the screen top.
        switch (adData.position) {
            case 1:
                lp.topMargin = DisplayUtils.getScreenHeight(context) - getBannerHeight(context) - DisplayUtils.dpToPx(context, 75f);
                break;
            case 2:
                lp.topMargin = DisplayUtils.getScreenHeight(context) - getBannerHeight(context) + DisplayUtils.dpToPx(context, 12f);
                break;
            default:
                lp.topMargin = DisplayUtils.dpToPx(context, 33f);
                break;
        }
        // Every case anchors to the top-right corner with a 21dp right margin.
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = DisplayUtils.dpToPx(context, 21f);
        return lp;
    }

    public static final TextView createTextView(Context context) {
        TextView tv = new TextView(context);
        // The size is given in px after dp conversion, so the text follows display density but not
        // the user's font scale.
        tv.setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.dpToPx(context, 18f));
        tv.setTextColor(Color.WHITE);
        tv.setGravity(Gravity.CENTER);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine();
        tv.setPadding(DisplayUtils.dpToPx(context, 34f), DisplayUtils.dpToPx(context, 19f), DisplayUtils.dpToPx(context, 34f), DisplayUtils.dpToPx(context, 19f));
        tv.setBackground(context.getResources().getDrawable(R.drawable.opos_mob_drawable_splash_click));
        Drawable drawable = ResourceLoader.getDrawable(context, decode(0, 36, 4979));
        // The bounds run from 1dp to 10dp across and from 1dp to 17dp down, a 9 by 16 dp icon.
        // setCompoundDrawables draws it with exactly these bounds.
        drawable.setBounds(DisplayUtils.dpToPx(context, 1.0F), DisplayUtils.dpToPx(context, 1.0F), DisplayUtils.dpToPx(context, 10.0F), DisplayUtils.dpToPx(context, 17.0F));
        tv.setCompoundDrawables(null, null, drawable, null);
        return tv;
    }

    public static final ViewGroup.LayoutParams createBottomLayoutParams(Context context) {
        // A null context yields null, not the 504 fallback height.
        if (context == null) {
            return null;
        }
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-1, getBannerHeight(context));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return lp;
    }

    public static int getBannerHeight(Context context) {
        // Rounds width × 0.3778 to the nearest integer. A 1080px-wide screen gives 408.024 + 0.5,
        // truncated to 408. A null context gives 504.
        return null != context ? (int) (DisplayUtils.getScreenWidth(context) * 0.3778F + 0.5F) : 504;
    }

    public static final PowerManager getPowerManager(Context context) {
        if (powerManager == null) {
            // The first call needs a non-null context.
            powerManager = (PowerManager) context.getSystemService(decode(36, 41, 8996));
        }
        return powerManager;
    }


    public static final boolean isScreenInteractive(Context context) {
        String name = decode(41, 52, 3213);
        // Stays true when the context or PowerManager is missing or the query throws.
        boolean isScreenOn = true;
        try {
            if (context != null) {
                PowerManager pm = getPowerManager(context);
                if (pm != null) {
                    // isInteractive exists from API 20 (KITKAT_WATCH); older releases fall back to
                    // isScreenOn.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT_WATCH) {
                        isScreenOn = pm.isInteractive();
                    } else {
                        isScreenOn = pm.isScreenOn();
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(name, "", e);
        }
        Logger.debug(name, decode(52, 66, 2658) + isScreenOn);
        return isScreenOn;
    }


}
