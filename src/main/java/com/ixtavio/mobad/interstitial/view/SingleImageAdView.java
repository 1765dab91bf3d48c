/*
 * Builds an interstitial ad card with one picture, a subtitle, a divider, an action button and a
 * description, then fills it from ad data. buildLayout must run first: it creates the child views
 * and places them in backgroundLayout with RelativeLayout rules that refer to fixed ids (2 for the
 * picture, 3 for the divider). onMaterialLoaded then adds the icon row, shows the outer box, binds
 * texts and clicks, and loads the first icon URL into the picture. destroy recycles that bitmap
 * and clears both texts.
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

public class SingleImageAdView extends BaseInterstitialView {

    /**
     * XOR-encoded strings: colour codes for Color.parseColor, the two ActionButton arguments, and
     * log tags and messages, each a slice read by decrypt.
     */
    private static short[] decodeTable = {1459, 1442, 1526, 1442, 1526, 1442, 1526, 6648, 6584, 6591, 6591, 6633, 6591, 6639, 387, 412, 387, 415, 435, 385, 387, 392, 409, 384, 393, 435, 398, 389, 406, 435, 409, 389, 435, 399, 385, 386, 435, 399, 384, 389, 399, 391, 435, 398, 386, 435, 386, 387, 414, 385, 397, 384, 435, 414, 393, 392, 435, 398, 395, 435, 389, 385, 395, 450, 412, 386, 395, 8994, 9021, 8994, 9022, 8978, 8992, 8994, 9001, 9016, 8993, 9000, 8978, 9007, 8996, 9015, 8978, 9016, 8996, 8978, 9006, 8992, 8995, 8978, 9006, 8993, 8996, 9006, 8998, 8978, 9007, 8995, 8978, 9021, 9023, 9000, 9022, 9022, 9000, 9001, 8978, 9023, 9000, 9001, 8978, 9007, 9002, 8978, 8996, 8992, 9002, 9059, 9021, 8995, 9002, 468, 462, 462, 462, 462, 462, 462, 1279, 1269, 1163, 1162, 1160, 1248, 1162, 1161, 1160, 1265, 1238, 1228, 1245, 1226, 1227, 1228, 1233, 1228, 1233, 1241, 1236, 6117, 6130, 6137, 6131, 6130, 6117, 6071, 6112, 6142, 6115, 6143, 6071, 6131, 6134, 6115, 6134, 6071, 6137, 6114, 6139, 6139, 1456, 1466, 1476, 1477, 1479, 1455, 1477, 1478, 1479, 1470, 1433, 1411, 1426, 1413, 1412, 1411, 1438, 1411, 1438, 1430, 1435, 8074, 8102, 8067, 8101, 8078, 8083, 8074, 8070, 8087, 8137, 8085, 8066, 8068, 8094, 8068, 8075, 8066, 8143, 8142};

    /**
     * Returns end - start characters, each the table entry at start + index XOR-ed with the low 16
     * bits of key; decrypt(0, 7, 1424) reads entries 0 to 6 and gives a 7-character string for
     * Color.parseColor.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (decodeTable[start + index] ^ ((char) key));
        }
        return new String(chars);
    }


    /**
     * Created in addImage; onMaterialLoaded writes into it, so it is null until buildLayout has
     * run.
     */
    private CornerImageView image;
    /**
     * Kept so destroy can recycle it; stays null when no usable URL is given or loading returns
     * null.
     */
    private Bitmap bitmap = null;

    public SingleImageAdView(Context context, int orientation, AdView.AdCallback callback) {
        super(context, orientation, callback);
    }


    /**
     * Puts the external view built from the ad data at the left edge, below the divider (id 3); it
     * is called from onMaterialLoaded, after the layout exists.
     */
    private void addIconRow(AdData3 adData3) {
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramLayout.addRule(RelativeLayout.BELOW, 3);
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 18);
        paramLayout.leftMargin = DisplayUtils.dpToPx(context, 14);
        addExternalView(adData3, backgroundLayout, paramLayout);
    }

    /**
     * 顶部描述文字
     */
    private void addSubtitleText() {
        subtitleText = new TextView(context);
        subtitleText.setTextColor(Color.parseColor(decrypt(0, 7, 1424)));
        subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
        subtitleText.setMaxEms(7);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setMaxLines(2);
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        paramLayout.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // LEFT_OF id 2 keeps the two-line subtitle clear of the picture in the top right corner;
        // with setMaxEms(7) and END ellipsis, longer titles are cut with an ellipsis.
        paramLayout.addRule(RelativeLayout.LEFT_OF, 2);
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 28);
        paramLayout.leftMargin = DisplayUtils.dpToPx(context, 14);
        backgroundLayout.addView(subtitleText, paramLayout);
    }

    private void addImage() {
        // Id 2 is the anchor for the subtitle's LEFT_OF rule; FIT_XY stretches the bitmap to the
        // fixed 107 x 70 dp box, the same size later asked of loadBitmap.
        image = new CornerImageView(context, 14);
        image.setId(2);
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 107),
                DisplayUtils.dpToPx(context, 70));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.topMargin = DisplayUtils.dpToPx(context, 17);
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 14);
        backgroundLayout.addView(image, layoutParams);
    }

    /**
     * 画一条线
     */
    private void addDividerLine() {
        ImageView lineBtn = new ImageView(context);
        lineBtn.setId(3);
        Drawable drawable = new ColorDrawable(Color.parseColor(decrypt(7, 14, 6619)));
        lineBtn.setImageDrawable(drawable);
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 266), DisplayUtils.dpToPx(context, 1));
        paramLayout.topMargin = DisplayUtils.dpToPx(context, 100);
        paramLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        backgroundLayout.addView(lineBtn, paramLayout);
    }

    private void addActionButton() {
        // Stored in titleText; the decoded 53- and 54-character strings are passed to ActionButton
        // unchanged. It sits right-aligned under the divider and later gets the primary click.
        titleText = new ActionButton(context, decrypt(14, 67, 492),
                decrypt(67, 121, 9037));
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
     * 底部描述文字
     */
    private void addDescriptionText() {
        descriptionText = new TextView(context);
        descriptionText.setGravity(Gravity.CENTER);
        descriptionText.setTextColor(Color.parseColor(decrypt(121, 128, 503)));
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
        // The inner card is 294 x 156 dp and centred; showOuterBox later passes a box 24 dp wider
        // and taller (318 x 180 dp) to showContent.
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 294),
                DisplayUtils.dpToPx(context, 156));
        paramLayout.addRule(RelativeLayout.CENTER_IN_PARENT);
        addBackgroundLayout(paramLayout);
    }

    private void showOuterBox() {
        RelativeLayout.LayoutParams paramLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 318), DisplayUtils.dpToPx(context, 180));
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
            Logger.debug(decrypt(128, 149, 1208), decrypt(149, 170, 6039));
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
        // Only the first icon entry is used; an empty list, a null first entry or an empty URL
        // leaves the picture blank.
        if (iconInfoList != null && iconInfoList.size() > 0 && iconInfoList.get(0) != null) {
            String url = iconInfoList.get(0).url;
            if (TextUtils.isEmpty(url)) {
                return;
            }
            // Requested at the picture's 107 x 70 dp size; a null result keeps the picture empty.
            bitmap = ClickChecker.loadBitmap(url, DisplayUtils.dpToPx(context, 107), DisplayUtils.dpToPx(context, 70));
            if (bitmap != null) {
                image.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public void buildLayout() {
        // Views are created before attachBackground adds the card; RelativeLayout resolves id
        // rules such as LEFT_OF 2 when it lays out, not when a view is added.
        addImage();
        addSubtitleText();
        addDividerLine();
        addActionButton();
        addDescriptionText();
        attachBackground();
    }

    @Override
    public void destroy() {
        String TAG = decrypt(170, 191, 1527);
        try {
            // The isRecycled check plus the null assignment let a second destroy skip the recycle.
            if (bitmap != null && !bitmap.isRecycled()) {
                bitmap.recycle();
                bitmap = null;
                Logger.debug(TAG, decrypt(191, 210, 8167));
            }
            setTextOrEmpty(descriptionText, "");
            setTextOrEmpty(subtitleText, "");
        } catch (Exception e) {
            // Any exception during cleanup is caught here and logged with an empty message instead
            // of being passed on.
            Logger.debug(TAG, "");
        }
    }
}
