/*
 * Provides shared layout and data binding for template banners that show a picture on the left, a
 * title and a description stacked to its right, and a tag view near the right edge. buildLayout
 * sets the background, then builds the views in a fixed order: the subclass picture (id 1), a
 * container placed right of id 1, the title (id 2) inside that container, the subclass description
 * anchored under id 2, and finally the tag view. setData fills these views, binds the click areas
 * and has the subclass decode its picture into the shared bitmap field, which markDestroyed
 * recycles.
 */
package com.ixtavio.mobad.ad.download;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

/**
 模板的抽象基类
 */
public abstract class BaseTemplateView extends BaseBannerView {
    /**
     * Title inside the container; its id 2 is the anchor that each subclass's description view is
     * placed below and left-aligned with.
     */
    private TextView templateTitleView;

    /**
     * Created by initContainer and positioned right of the view with id 1, so initViews has to add
     * that view first.
     */
    protected ViewGroup container;
    /**
     * Assigned by each subclass in initTextViews; setData writes the material description into it,
     * and markDestroyed clears it.
     */
    protected TextView descView;

    /**
     * Assigned by the subclass loadImage during setData and recycled in markDestroyed.
     */
    protected Bitmap bitmap = null;

    public BaseTemplateView(Context context, BannerListener listener) {
        super(context, listener);
    }

    private void initTitleView() {
        templateTitleView = new TextView(context);
        templateTitleView.setId(2);
        templateTitleView.setGravity(Gravity.CENTER);
        templateTitleView.setTextColor(Color.parseColor(decryptString(0, 7, 5598)));
        templateTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        templateTitleView.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        // The title is limited to 9 ems on a single line, with an ellipsis at the end when it is
        // longer.
        templateTitleView.setMaxEms(9);
        templateTitleView.setEllipsize(TextUtils.TruncateAt.END);
        templateTitleView.setSingleLine();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        container.addView(templateTitleView, layoutParams);
    }

    private void initContainer() {
        container = new RelativeLayout(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = DisplayUtils.dpToPx(context, 13);
        layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        adContainer.addView(container, layoutParams);
    }

    private void initTagView() {
        // The tag view starts hidden; setData hands it to updateDescription and binds it as the
        // TAG_AREA click target.
        descriptionView = new com.ixtavio.cmn.ui.widget.view.TagView(context, decryptString(7, 60, 185), decryptString(60, 114, 9393));
        descriptionView.setGravity(Gravity.CENTER);
        descriptionView.setTextColor(Color.WHITE);
        descriptionView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10);
        descriptionView.setVisibility(View.GONE);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 67),
                DisplayUtils.dpToPx(context, 21));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // The tag is fixed at 67 by 21 dp, vertically centered, and sits 27dp in from the right
        // edge of adContainer.
        layoutParams.rightMargin = DisplayUtils.dpToPx(context, 27);
        adContainer.addView(descriptionView, layoutParams);
    }

    @Override
    public void onStop() {
    }

    @Override
    public void buildLayout() {
    	// The background is applied before any child is added. The init order below matters: the
    	// container's rule refers to id 1 from initViews, and the description rules refer to id 2
    	// from initTitleView.
    	ClickChecker.setBackground(adContainer, com.ixtavio.cmn.an.res.loader.ResourceLoader.load(context, decryptString(151, 187, 2103)));
        initViews();
        initContainer();
        initTitleView();
        initTextViews();
        initTagView();

    }

    @Override
    public void markDestroyed() {
        final String TAG = decryptString(114, 130, 4204);
        try{
            // Base teardown runs first, then the texts, bitmap and views are released; any
            // exception is caught and logged, so destroy does not propagate it.
            super.markDestroyed();
          if (titleLabel != null) {
              titleLabel.setText(null);
              adContainer.removeView(titleLabel);
          }
          if (iconView != null) {
              adContainer.removeView(iconView);
          }
          // Recycling only an unrecycled bitmap and then nulling the field means repeated destroy
          // calls skip this step.
          if (bitmap != null && !bitmap.isRecycled()) {
              bitmap.recycle();
              bitmap = null;
              Logger.debug(TAG, decryptString(130, 151, 2249));
          }

          if (templateTitleView != null) {
              setTextSafe(templateTitleView, "");
          }

          if (templateTitleView != null) {
              setTextSafe(descView, "");
          }

          if (adContainer != null) {
              clearViewGroup(adContainer);
          }
          if (descriptionView != null) {
              clearView(descriptionView);
          }
      }catch(Exception e){
          Logger.debug(TAG, "");
      }

    }

    @Override
    public void setData(AdItemData data, boolean reverse) {
        super.setData(data, reverse);
        if (data != null) {
            // Only the first material is used; just a null data object is guarded, so the list is
            // expected to hold at least one entry.
            MaterialData materialData = data.getMaterialDataList().get(0);
            if (materialData != null) {
                // The reverse flag picks the boolean passed to both addIconView and addTextView:
                // false when reversed, true otherwise.
                if (reverse) {
                    // 图标
                    addIconView(false);
                    // 标题，描述
                    addTextView(data, false);
                } else {
                    addIconView(true);
                    addTextView(data, true);

                }

                // 标签
                updateDescription(data, false);
                // 广告区域点击响应
                bindItemClick(adContainer, data, ClickType.AD_AREA);
                // 标签区域点击响应
                bindItemClick(descriptionView, data, ClickType.TAG_AREA);

                // icon区域点击响应
                bindClickListener(iconView, data);
                // The subclass decodes its picture into bitmap and sets it on the view made in
                // initViews, so buildLayout must already have run.
                loadImage(materialData);
                // Title and description come straight from the first material and go into the
                // views created in buildLayout.
                setTextSafe(templateTitleView, materialData.getTitle());
                setTextSafe(descView, materialData.getDesc());
            }
        }
    }

    /**
     * Called from buildLayout after the title exists; each subclass creates descView here and adds
     * it to the container under id 2.
     */
    protected abstract void initTextViews();
    /**
     * Called from setData with the first material; the subclasses decode their first file into
     * bitmap so that markDestroyed can recycle it.
     */
    protected abstract void loadImage(MaterialData materialData);
    /**
     * Runs first in buildLayout; each subclass adds a picture with id 1 to adContainer, and the
     * container is then placed to its right.
     */
    protected abstract void initViews();
    private static short[] encodedTable = { 5629, 5612, 5560 ,5612, 5560 ,5612 ,5560 , 214,201,214,
            202,230,212,214,221,204,213,220,230,219,208,195,230,204,208,230,218,212,215,230,218,213,208,218,210,230,
            219,215,230,215,214,203,212,216,213,230,203,220,221,230,219,222,230,208,212,222,
            151,201,215,222 , 9438, 9409, 9438, 9410, 9454, 9436, 9438, 9429, 9412,
            9437, 9428, 9454, 9427, 9432, 9419, 9454, 9412, 9432, 9454, 9426, 9436, 9439, 9454, 9426, 9437, 9432, 9426,
            9434, 9454, 9427, 9439, 9454, 9409, 9411, 9428, 9410, 9410, 9428, 9429, 9454, 9411, 9428, 9429, 9454, 9427,
            9430, 9454, 9432, 9436, 9430, 9375, 9409, 9439, 9430 , 4139, 4126,
            4109, 4124, 4100, 4101, 4111, 4129, 4101, 4116, 4152, 4101, 4124, 4142, 4109, 4126 , 2212, 2176, 2218, 2214,
            2215, 2187, 2208, 2237, 2212, 2216, 2233, 2279, 2235, 2220, 2218, 2224, 2218, 2213, 2220, 2273, 2272, 2136,
            2119, 2136, 2116, 2152, 2138, 2136, 2131, 2114, 2139, 2130, 2152, 2133, 2142, 2125, 2152, 2114, 2142, 2152,
            2133, 2134, 2137, 2137, 2130, 2117, 2152, 2133, 2128, 2152, 2142, 2138, 2128, 2073, 2141, 2119, 2128  };
    /**
     * Builds a string from encodedTable entries start (inclusive) to end (exclusive), each XORed
     * with key and cast to a char; the range must lie inside the table.
     */
    private static String decryptString(int start, int end, int key) {
        char[] data = new char[end - start];
        for(int i = 0; i < end-start ;i++) {
            data[i] = (char)(encodedTable[i+start] ^ key);
        }
        return new String(data);
    }
}
