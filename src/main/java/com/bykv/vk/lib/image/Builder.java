package com.bykv.vk.lib.image;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Describes an image load and starts it into a view or a callback.
 */
public interface Builder {
    Builder config(Bitmap.Config config);

    Builder scaleType(ImageView.ScaleType scaleType);

    Builder listener(TaskListener listener);

    Builder width(int width);

    Builder height(int height);

    Builder decodeMode(DecodeMode mode);

    Builder url(String url);

    Builder animate(boolean animate);

    Request into(ImageView imageView);

    Request into(Callback callback);
}
