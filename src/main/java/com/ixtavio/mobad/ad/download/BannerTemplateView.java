/*
 * Renders a banner ad whose main content is one full-width, center-cropped image 57dp high, with
 * the icon and text views supplied by the base class. buildLayout creates the image view inside
 * adContainer. setData then adds the icon and text in the order chosen by the reverse flag, wires
 * up the click areas and decodes the first image file into the bitmap field. markDestroyed later
 * recycles that bitmap and detaches the views. buildLayout must run before setData, because
 * setData sets the decoded bitmap on bannerView.
 */
package com.ixtavio.mobad.ad.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;

import java.util.List;

public class BannerTemplateView extends BaseBannerView {
    /**
     * Created by initViews and used as the ad-area click target and image holder in setData, so it
     * must exist before data is bound.
     */
    private ImageView bannerView;
    /**
     * Holds the decoded banner image so markDestroyed can recycle it; it is reset to null after
     * recycling, so a second destroy skips this step.
     */
    private Bitmap bitmap = null;

    public BannerTemplateView(Context context, BannerListener listener) {
        super(context, listener);
    }

    @Override
    public void onStop() {
    }

    private void initViews() {
        bannerView = new ImageView(context);
        bannerView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // The 57dp height matches the height that setData passes to decodeBitmap, so the decoded
        // image and its view share the same target height.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(context, 57));
        adContainer.addView(bannerView, layoutParams);
    }

    @Override
    public void markDestroyed() {
        final String TAG = decryptString(0, 9, 2164);
        try{
            // Base teardown runs first, then the title, icon, bitmap and banner view are released;
            // any exception from these steps is caught and logged, so the caller never sees it.
            super.markDestroyed();
        if (titleLabel != null) {
            titleLabel.setText(null);
            adContainer.removeView(titleLabel);
        }
        if (iconView != null) {
            adContainer.removeView(iconView);
        }
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
            Logger.debug(TAG, decryptString(9, 29, 8587));
        }
        if (bannerView != null) {
            clearView(bannerView);
        }
    }catch(Exception e){
        Logger.debug(TAG, "");
    }

    }

    @Override
    public void buildLayout() {
        initViews();

    }

    @Override
    public void setData(AdItemData data, boolean reverse) {
        super.setData(data, reverse);

        if (data != null) {
            // Only the first material is used; just a null data object is guarded, so the material
            // list is expected to hold at least one entry.
            MaterialData materialData = data.getMaterialDataList().get(0);
            if (materialData != null) {
                if (reverse) {
                    // 图标
                    addIconView(false);
                    // 标题，描述
                    addTextView(data, false);
                } else {
                    addIconView(true);
                    addTextView(data, true);
                }

                // 广告区域点击响应
                bindItemClick(bannerView, data, ClickType.AD_AREA);

                // icon区域点击响应
                bindClickListener(iconView, data);
                // A null list, an empty list or a null first path leaves the banner image unset
                // while the text and click bindings above still apply.
                List<String> pics = materialData.getImageFiles();
                if (null != pics && pics.size() > 0) {
                    String pic = pics.get(0);
                    if (null != pic) {
                        // The decode target is 360dp by 57dp converted to pixels; a null result
                        // leaves the view without an image and the bitmap field null.
                        bitmap = ClickChecker.decodeBitmap(pic, DisplayUtils.dpToPx(context, 360), DisplayUtils.dpToPx(context, 57));
                        if (bitmap != null) {
                            bannerView.setImageBitmap(bitmap);
                        }
                    }
                }

            }
        }
    }
    private static short[] encodedTable = { 2109 ,2073, 2067,2080,2077,2052,2102,2069,2054,
            8678, 8642, 8678, 8684, 8649, 8674, 8703, 8678, 8682, 8699, 8613, 8697, 8686, 8680, 8690, 8680,8679, 8686, 8611,8610 };
    /**
     * Builds a string from encodedTable entries start (inclusive) to end (exclusive), XORing each
     * entry with key and narrowing it to a char; the result has end - start characters, and the
     * range must lie inside the table.
     */
    private static String decryptString(int start, int end, int key) {
        char[] data = new char[end - start];
        for(int i = 0; i < end-start ;i++) {
            data[i] = (char)(encodedTable[i+start] ^ key);
        }
        return new String(data);
    }
}
