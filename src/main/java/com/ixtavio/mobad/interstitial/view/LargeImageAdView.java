/*
 * Shows one large ad image with a title. buildLayout puts a 240x200 dp rounded image view at the
 * top of bottomLayout, adds the title text, and centres bottomLayout at 240x234 dp in
 * contentLayout. onMaterialLoaded then adds the external view, shows the content, binds the clicks
 * and decodes the first image into the image view, so buildLayout must run first. destroy recycles
 * the decoded bitmap.
 */
package com.ixtavio.mobad.interstitial.view;

import android.app.Activity;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.ui.data.AdData3;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.ui.data.IconInfo;
import com.ixtavio.mobad.ui.AdView;

import java.util.List;

public class LargeImageAdView extends ActivityInterstitialView{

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
     * Read in the fixed ranges 0-15, 15-36, 36-51 and 51-71, each with its own key.
     */
    private static short[] encodedChars = {6772, 6736, 6746, 6772, 6739, 6729, 6744, 6735, 6734, 6729, 6740, 6729, 6740, 6748, 6737,
        6932, 6915, 6920, 6914, 6915, 6932, 6982, 6929, 6927, 6930, 6926, 6982, 6914, 6919, 6930, 6919, 6982, 6920, 6931, 6922, 6922,
        7977, 7949, 7943, 7977, 7950, 7956, 7941, 7954, 7955, 7956, 7945, 7956, 7945, 7937, 7948, 8518, 8546, 8518, 8524, 8553, 8514,
        8543, 8518, 8522, 8539, 8453, 8537, 8526, 8520, 8530, 8520, 8519, 8526, 8451, 8450};



    /**
     * Created by addImageView in buildLayout. It stays null before that, so onMaterialLoaded
     * depends on buildLayout having run.
     */
    private RoundImageView imageView;
    private Bitmap bitmap = null;

    public LargeImageAdView(Activity context, int orientation, AdView.AdCallback adCallback) {
        super(context, orientation, adCallback);
    }

    /**
     * Returns after one log call when the response or its ad data is null, before any view is
     * added or bound.
     */
    @Override
    public void onMaterialLoaded(AdResponse adResponse) {

        AdData3 adData = null;
        if (adResponse != null) {
            adData = adResponse.getAdData();
        }
        if (adData == null) {

            Logger.debug(decrypt(0, 15, 6717), decrypt(15, 36, 7014));
            return;
        }
        addExternalView(adData, bottomLayout);

        showContentDefault(false, adData.iconStyle);
        setTitle(adData);
        bindClickListener(titleText);
        bindSecondaryClick((View) bottomLayout);
        updateIcon(adData.iconStyle);



        // Only the first image is used, and an empty list or empty url leaves the image view
        // blank.
        List<IconInfo> list = adData.images;
        if (list != null&&list.size()>0) {

            if (!TextUtils.isEmpty(list.get(0).url)) {
                 // Decoded at 240x200 dp, matching the image view box set in addImageView.
                 bitmap = ClickChecker.decodeBitmap(list.get(0).url, DisplayUtils.dpToPx(activity, 240f), DisplayUtils.dpToPx(activity, 200f));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }

            }
        }
    }

    @Override
    public void buildLayout() {

        addImageView(bottomLayout);

        addTitleText(bottomLayout);
        // The 234 dp height leaves 34 dp under the 200 dp image for the title text.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity, 240f), DisplayUtils.dpToPx(activity, 234f));
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(bottomLayout, layoutParams);
    }


    /**
     * Uses id 2 and a 14f corner value, and pins the view to the top of the given layout.
     */
    public  void addImageView(RelativeLayout relativeLayout) {
          imageView = new RoundImageView(activity, 14f);
        imageView.setId(2);


        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(activity, 240f), DisplayUtils.dpToPx(activity, 200f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        relativeLayout.addView(imageView, layoutParams);

    }



    @Override
    public void destroy() {

        String tag = decrypt(36, 51, 8032);
        try {

            // The isRecycled check stops a second recycle, and clearing the field makes repeat
            // calls skip this block.
            if ((bitmap != null) && (!bitmap.isRecycled())) {
                bitmap.recycle();
                bitmap = null;

                Logger.debug(tag, decrypt(51, 71, 8491));
            }
        } catch (Exception e) {
            Logger.debug(tag, "");
        }
    }
}
