package com.ixtavio.mobad.splash.view.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.splash.view.SplashViewUtils;
import com.ixtavio.mobad.splash.view.callback.SplashViewConfig;

/**
 * Splash content of an interactive ad that is not cached: the material's image with the title and
 * the description below it. The whole view reports content clicks.
 */
public class SplashImageView implements SplashContentView {
    private final Context context;
    private final LinearLayout rootLayout;
    private final ImageView imageView;
    private Bitmap bitmap;

    public SplashImageView(Context context, String title, String desc, MaterialFileData materialFileData) {
        this.context = context;
        rootLayout = new LinearLayout(context);
        rootLayout.setOrientation(LinearLayout.VERTICAL);
        rootLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        rootLayout.setBackgroundColor(Color.BLACK);
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        rootLayout.addView(imageView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
        addText(title, 22.0f, true);
        addText(desc, 15.0f, false);
        if (materialFileData != null) {
            int width = context.getResources().getDisplayMetrics().widthPixels;
            bitmap = ClickChecker.decodeBitmap(materialFileData.getUrl(), width, width);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    private void addText(String text, float sizeSp, boolean bold) {
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextColor(Color.WHITE);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, sizeSp);
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine();
        textView.setEllipsize(TextUtils.TruncateAt.END);
        if (bold) {
            textView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        int margin = DisplayUtils.dpToPx(context, 10.0f);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.topMargin = margin;
        rootLayout.addView(textView, lp);
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void setCallback(SplashViewConfig callback) {
        SplashViewUtils.setupClickListener(rootLayout, ClickType.CONTENT, callback);
    }

    @Override
    public void release() {
        rootLayout.removeAllViews();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
