/*
 * Builds an ad card in two phases. buildLayout creates the views: an image view with id 2, a
 * subtitle area above it and a lower row below it holding a title button and description text, all
 * inside a 240x210 dp background. onMaterialLoaded then fills that card from an AdResponse: it
 * adds an external view to the lower row, shows a 264x234 dp outer box, sets texts, binds clicks
 * and decodes the first image into the image view. buildLayout must run before onMaterialLoaded,
 * because lowerRowLayout and imageView are only created there. destroy recycles the decoded bitmap
 * and clears the texts.
 */
package com.ixtavio.mobad.interstitial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.ui.widget.basic.StateTextView;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.ui.data.AdData3;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.ui.data.IconInfo;
import com.ixtavio.mobad.ui.AdView;

import java.util.List;

public class ImageTitleAdView extends BaseInterstitialView {

    // Decodes the chars encodedChars[start, end) by XOR with key.
    private static String decrypt(int start, int end, int key) {
        // The result has end - start chars, and the cast keeps the low 16 bits of each XOR. An end
        // past the array length throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }
    /**
     * The calls below read fixed, adjacent ranges 0-7, 7-60, 60-114, 114-121, 121-142, 142-163,
     * 163-184 and 184-203, and each range has its own key.
     */
    private static short[] encodedChars = {6558, 6543, 6619, 6543, 6619, 6543, 6619, 290, 317, 290, 318, 274, 288, 290, 297, 312,
        289, 296, 274, 303, 292, 311, 274, 312, 292, 274, 302, 288, 291, 274, 302, 289, 292, 302, 294, 274, 303, 291, 274,
        291, 290, 319, 288, 300, 289, 274, 319, 296, 297, 274, 303, 298, 274, 292, 288, 298, 355, 317, 291, 298, 1275, 1252, 1275,
        1255, 1227, 1273, 1275, 1264, 1249, 1272, 1265, 1227, 1270, 1277, 1262, 1227, 1249, 1277, 1227, 1271, 1273, 1274, 1227, 1271,
        1272, 1277, 1271, 1279, 1227, 1270, 1274, 1227, 1252, 1254, 1265, 1255, 1255, 1265, 1264, 1227, 1254, 1265, 1264, 1227, 1270,
        1267, 1227, 1277, 1273, 1267, 1210, 1252, 1274, 1267, 3038, 3012, 3012, 3012, 3012, 3012, 3012, 7846, 7852, 7895, 7893, 7889,
        7865, 7890, 7891, 7889, 7848, 7823, 7829, 7812, 7827, 7826, 7829, 7816, 7829, 7816, 7808, 7821, 6842, 6829, 6822, 6828, 6829,
        6842, 6888, 6847, 6817, 6844, 6816, 6888, 6828, 6825, 6844, 6825, 6888, 6822, 6845, 6820, 6820, 4079, 4069, 3998, 3996, 3992,
        4080, 3995, 3994, 3992, 4065, 4038, 4060, 4045, 4058, 4059, 4060, 4033, 4060, 4033, 4041, 4036, 7667, 7647, 7674, 7644, 7671,
        7658, 7667, 7679, 7662, 7600, 7660, 7675, 7677, 7655, 7677, 7666, 7675, 7606, 7607};





    /**
     * Holds the bitmap last decoded by onMaterialLoaded. destroy recycles it and sets it to null,
     * so a second destroy skips the recycle.
     */
    private Bitmap bitmap = null;

    /**
     * Stays null until addLowerRow runs. addTitleButton, addDescriptionText and addIconView all
     * add children to it.
     */
    private RelativeLayout lowerRowLayout;

    /**
     * This view's id 2 is what the subtitle area (ABOVE 2) and the lower row (BELOW 2) are
     * positioned against.
     */
    private ImageView imageView;
    public ImageTitleAdView(Context context, int orientation, AdView.AdCallback adCallback) {
        super(context, orientation, adCallback);
    }

    /**
     * Gives the image height in dp: 135 when imageType is nonzero, otherwise the 120 that
     * addImageView starts with.
     */
    private int getImageDp(AdData3 adData) {

        return adData.imageType != 0 ? 135 : 120;
    }


    /**
     * Puts the external view 14 dp in from the left edge of the lower row, centred vertically.
     * lowerRowLayout is only created in buildLayout, so buildLayout must run first.
     */
    private void addIconView(AdData3 adData) {


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 14.0f);
        addExternalView(adData, lowerRowLayout, layoutParams);

    }


    private void addLowerRow() {
        lowerRowLayout = new RelativeLayout(context);


        // Both calls add children to lowerRowLayout, so it has to exist before them.
        addTitleButton();
        addDescriptionText();

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // BELOW id 2 anchors the row under the image view. That view gets id 2 in
        // addImageView, which runs first. Together with ALIGN_PARENT_BOTTOM, the row fills
        // the space from the image down to the bottom edge.
        layoutParams.addRule(RelativeLayout.BELOW, 2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        backgroundLayout.addView(lowerRowLayout, layoutParams);


    }

    /**
     * Fills from the top edge of backgroundLayout down to the image view and centres a single-line
     * subtitle in that space.
     */
    private void addSubtitleArea() {


        RelativeLayout relativeLayout = new RelativeLayout(context);
        subtitleText = new TextView(context);
        // Gravity 17 is Gravity.CENTER (CENTER_VERTICAL 16 | CENTER_HORIZONTAL 1).
        subtitleText.setGravity(17);
        // Color.parseColor throws IllegalArgumentException if the decoded 7-char string is not a
        // colour it accepts.
        subtitleText.setTextColor(Color.parseColor(decrypt(0, 7, 6589)));
        // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so the size is 17 dp.
        subtitleText.setTextSize(1, 17.0F);
        // With single-line mode and END ellipsis, text longer than about 12 ems is cut with an
        // ellipsis rather than wrapped.
        subtitleText.setMaxEms(12);
        subtitleText.setEllipsize(TextUtils.TruncateAt.END);
        subtitleText.setSingleLine();
        RelativeLayout.LayoutParams textLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Rule 13 is RelativeLayout.CENTER_IN_PARENT.
        textLp.addRule(13);
        relativeLayout.addView(subtitleText, textLp);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.addRule(RelativeLayout.ABOVE,2);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        backgroundLayout.addView(relativeLayout, layoutParams);

    }

    /**
     * The image view starts 120 dp tall and vertically centred. onMaterialLoaded may raise that to
     * 135 dp when it sets a bitmap.
     */
    private void addImageView() {



        imageView =new ImageView(context);
        imageView.setId(2);
        // FIT_XY stretches the bitmap to the box without keeping its aspect ratio. The decode
        // target in onMaterialLoaded uses the same 240 dp width.
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context,120f));
        contentLp.addRule(RelativeLayout.CENTER_VERTICAL);
        backgroundLayout.addView(imageView, contentLp);





    }

    /**
     * Makes a fixed 77x23 dp button, vertically centred and set 14 dp in from the right edge of
     * the lower row.
     */
    private void addTitleButton() {


        titleText = new StateTextView(context,decrypt(7, 60, 333),decrypt(60, 114, 1172));
        titleText.setGravity(17);
        // -1 is the colour int 0xFFFFFFFF, opaque white.
        titleText.setTextColor(-1);
        titleText.setTextSize(1, 12F);
        titleText.setSingleLine();
        RelativeLayout.LayoutParams titleTextLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,77f), DisplayUtils.dpToPx(context,23f));
        titleTextLp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        titleTextLp.addRule(RelativeLayout.CENTER_VERTICAL);
        titleTextLp.rightMargin = DisplayUtils.dpToPx(context,14f);

        lowerRowLayout.addView(titleText, titleTextLp);



    }

    /**
     * Uses a single line limited to about 7 ems, so longer titles end in an ellipsis.
     */
    private void addDescriptionText() {


        descriptionText = new TextView(context);
        descriptionText.setGravity(17);
        descriptionText.setTextColor(Color.parseColor(decrypt(114, 121, 3069)));
        descriptionText.setTextSize(1, 11.0F);
        descriptionText.setMaxEms(7);
        descriptionText.setEllipsize(TextUtils.TruncateAt.END);
        descriptionText.setSingleLine();
        RelativeLayout.LayoutParams descriptionLp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed 10 dp to the right of the sibling with id 5 inside lowerRowLayout.
        descriptionLp.addRule(RelativeLayout.RIGHT_OF,5);
        descriptionLp.addRule(RelativeLayout.CENTER_VERTICAL);
        descriptionLp.leftMargin = DisplayUtils.dpToPx(context,10F);
        lowerRowLayout.addView(descriptionText, descriptionLp);

    }

    /**
     * Runs last in buildLayout, so every child above is already in backgroundLayout when its
     * 240x210 dp centred params are applied.
     */
    private void attachBackground() {


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,240f), DisplayUtils.dpToPx(context,210f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addBackgroundLayout(layoutParams);
    }

    /**
     * The 264x234 dp outer box is 24 dp wider and 24 dp taller than the 240x210 dp background.
     */
    private void showOuterBox() {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context,264f), DisplayUtils.dpToPx(context,234f));
        showContent(layoutParams);
    }

    /**
     * A null response, or a response with no ad data, only logs and returns, so nothing is shown
     * or bound.
     */
    @Override
    public void onMaterialLoaded(AdResponse adResponse) {


        AdData3 adData = null;
        if (adResponse != null) {
            adData = adResponse.getAdData();
        }
        if (adData == null) {

            Logger.debug(decrypt(121, 142, 7905), decrypt(142, 163, 6856));
            return;
        }


        // Needs lowerRowLayout, so buildLayout must already have run.
        addIconView(adData);
        showOuterBox();
        // The subtitle shows adData.description, and the descriptionText set below shows
        // adData.title.
        setTextOrEmpty(subtitleText, adData.description);

        setTitle(adData);
        bindPrimaryClick(titleText);
        bindSecondaryClick(backgroundLayout);


        setTextOrEmpty(descriptionText, adData.title);
        updateIcon(adData.iconStyle);



        List<IconInfo> list = adData.images;
        // Only the first image is used. An empty list, a null first entry or an empty url leaves
        // the image view blank at 120 dp.
        if (list != null&&list.size()>0) {

            if (list.get(0)!= null) {

                if (!TextUtils.isEmpty(list.get(0).url)) {

                    // For example, imageType 1 gives 135 dp, so the bitmap is decoded for a
                    // 240x135 dp box and the view is resized to match. imageType 0 keeps 120 dp.
                    int imageDp = getImageDp(adData);
                    bitmap = ClickChecker.decodeBitmap(list.get(0).url, DisplayUtils.dpToPx(context,240f), DisplayUtils.dpToPx(context,imageDp));

                    // When decoding returns null, the view keeps its 120 dp height and no image.
                    if (bitmap != null) {

                        // The cast holds because addImageView attached imageView with
                        // RelativeLayout.LayoutParams.
                        RelativeLayout.LayoutParams layoutParams =(RelativeLayout.LayoutParams)imageView.getLayoutParams();
                        layoutParams.height = DisplayUtils.dpToPx(context,imageDp);
                        // Setting the params again after changing the height in place is what
                        // makes the view lay out again at the new height.
                        imageView.setLayoutParams(layoutParams);
                        imageView.setImageBitmap(bitmap);
                    }

                }
            }

        }






    }

    /**
     * Creates imageView and lowerRowLayout, which onMaterialLoaded and addIconView use, so this
     * has to run before them.
     */
    @Override
    public void buildLayout() {
        addImageView();
        addSubtitleArea();
        addLowerRow();
        attachBackground();
    }

    @Override
    public void destroy() {
            // Decoded once per call and shared by both log calls.
            String tag = decrypt(163, 184, 4008);
        try {


            // The isRecycled check keeps a bitmap from being recycled twice, and setting it to
            // null lets a later destroy skip this block.
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                bitmap.recycle();
                bitmap = null;

                Logger.debug(tag, decrypt(184, 203, 7582));
            }
            setTextOrEmpty(descriptionText, "");
            setTextOrEmpty(subtitleText, "");
        } catch (Exception e) {
           // Any exception in the block above is logged with an empty message and swallowed.
           Logger.debug(tag, "");
        }
    }



}
