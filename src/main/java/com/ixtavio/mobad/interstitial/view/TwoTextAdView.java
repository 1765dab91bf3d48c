/*
 * Builds a two-text ad card inside bottomLayout. It layers a 240x95 dp top banner drawable, a 60
 * dp avatar centred over that banner, the title text, and a 240x120 dp container holding a bold
 * title and a description. onMaterialLoaded decodes the ad icon into the avatar and fills both
 * texts, so buildLayout must run first to create those views. destroy recycles the avatar bitmap
 * and clears the texts.
 */
package com.ixtavio.mobad.interstitial.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.resource.drawable.DrawableLoader;
import com.ixtavio.cmn.ui.widget.basic.CornerImageView;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.ui.data.AdData3;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.ui.AdView;

/**
 * 双文视图
 */
public class TwoTextAdView extends ActivityInterstitialView {

    // Decodes the chars encodedChars[start, end) by XOR with key.
    private static String decrypt(int start, int end, int key) {
        // Returns end - start chars, each the low 16 bits of key XOR the stored value.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }
    /**
     * Read in the fixed ranges 0-50, 50-100, 100-107, 107-114, 114-136, 136-157, 157-179 and
     * 179-200, each with its own key.
     */
    private static short[] encodedChars = {1542, 1561, 1542, 1562, 1590, 1540, 1542, 1549, 1564, 1541, 1548, 1590, 1547, 1536, 1555,
        1590, 1564, 1536, 1590, 1536, 1543, 1565, 1548, 1563, 1562, 1565, 1536, 1565, 1536, 1544, 1541, 1590, 1536, 1546, 1542, 1543,
        1590, 1563, 1541, 1590, 1547, 1550, 1590, 1536, 1540, 1550, 1607, 1539, 1561, 1550, 5719, 5704, 5719, 5707, 5735, 5717, 5719,
        5724, 5709, 5716, 5725, 5735, 5722, 5713, 5698, 5735, 5709, 5713, 5735, 5713, 5718, 5708, 5725, 5706, 5707, 5708, 5713, 5708,
        5713, 5721, 5716, 5735, 5708, 5725, 5696, 5708, 5735, 5706, 5716, 5735, 5722, 5727, 5735, 5713, 5717, 5727, 5654, 5704, 5718,
        5727, 3430, 3447, 3363, 3447, 3363, 3447, 3363, 6790, 6813, 6851, 6813, 6851, 6813, 6851, 8101, 8080, 8067, 8082, 8074, 8075,
        8065, 8111, 8075, 8090, 8107, 8076, 8086, 8071, 8080, 8081, 8086, 8075, 8086, 8075, 8067, 8078, 4959, 4936, 4931, 4937, 4936,
        4959, 4877, 4954, 4932, 4953, 4933, 4877, 4937, 4940, 4953, 4940, 4877, 4931, 4952, 4929, 4929, 2061, 2104, 2091, 2106, 2082,
        2083, 2089, 2055, 2083, 2098, 2051, 2084, 2110, 2095, 2104, 2105, 2110, 2083, 2110, 2083, 2091, 2086, 3668, 3696, 3674, 3670,
        3671, 3707, 3664, 3661, 3668, 3672, 3657, 3607, 3659, 3676, 3674, 3648, 3674, 3669, 3676, 3601, 3600};




    /**
     * Holds the avatar bitmap decoded from adData.icon. destroy recycles it.
     */
    private Bitmap bitmap = null;
    private TextView descView;
    private CornerImageView avatarView;
    private TextView titleView;
    public TwoTextAdView(Activity context, int orientation, AdView.AdCallback adCallback) {
        super(context, orientation, adCallback);
    }

    /**
     * The banner drawable is looked up by a decoded resource name and put in a 240x95 dp rounded
     * view at the top. No field keeps a reference to it.
     */
    private void addTopBanner(RelativeLayout relativeLayout) {

        RoundImageView roundImageView = new RoundImageView(activity, 14f);

        Drawable drawable = DrawableLoader.getDrawable(activity, decrypt(0, 50, 1641));
        roundImageView.setImageDrawable(drawable);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity, 240f), DisplayUtils.dpToPx(activity, 95f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(roundImageView, layoutParams);
    }

    /**
     * Placed at the top with a 19 dp margin, the 60 dp avatar spans 19-79 dp from the top, inside
     * the 95 dp banner.
     */
    private void addAvatarView(RelativeLayout relativeLayout) {
        avatarView = new CornerImageView(activity, 20f);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity, 60f), DisplayUtils.dpToPx(activity, 60f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 19f);
        relativeLayout.addView(avatarView, layoutParams);
    }

    /**
     * The container is 240x120 dp, sits above the sibling with id 3 in the same layout, and gets a
     * drawable background found by a decoded name.
     */
    private void addTextContainer(RelativeLayout relativeLayout) {
        RelativeLayout titleSubtitleContainer = new RelativeLayout(activity);

        Drawable drawable = DrawableLoader.getDrawable(activity, decrypt(50, 100, 5688));
        ClickChecker.setBackground(titleSubtitleContainer, drawable);
        addTitleView(titleSubtitleContainer);
        addDescView(titleSubtitleContainer);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity, 240f), DisplayUtils.dpToPx(activity, 120f));
        layoutParams.addRule(RelativeLayout.ABOVE, 3);
        relativeLayout.addView(titleSubtitleContainer, layoutParams);
    }
    private void addTitleView(RelativeLayout relativeLayout) {
        titleView = new TextView(activity);
        // Gravity 17 is Gravity.CENTER.
        titleView.setGravity(17);
        titleView.setTextColor(Color.parseColor(decrypt(100, 107, 3397)));
        titleView.setTextSize(1, 17.0F);
        // Style 1 is Typeface.BOLD.
        titleView.setTypeface(Typeface.defaultFromStyle(1));
        titleView.setMaxEms(9);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // The title sits 39 dp below the container's top and the description 35 dp above its
        // bottom, which leaves 46 dp between those margins in the 120 dp container.
        layoutParams.topMargin = DisplayUtils.dpToPx(activity, 39f);
        relativeLayout.addView(titleView, layoutParams);
    }


    private void addDescView(RelativeLayout relativeLayout) {
        descView = new TextView(activity);
        descView.setGravity(17);
        descView.setTextColor(Color.parseColor(decrypt(107, 114, 6821)));
        descView.setTextSize(1, 14.0F);
        descView.setMaxEms(13);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.bottomMargin = DisplayUtils.dpToPx(activity, 35f);
        relativeLayout.addView(descView, layoutParams);
    }

    @Override
    public void onMaterialLoaded(AdResponse adResponse) {


        AdData3 adData = null;
        if (adResponse != null) {
            adData = adResponse.getAdData();
        }
        if (adData == null) {

            // Logs and returns when the response or its ad data is null, so nothing is bound or
            // filled.
            Logger.debug(decrypt(114, 136, 8162), decrypt(136, 157, 4909));
            return;
        }

        addExternalView(adData, bottomLayout);
        showContentDefault(true, adData.iconStyle);
        setTitle(adData);
        bindClickListener(titleText);
        bindSecondaryClick((View) bottomLayout);
        updateIcon(adData.iconStyle);

        // The avatar is only loaded when an icon with a non-empty url exists. Otherwise it stays
        // empty, but the texts below are still set.
        if (adData.icon != null && !TextUtils.isEmpty(adData.icon.url)) {
            String imageUrl = adData.icon.url;

            // Decoded for the avatar's own 60x60 dp box. A null result leaves the avatar
            // unchanged.
            bitmap = ClickChecker.decodeBitmap(imageUrl, DisplayUtils.dpToPx(activity, 60f), DisplayUtils.dpToPx(activity, 60f));
            if (bitmap != null) {

                avatarView.setImageBitmap(bitmap);
            }
        }

        setTextOrEmpty(titleView, adData.title);
        setTextOrEmpty(descView,adData.description);
    }


    @Override
    public void buildLayout() {

        // Adds the banner, avatar, title text and text container in that order to bottomLayout,
        // which is then centred at 240x234 dp in contentLayout.
        addTopBanner(bottomLayout);
        addAvatarView(bottomLayout);
        addTitleText(bottomLayout);
        addTextContainer(bottomLayout);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity, 240f), DisplayUtils.dpToPx(activity, 234f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(bottomLayout, layoutParams);
    }

    @Override
    public void destroy() {

        String tag = decrypt(157, 179, 2122);
        try {

            // The isRecycled check stops a double recycle, and the texts are cleared even when
            // there was no bitmap.
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                bitmap.recycle();
                bitmap = null;

                Logger.debug(tag, decrypt(179, 200, 3641));
            }
            setTextOrEmpty(titleView, "");
            setTextOrEmpty(descView, "");
        } catch (Exception e) {
            // Any exception in the block above is logged with an empty message and swallowed.
            Logger.debug(tag, "");
        }
    }




}
