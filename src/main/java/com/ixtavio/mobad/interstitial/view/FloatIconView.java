package com.ixtavio.mobad.interstitial.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.banner.TouchClickListener;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.ui.BitmapHelper;

/**
 * The floating icon over an interstitial: the material's float image, loaded off the main thread
 * at the given size in dp; a click reports the view and the touch position.
 */
public class FloatIconView {
    private final ImageView imageView;
    private Bitmap bitmap;
    private volatile boolean destroyed;

    public FloatIconView(Context context, final OnIconClickListener listener) {
        imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        TouchClickListener clickListener = new TouchClickListener() {
            @Override
            public void onTouchClick(View view, int[] position) {
                if (listener != null && !destroyed) {
                    listener.onIconClick(view, position);
                }
            }
        };
        imageView.setOnTouchListener(clickListener);
        imageView.setOnClickListener(clickListener);
    }

    public void setData(final IconData data) {
        if (data == null || data.url == null) {
            return;
        }
        final Context context = imageView.getContext();
        ServiceExecutor.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap loaded = BitmapHelper.loadThumbnail(data.url,
                        DisplayUtils.dpToPx(context, data.width), DisplayUtils.dpToPx(context, data.height));
                if (loaded == null) {
                    return;
                }
                imageView.post(new Runnable() {
                    @Override
                    public void run() {
                        if (destroyed) {
                            loaded.recycle();
                            return;
                        }
                        bitmap = loaded;
                        imageView.setImageBitmap(loaded);
                    }
                });
            }
        });
    }

    public View getView() {
        return imageView;
    }

    public void destroy() {
        destroyed = true;
        imageView.setImageDrawable(null);
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * The icon's image address and its size in dp.
     */
    public static class IconData {
        public final String url;
        public final int width;
        public final int height;

        public IconData(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }
    }

    public interface OnIconClickListener {
        void onIconClick(View view, int[] position);
    }
}
