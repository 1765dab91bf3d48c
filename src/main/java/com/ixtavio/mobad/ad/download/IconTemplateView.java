/*
 * Implements the template variant whose picture is the ad icon: a 43dp square image with rounded
 * corners, 27dp from the left edge, and a single description line under the title. The base class
 * calls initViews and initTextViews while building the layout, and loadImage while binding data.
 * The decoded icon is stored in the shared bitmap field, which the base class recycles on destroy.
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
import com.ixtavio.cmn.ui.widget.view.CornerImageView;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;

import java.util.List;

public class IconTemplateView extends BaseTemplateView {
    private CornerImageView imageView;
    public IconTemplateView(Context context, BannerListener listener) {
        super(context, listener);
    }

    @Override
    protected void loadImage(MaterialData materialData) {
        // Uses the icon files rather than the image files and decodes only the first path; a null
        // list, an empty list or a null path leaves the picture blank.
        List<String> pics = materialData.getIconFiles();
        if (null != pics && pics.size() > 0) {
            String pic = pics.get(0);
            if (null != pic) {
                // The decode target matches the 43dp square the view is laid out at, and only a
                // non-null result is shown.
                bitmap = ClickChecker.decodeBitmap(pic, DisplayUtils.dpToPx(context, 43), DisplayUtils.dpToPx(context, 43));
                if (bitmap != null) {
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    @Override
    protected void initViews() {
        imageView = new CornerImageView(context, 13);
        // Id 1 is the anchor that the base class container is placed RIGHT_OF, so the title and
        // description sit beside this icon.
        imageView.setId(1);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 43),
                DisplayUtils.dpToPx(context, 43));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 27);
        adContainer.addView(imageView, layoutParams);

    }

    @Override
    protected void initTextViews() {
        descView = new TextView(context);
        descView.setGravity(Gravity.CENTER);
        descView.setTextColor(Color.parseColor(decryptString(0, 7, 41)));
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

    private static short[] encodedTable= { 10,17,79,17,79,17,79
    };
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
