/*
 * Builds an interstitial ad card with a subtitle, a row of three pictures, a divider, an action
 * button and a description, then fills it from ad data. buildLayout creates the views inside
 * backgroundLayout, placed by RelativeLayout rules, and must run before onMaterialLoaded, which
 * writes into those views. onMaterialLoaded adds the icon row, shows the outer box, binds texts
 * and clicks, and loads the first three icon URLs into the three pictures. Each picture keeps its
 * own bitmap field, and destroy recycles each one on its own and then clears both texts.
 */
package com.ixtavio.mobad.interstitial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.ui.widget.view.ActionButton;
import com.ixtavio.cmn.ui.widget.view.CornerImageView;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.AdData3;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.ui.data.IconInfo;

import java.util.List;

public class ThreeImageAdView extends BaseInterstitialView {
    /**
     * XOR-encoded strings: colour codes for Color.parseColor, the two ActionButton arguments, and
     * log tags and messages, each a slice read by decrypt.
     */
    private static short[] decodeTable = {5200, 5185, 5141, 5185, 5141, 5185, 5141, 9142, 9206, 9201, 9201, 9127, 9201, 9121, 8964, 8987, 8964, 8984, 9012, 8966, 8964, 8975, 8990, 8967, 8974, 9012, 8969, 8962, 8977, 9012, 8990, 8962, 9012, 8968, 8966, 8965, 9012, 8968, 8967, 8962, 8968, 8960, 9012, 8969, 8965, 9012, 8965, 8964, 8985, 8966, 8970, 8967, 9012, 8985, 8974, 8975, 9012, 8969, 8972, 9012, 8962, 8966, 8972, 9029, 8987, 8965, 8972, 6952, 6967, 6952, 6964, 6936, 6954, 6952, 6947, 6962, 6955, 6946, 6936, 6949, 6958, 6973, 6936, 6962, 6958, 6936, 6948, 6954, 6953, 6936, 6948, 6955, 6958, 6948, 6956, 6936, 6949, 6953, 6936, 6967, 6965, 6946, 6964, 6964, 6946, 6947, 6936, 6965, 6946, 6947, 6936, 6949, 6944, 6936, 6958, 6954, 6944, 7017, 6967, 6953, 6944, 9441, 9467, 9467, 9467, 9467, 9467, 9467, 5105, 5115, 4997, 4996, 4998, 5102, 4996, 4999, 4998, 5105, 5060, 5081, 5059, 5062, 5119, 5080, 5058, 5075, 5060, 5061, 5058, 5087, 5058, 5087, 5079, 5082, 887, 864, 875, 865, 864, 887, 805, 882, 876, 881, 877, 805, 865, 868, 881, 868, 805, 875, 880, 873, 873, 9441, 9451, 9365, 9364, 9366, 9470, 9364, 9367, 9366, 9441, 9428, 9417, 9427, 9430, 9455, 9416, 9426, 9411, 9428, 9429, 9426, 9423, 9426, 9423, 9415, 9418, 141, 161, 132, 162, 137, 148, 141, 129, 144, 191, 209, 206, 146, 133, 131, 153, 131, 140, 133, 200, 201, 5176, 5140, 5169, 5143, 5180, 5153, 5176, 5172, 5157, 5130, 5223, 5243, 5159, 5168, 5174, 5164, 5174, 5177, 5168, 5245, 5244, 9412, 9448, 9421, 9451, 9408, 9437, 9412, 9416, 9433, 9462, 9370, 9351, 9435, 9420, 9418, 9424, 9418, 9413, 9420, 9345, 9344};


    /**
     * Returns end - start characters, each the table entry at start + index XOR-ed with the low 16
     * bits of key; decrypt(7, 14, 9109) reads entries 7 to 13 and gives the 7-character colour for
     * the divider.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (decodeTable[start + index] ^ ((char) key));
        }
        return new String(chars);
    }


    /**
     * Left, centre and right pictures, created by buildLayout; they are null until it runs.
     */
    private CornerImageView firstImage;
    private CornerImageView secondImage;
    private CornerImageView thirdImage;
    /**
     * One bitmap per picture, so destroy can recycle each; a field stays null when its load
     * returns null or loading is skipped.
     */
    private Bitmap firstBitmap = null;
    private Bitmap secondBitmap = null;
    private Bitmap thirdBitmap = null;

    public ThreeImageAdView(Context context, int orientation, AdView.AdCallback callback) {
        super(context, orientation, callback);
    }

    /**
     * Puts the external view built from the ad data at the left edge, 19 dp below the divider (id
     * 3); it is called from onMaterialLoaded.
     */
    private void addIconRow(AdData3 adData3) {
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramLayout.addRule(RelativeLayout.BELOW, 3);
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 19);
        paramLayout.leftMargin = DisplayUtils.dpToPx(context, 14);
        addExternalView(adData3, backgroundLayout, paramLayout);
    }


    /**
     * 顶部描述
     */
    private void addSubtitleText() {
        subtitleText = new TextView(context);
        // Single line, at most 12 ems and cut with an ellipsis at the end, so a long title never
        // wraps into the picture row 44 dp from the top.
        subtitleText.setGravity(Gravity.CENTER);
        subtitleText.setTextColor(Color.parseColor(decrypt(0, 7, 5235)));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 19);
        subtitleText.setMaxEms(12);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setSingleLine();
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 15);
        paramLayout.leftMargin = DisplayUtils.dpToPx(context, 14);
        backgroundLayout.addView(subtitleText, paramLayout);
    }

    /**
     * 找一个容器放广告图, 图片固定的尺寸
     */
    private void addFirstImage() {
        // All three pictures share one 86 x 56 dp size, FIT_XY scaling and a 44 dp top margin, so
        // they line up in one row; this one is pinned left with id 2.
        firstImage = new CornerImageView(context, 14);
        firstImage.setId(2);
        firstImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 86),
                DisplayUtils.dpToPx(context, 56));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 44);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 14);
        backgroundLayout.addView(firstImage, layoutParams);
    }


    /**
     * 第二张广告图
     */
    private void addSecondImage() {
        secondImage = new CornerImageView(context, 14);
        secondImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 86),
                DisplayUtils.dpToPx(context, 56));
        // Centred horizontally between the left and right pictures; it gets no id because no rule
        // here refers to it.
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 44);
        backgroundLayout.addView(secondImage, layoutParams);
    }

    /**
     * 右上角广告图
     */
    private void addThirdImage() {
        thirdImage = new CornerImageView(context, 14);
        // Pinned to the top right with a 14 dp right margin, matching the first picture's left
        // margin.
        thirdImage.setId(4);
        thirdImage.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 86),
                DisplayUtils.dpToPx(context, 56));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 44);
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 14);
        backgroundLayout.addView(thirdImage, layoutParams);
    }

    /**
     * 画一条线
     */
    private void addDividerLine() {
        ImageView lineBtn = new ImageView(context);
        // Id 3 is the anchor that the icon row, button and description are placed BELOW; the line
        // sits 114 dp from the top, below the 44 + 56 dp picture row.
        lineBtn.setId(3);
        Drawable drawable = new ColorDrawable(Color.parseColor(decrypt(7, 14, 9109)));
        lineBtn.setImageDrawable(drawable);
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 266), DisplayUtils.dpToPx(context, 1));
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 114);
        paramLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        backgroundLayout.addView(lineBtn, paramLayout);
    }

    /**
     * 操作按钮
     */
    private void addActionButton() {
        // Stored in titleText; the decoded 53- and 54-character strings are passed to ActionButton
        // unchanged. It sits right-aligned under the divider and later gets the primary click.
        titleText = new ActionButton(context, decrypt(14, 67, 9067),
                decrypt(67, 121, 6983));
        titleText.setGravity(Gravity.CENTER);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        titleText.setSingleLine();
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 107),
                DisplayUtils.dpToPx(context, 28));
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        paramLayout.addRule(RelativeLayout.BELOW, 3);
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 13);
        paramLayout.rightMargin = DisplayUtils.dpToPx(context, 14);
        backgroundLayout.addView(titleText, paramLayout);
    }

    /**
     * 底部的广告写描述
     */
    private void addDescriptionText() {
        descriptionText = new TextView(context);
        descriptionText.setGravity(Gravity.CENTER);
        // Single line of 11 dp text, cut at 7 ems with an ellipsis at the end.
        descriptionText.setTextColor(Color.parseColor(decrypt(121, 128, 9410)));
        descriptionText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        descriptionText.setMaxEms(7);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setSingleLine();
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramLayout.addRule(RelativeLayout.RIGHT_OF, 5);    //在 id=5 右边
        paramLayout.addRule(RelativeLayout.BELOW, 3);
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 18);
        paramLayout.leftMargin = DisplayUtils.dpToPx(context, 10);
        backgroundLayout.addView(descriptionText, paramLayout);
    }

    private void attachBackground() {
        // The inner card is 294 x 173 dp, 17 dp taller than the one-picture card, to fit the
        // picture row; showOuterBox passes a box 24 dp wider and taller (318 x 197 dp) to
        // showContent.
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 294),
                DisplayUtils.dpToPx(context, 173));
        paramLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        addBackgroundLayout(paramLayout);
    }

    private void showOuterBox() {
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 318), DisplayUtils.dpToPx(context, 197));
        showContent(paramLayout);
    }

    @Override
    public void onMaterialLoaded(AdResponse adResponse) {
        // A null response, or one whose getAdData is null, only logs and leaves the card unfilled.
        AdData3 adData3 = null;
        if (adResponse != null) {
            adData3 = adResponse.getAdData();
        }
        if (adData3 == null) {
            Logger.debug(decrypt(128, 154, 5046), decrypt(154, 175, 773));
            return;
        }
        // Everything from here on uses views made by buildLayout, which must have run before this
        // call.
        addIconRow(adData3);
        showOuterBox();
        // The subtitle shows the ad title; the action button gets the primary click and the whole
        // card the secondary one.
        setTextOrEmpty(subtitleText, adData3.title);
        setTitle(adData3);
        bindPrimaryClick(titleText);
        bindSecondaryClick(backgroundLayout);
        setTextOrEmpty(descriptionText, adData3.description);
        updateIcon(adData3.iconStyle);
        List<IconInfo> iconInfoList = adData3.iconList;

        // Needs at least three entries; only the first three are read and any extra ones are
        // ignored. With two or fewer, all pictures stay blank.
        if (iconInfoList != null && iconInfoList.size() >= 3) {
            String firstImageUrl = iconInfoList.get(0).url;
            String secondImageUrl = iconInfoList.get(1).url;
            String thirdImageUrl = iconInfoList.get(2).url;
            // One empty URL among the three stops all three loads, so the row is shown either with
            // every picture requested or with none.
            if (TextUtils.isEmpty(firstImageUrl) || TextUtils.isEmpty(secondImageUrl) || TextUtils.isEmpty(thirdImageUrl)) {
                return;
            }
            // Each load asks for the 86 x 56 dp picture size; a null result leaves only that
            // picture empty and does not stop the next load.
            firstBitmap = ClickChecker.loadBitmap(firstImageUrl, DisplayUtils.dpToPx(context, 86), DisplayUtils.dpToPx(context, 56));
            if (firstBitmap != null) {
                firstImage.setImageBitmap(firstBitmap);
            }
            secondBitmap = ClickChecker.loadBitmap(secondImageUrl, DisplayUtils.dpToPx(context, 86), DisplayUtils.dpToPx(context, 56));
            if (secondBitmap != null) {
                secondImage.setImageBitmap(secondBitmap);
            }
            thirdBitmap = ClickChecker.loadBitmap(thirdImageUrl, DisplayUtils.dpToPx(context, 86), DisplayUtils.dpToPx(context, 56));
            if (thirdBitmap != null) {
                thirdImage.setImageBitmap(thirdBitmap);
            }
        }

    }

    @Override
    public void buildLayout() {
        // The subtitle, the three pictures, the divider, the button and the description are
        // created before attachBackground adds the card; RelativeLayout resolves id rules such as
        // BELOW 3 when it lays out.
        addSubtitleText();
        addFirstImage();
        addSecondImage();
        addThirdImage();
        addDividerLine();
        addActionButton();
        addDescriptionText();
        attachBackground();
    }

    @Override
    public void destroy() {
        // The tag is decoded on each call.
        String TAG = decrypt(175, 201, 9382);
        try {
            // Each bitmap is checked and recycled on its own, so a missing or already recycled one
            // does not keep the others from being freed; setting the field to null makes a repeat
            // destroy skip it.
            if (firstBitmap != null && !firstBitmap.isRecycled()) {
                firstBitmap.recycle();
                firstBitmap = null;
                Logger.debug(TAG, decrypt(201, 222, 224));
            }
            if (secondBitmap != null && !secondBitmap.isRecycled()) {
                secondBitmap.recycle();
                secondBitmap = null;
                Logger.debug(TAG, decrypt(222, 243, 5205));
            }
            if (thirdBitmap != null && !thirdBitmap.isRecycled()) {
                thirdBitmap.recycle();
                thirdBitmap = null;
                Logger.debug(TAG, decrypt(243, 264, 9385));
            }
            // The texts are cleared after the bitmaps, inside the same try.
            setTextOrEmpty(descriptionText, "");
            setTextOrEmpty(subtitleText, "");
        } catch (Exception e) {
            // Any exception during cleanup is caught here and logged with an empty message instead
            // of being passed on; the steps after the failing one are skipped.
            Logger.debug(TAG, "");
        }
    }
}
