/*
 * Implements the template variant with an 86 by 57 dp picture pinned to the left edge of the ad,
 * taken from the first image file, and a single description line under the title. The base class
 * calls initViews and initTextViews while building the layout, and loadImage while binding data.
 * The decoded picture is stored in the shared bitmap field, which the base class recycles on
 * destroy.
 */
package com.ixtavio.mobad.ad.download;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;

import java.util.List;

public class SmallImageTemplateView extends BaseTemplateView {
    private ImageView imageView;

    public SmallImageTemplateView(Context context, BannerListener listener) {
        super(context, listener);
    }

    @Override
    protected void loadImage(MaterialData materialData) {
        // Reads the image files, not the icon files; a null list, an empty list or a null first
        // path leaves the picture blank.
        List<String> pics = materialData.getImageFiles();
        if (null != pics && pics.size() > 0) {
            String pic = pics.get(0);
            if (null != pic) {
                // The decode target matches the 86 by 57 dp size the view is laid out at, and only
                // a non-null result is shown.
                bitmap = ClickChecker.decodeBitmap(pic, DisplayUtils.dpToPx(context, 86), DisplayUtils.dpToPx(context, 57));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        imageView = new ImageView(context);
        // Id 1 is the anchor that the base class container is placed RIGHT_OF.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 86),
                DisplayUtils.dpToPx(context, 57));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adContainer.addView(imageView, layoutParams);

    }

    @Override
    protected void initTextViews() {
        descView = new TextView(context);
        descView.setGravity(Gravity.CENTER);
        descView.setTextColor(Color.parseColor(decryptString(0, 7, 6146)));
        descView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
        // The description is limited to 13 ems on one line, ellipsized at the end.
        descView.setMaxEms(13);
        descView.setEllipsize(TextUtils.TruncateAt.END);
        descView.setSingleLine();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Placed below and left-aligned with the base class title, which has id 2.
        layoutParams.addRule(RelativeLayout.BELOW, 2);
        layoutParams.addRule(RelativeLayout.ALIGN_LEFT, 2);
        container.addView(descView, layoutParams);
    }

    private static short[] encodedTable = { 6177,6202,6244,6202,
            6244,6202,6244};
    /**
     * Builds a string by XORing encodedTable entries start (inclusive) to end (exclusive) with
     * key, one char per entry.
     */
    private static String decryptString(int start, int end, int key) {
        char[] data = new char[end - start];
        for(int i = 0; i < end-start ;i++) {
            data[i] = (char)(encodedTable[i+start] ^ key);
        }
        return new String(data);
    }
}
