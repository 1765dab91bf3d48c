package com.ixtavio.mobad.splash.view.info;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;

import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.splash.view.SplashViewUtils;
import com.ixtavio.mobad.splash.view.callback.SplashViewConfig;

/**
 * Splash content of a video-type ad: its first material's image over the whole splash. The image
 * reports content clicks.
 */
public class SplashEndCardView implements SplashContentView {
    private final ImageView imageView;
    private Bitmap bitmap;

    public SplashEndCardView(Context context, MaterialFileData materialFileData) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        imageView.setBackgroundColor(Color.BLACK);
        if (materialFileData != null) {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            bitmap = ClickChecker.decodeBitmap(materialFileData.getUrl(), metrics.widthPixels, metrics.heightPixels);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @Override
    public View getView() {
        return imageView;
    }

    @Override
    public void setCallback(SplashViewConfig callback) {
        SplashViewUtils.setupClickListener(imageView, ClickType.CONTENT, callback);
    }

    @Override
    public void release() {
        imageView.setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
            bitmap = null;
        }
    }
}
