/*
 * Builds a splash screen layout in code. A full-size image fills the root. A horizontally centered
 * block holds a rounded icon, a title and a description stacked under one another. A button sits
 * near the bottom. The constructor creates every view before bindData fills them in. The icon
 * bitmap is decoded once, shown in the icon and also blurred for the background image view.
 * setCallback sends taps on the root and on the button to the config with different click types.
 * release detaches the views and recycles the three bitmaps this class holds.
 */
package com.ixtavio.mobad.splash.view.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.io.res.ResourceLoader;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.ui.widget.common.BlurUtils;
import com.ixtavio.cmn.ui.widget.common.ButtonTextView;
import com.ixtavio.cmn.ui.widget.common.CornerImageView;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.splash.view.SplashViewUtils;
import com.ixtavio.mobad.splash.view.callback.SplashViewConfig;

/**
 * Splash view with an icon, a title, a description and a button.
 */
public class SplashInfoView implements SplashContentView {

    private final Context context;
    /**
     * Root returned by getView. Every other view is added either to it or to the content block
     * inside it.
     */
    private final RelativeLayout rootLayout;
    private ImageView logoView;
    private CornerImageView iconView;
    private TextView descView;
    private TextView titleView;
    private ButtonTextView buttonView;

    /**
     * Bitmaps owned by this view and recycled in release. Each field is set to null after
     * recycling, so a second release skips it.
     */
    private Bitmap defaultLogo;
    private Bitmap blurBitmap;
    private Bitmap iconBitmap;

    /**
     * Table read only through decode. Resource names, the log tag and the log messages are slices
     * of it.
     */
    private static short[] encoded = {2138, 2117, 2138, 2118, 2154, 2136, 2138, 2129, 2112, 2137, 2128, 2154, 2135, 2140, 2127, 2154, 2112, 2140, 2154, 2117, 2138, 2119, 2113, 2154, 2118, 2117, 2137, 2132, 2118, 2141, 2154, 2140, 2134, 2138, 2139, 2154, 2135, 2130, 2154, 2140, 2136, 2130, 2075, 2117, 2139, 2130, 9860, 9883, 9860, 9880, 9908, 9862, 9860, 9871, 9886, 9863, 9870, 9908, 9865, 9858, 9873, 9908, 9886, 9858, 9908, 9880, 9883, 9863, 9866, 9880, 9859, 9908, 9887, 9858, 9887, 9863, 9870, 9908, 9887, 9885, 9908, 9863, 9870, 9869, 9887, 9908, 9880, 9858, 9871, 9870, 9908, 9858, 9862, 9868, 9925, 9883, 9861, 9868, 5458, 5453, 5458, 5454, 5474, 5456, 5458, 5465, 5448, 5457, 5464, 5474, 5471, 5460, 5447, 5474, 5448, 5460, 5474, 5454, 5453, 5457, 5468, 5454, 5461, 5474, 5449, 5460, 5449, 5457, 5464, 5474, 5449, 5451, 5474, 5455, 5460, 5466, 5461, 5449, 5474, 5454, 5460, 5465, 5464, 5474, 5460, 5456, 5466, 5395, 5453, 5459, 5466, 9460, 9451, 9460, 9448, 9412, 9462, 9460, 9471, 9454, 9463, 9470, 9412, 9465, 9458, 9441, 9412, 9454, 9458, 9412, 9451, 9460, 9449, 9455, 9412, 9448, 9451, 9463, 9466, 9448, 9459, 9412, 9468, 9449, 9466, 9451, 9459, 9458, 9464, 9412, 9462, 9458, 9443, 9412, 9466, 9471, 9412, 9465, 9468, 9412, 9458, 9462, 9468, 9397, 9451, 9461, 9468, 2701, 2706, 2701, 2705, 2749, 2703, 2701, 2694, 2711, 2702, 2695, 2749, 2688, 2699, 2712, 2749, 2711, 2699, 2749, 2705, 2706, 2702, 2691, 2705, 2698, 2749, 2689, 2702, 2699, 2689, 2697, 2749, 2688, 2700, 2749, 2699, 2703, 2693, 2764, 2706, 2700, 2693, 5827, 5860, 5886, 5871, 5880, 5849, 5882, 5862, 5867, 5881, 5858, 5806, 5837, 5880, 5867, 5882, 5858, 5859, 5865, 5831, 5859, 5874, 5831, 5867, 5886, 5871, 5880, 5859, 5867, 5862, 5852, 5859, 5871, 5885, 8003, 8039, 8013, 8001, 8000, 8044, 8007, 8026, 8003, 8015, 8030, 7936, 8028, 8011, 8013, 8023, 8013, 8002, 8011, 7942, 7943, 5923, 5900, 5929, 5900, 5927, 5946, 5923, 5935, 5950, 5984, 5948, 5931, 5933, 5943, 5933, 5922, 5931, 5990, 5991, 7860, 7835, 7861, 7852, 7851, 7835, 7856, 7853, 7860, 7864, 7849, 7927, 7851, 7868, 7866, 7840, 7866, 7861, 7868, 7921, 7920, 5846, 5847, 5825, 5830, 5824, 5853, 5835, 5873, 5824, 5847, 5843, 5830, 5851, 5828, 5847};
    // Decodes a string from the encoded table
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * The order matters. initLogo adds the full-size image first, so it lies beneath its later
     * siblings. initContent creates iconView, titleView and descView, and initButton creates
     * buttonView. All of these must exist before bindData, which uses iconView and logoView
     * without null checks.
     */
    public SplashInfoView(Context context, String title,String desc,String btnDes, MaterialFileData materialFileData) {
        this.context = context;
        rootLayout = new RelativeLayout(this.context);
        initLogo();
        initContent();
        initButton();
        bindData(title,desc,btnDes, materialFileData);
    }

    /**
     * Wraps the 85dp rounded icon in a 109dp square frame with a loaded drawable background, then
     * centers the frame horizontally (rule 14). The padding fits the icon exactly: 12 + 85 + 12 =
     * 109 across and 8 + 85 + 16 = 109 down. Id 2 is the anchor that the title is placed below.
     */
    private void addIconLayout(RelativeLayout surface) {
        RelativeLayout iconLayout = new RelativeLayout(context);
        iconLayout.setId(2);

        int iconPadLeft = DisplayUtils.dpToPx(context, 12.0f);
        int iconPadTop = DisplayUtils.dpToPx(context, 8.0f);
        int iconPadRight = DisplayUtils.dpToPx(context, 12.0f);
        int iconPadBottom = DisplayUtils.dpToPx(context, 16.0f);
        iconLayout.setPadding(iconPadLeft, iconPadTop, iconPadRight, iconPadBottom);
        ClickChecker.setBackground(iconLayout, ResourceLoader.loadDrawable(context, decode(0, 46, 2101)));

        iconView = new CornerImageView(context, 33.0f);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams iconViewLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 85.0f), DisplayUtils.dpToPx(context, 85.0f));
        SplashViewUtils.addViewSafely(iconLayout, iconView, iconViewLp);

        RelativeLayout.LayoutParams iconLayoutLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 109.0f), DisplayUtils.dpToPx(context, 109.0f));
        iconLayoutLp.addRule(14);
        SplashViewUtils.addViewSafely(surface, iconLayout, iconLayoutLp);
    }

    /**
     * Visibility 8 is View.GONE and 0 is VISIBLE, so null or empty text collapses the view and
     * frees its space. The text is set either way, so a hidden view holds the empty value.
     */
    private void setTextOrHide(TextView textView, String oriText) {
        if (textView != null) {
            textView.setVisibility(TextUtils.isEmpty(oriText) ? 8 : 0);
            textView.setText(oriText);
        }
    }

    /**
     * When a file is given, its URL is decoded to an 85dp square bitmap, the same size as the
     * icon. That bitmap is blurred for the background image view and shown as is in the icon. If
     * decoding fails, the default image stays and the icon is left empty. If only the blur fails,
     * just the background step is skipped. Button text alone decides whether the button shows,
     * since initButton starts it hidden.
     */
    private void bindData(String title,String desc,String btnDes, MaterialFileData materialFileData) {
        if (materialFileData != null) {
            iconBitmap = ClickChecker.decodeBitmap(materialFileData.getUrl(), DisplayUtils.dpToPx(context, 85.0f), DisplayUtils.dpToPx(context, 85.0f));
            if (iconBitmap != null) {
                blurBitmap = BlurUtils.blur(this.context, iconBitmap, 75, 0.25f, 56.0f);
                if(blurBitmap != null) {
                    ClickChecker.setBackground(logoView, new BitmapDrawable(this.context.getResources(), blurBitmap));
                }
                iconView.setImageBitmap(iconBitmap);
            }
        }

        setTextOrHide(titleView, title);
        setTextOrHide(descView, desc);
        setTextOrHide(buttonView, btnDes);
    }

    private void addTitleView(RelativeLayout surface) {
        titleView = new TextView(context);
        titleView.setId(3);
        titleView.setGravity(17);
        titleView.setTextColor(-1);
        titleView.setTextSize(1, 22.0f);
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        titleView.setMaxEms(9);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();

        Drawable leftDrawable = ResourceLoader.loadDrawable(context, decode(46, 98, 9963));
        // Both side drawables are half as wide as they are tall, sized from 22sp converted to
        // pixels, and that half width is also the padding. For example, if 22sp is 66px, each
        // drawable is 33×66 with 33px padding.
        leftDrawable.setBounds(0, 0, DisplayUtils.spToPx(context, 22.0f) / 2, DisplayUtils.spToPx(context, 22.0f));
        Drawable rightDrawable = ResourceLoader.loadDrawable(context, decode(98, 151, 5437));
        rightDrawable.setBounds(0, 0, DisplayUtils.spToPx(context, 22.0f) / 2, DisplayUtils.spToPx(context, 22.0f));
        titleView.setCompoundDrawables(leftDrawable, null, rightDrawable, null);
        titleView.setCompoundDrawablePadding(DisplayUtils.spToPx(context, 22.0f) / 2);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        // Rule 3 is BELOW, anchored to id 2, the icon frame. Rule 14 centers the title
        // horizontally.
        layoutParams.addRule(3, 2);
        layoutParams.addRule(14);
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 12.0f);
        SplashViewUtils.addViewSafely(surface, titleView, layoutParams);
    }

    /**
     * Adds a match-parent image (-1 for both sizes) that stretches the default bitmap with FIT_XY.
     * bindData may later give this same view a blurred background.
     */
    private void initLogo() {
        logoView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        logoView.setScaleType(ImageView.ScaleType.FIT_XY);
        defaultLogo = ResourceLoader.loadBitmap(context, decode(151, 207, 9371));
        logoView.setImageBitmap(defaultLogo);
        SplashViewUtils.addViewSafely(rootLayout, logoView, layoutParams);
    }

    /**
     * White 15sp single-line text, capped at 13 ems and ellipsized. It sits BELOW id 3, the title,
     * with a 10dp gap, and is centered.
     */
    private void addDescView(RelativeLayout surface) {
        descView = new TextView(context);
        descView.setGravity(17);
        descView.setTextColor(-1);
        descView.setTextSize(1, 15.0f);
        descView.setMaxEms(13);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        layoutParams.addRule(3, 3);
        layoutParams.addRule(14);
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 10.0f);
        SplashViewUtils.addViewSafely(surface, descView, layoutParams);
    }

    /**
     * The content block wraps its children and is centered horizontally in the root. Its top
     * margin, in dp, comes from getContentTopMargin, so the screens matched there push the block
     * further down.
     */
    private void initContent() {
        RelativeLayout contentLayout = new RelativeLayout(context);
        contentLayout.setGravity(1);
        addIconLayout(contentLayout);
        addTitleView(contentLayout);
        addDescView(contentLayout);

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(-2, -2);
        lp.addRule(14);
        lp.topMargin = DisplayUtils.dpToPx(context, (float) getContentTopMargin());
        SplashViewUtils.addViewSafely(rootLayout, contentLayout, lp);
    }

    /**
     * Checks run from the tallest screens down. A screen matched by isRatio211 or isTallScreen
     * gets 202dp, one matched by isRatio20 gets 182dp, and any other gets 144dp. The result is in
     * dp and converted by the caller.
     */
    private int getContentTopMargin() {
        if (SplashViewUtils.isRatio211(context) || SplashViewUtils.isTallScreen(context)) {
            return 202;
        }
        if (SplashViewUtils.isRatio20(context)) {
            return 182;
        }
        return 144;
    }

    /**
     * The same loaded resource name is passed as both background arguments of ButtonTextView. The
     * button is 176×38dp, centered horizontally and aligned to the parent bottom (rule 12) with a
     * 40dp margin. It starts GONE until bindData sets non-empty text.
     */
    private void initButton() {
        String background = decode(207, 249, 2786);
        buttonView = new ButtonTextView(context, background, background);
        buttonView.setGravity(17);
        buttonView.setTextColor(-1);
        buttonView.setTextSize(1, 20.0f);
        buttonView.setVisibility(8);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 176.0f), DisplayUtils.dpToPx(context, 38.0f));
        layoutParams.addRule(14);
        layoutParams.addRule(12);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(context, 40.0f);
        SplashViewUtils.addViewSafely(rootLayout, buttonView, layoutParams);
    }

    @Override
    public View getView() {
        return this.rootLayout;
    }

    /**
     * The root reports CONTENT and the button reports BUTTON. Each view gets its own touch array,
     * so the coordinates belong to the view that was tapped.
     */
    @Override
    public void setCallback(SplashViewConfig splashViewConfig) {
        SplashViewUtils.setupClickListener(rootLayout, ClickType.CONTENT, splashViewConfig);
        SplashViewUtils.setupClickListener(buttonView, ClickType.BUTTON, splashViewConfig);
    }

    /**
     * Detaches all views first, so no attached view still draws a bitmap after it is recycled.
     * Each bitmap that is present and not yet recycled is then recycled and its field set to null.
     * Any exception is logged with the tag instead of thrown, so the teardown never fails its
     * caller.
     */
    @Override
    public void release() {
        String tag = decode(249, 283, 5770);
        try {
            if (rootLayout != null) {
                rootLayout.removeAllViews();
            }
            if (iconBitmap != null && !iconBitmap.isRecycled()) {
                iconBitmap.recycle();
                iconBitmap = null;
                Logger.debug(tag, decode(283, 304, 7982));
            }
            if (defaultLogo != null && !defaultLogo.isRecycled()) {
                defaultLogo.recycle();
                defaultLogo = null;
                Logger.debug(tag, decode(304, 323, 5966));
            }
            if (blurBitmap != null && !blurBitmap.isRecycled()) {
                blurBitmap.recycle();
                blurBitmap = null;
                Logger.debug(tag, decode(323, 344, 7897));
            }
            // Clearing the text also hides the title and description through setTextOrHide. The
            // button keeps its text and visibility.
            setTextOrHide(titleView, "");
            setTextOrHide(descView, "");
        } catch (Exception e) {
            Logger.warn(tag, decode(344, 359, 5810), e);
        }
    }
}
