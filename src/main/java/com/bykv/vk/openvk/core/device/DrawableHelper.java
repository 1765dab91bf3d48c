/*
 * Two unrelated helpers. toDrawable decodes image bytes into a drawable and falls back to a
 * transparent color. loadAd logs the ad model, hands it to the shared image loader, and maps the
 * loader's three callbacks onto LoadCallback.
 */
package com.bykv.vk.openvk.core.device;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.model.AdModel;

public class DrawableHelper {
    private static short[] keyTable = {2842, 2909, 2911, 2894, 2931, 2903, 2907, 2909, 2911, 2936, 2883, 2894, 2911, 2889, 2842, 2895, 2888, 2902, 2842, 9771, 9768, 9780, 9785, 9771, 9776, 9748, 9783, 9785, 9788, 9753, 9788};

    // XOR-decodes keyTable[offset, limit) with the given key
    private static String decode(int offset, int limit, int key) {
        char[] result = new char[limit - offset];

        for (int i = 0; i < limit - offset; i++) {
            result[i] = (char) ((int) keyTable[offset + i] ^ key);
        }

        return new String(result);
    }

    public static Drawable toDrawable(byte[] bytes, int orientation) {
        // Null or empty input skips decoding and yields a transparent drawable.
        if (bytes == null || bytes.length <= 0) {
            return new ColorDrawable(Color.TRANSPARENT);
        }
        // Any Throwable during decoding, such as an OutOfMemoryError, is swallowed and falls
        // through to the transparent drawable below.
        try {
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            return new BitmapDrawable(bitmap);
        } catch (Throwable e) {
        }
        return new ColorDrawable(Color.TRANSPARENT);
    }

    /**
     * onSuccess receives only results whose isSuccess is true; onFailure covers both loader
     * failures and unsuccessful results.
     */
    public interface LoadCallback {

        void onFinish();

        void onFailure();

        void onSuccess(com.bykv.vk.openvk.core.image.loader.ImageResult entity);

    }

    public static void loadAd(Context context, AdModel adModel,int width,
                              int height, final LoadCallback callback, boolean isToDir) {
        // Logged at error level, with the model's toString appended to a fixed message.
        LogUtils.logErrorWithTag(decode(19, 31, 9816), decode(0, 19, 2874) + adModel);
        com.bykv.vk.openvk.core.image.ImageLoaderManager.getInstance().getImageLoader().loadImage(adModel, new com.bykv.vk.openvk.core.image.loader.callback.ImageLoadCallback() {

            @Override
            public void onSuccess(String url, com.bykv.vk.openvk.core.image.loader.ImageResult entity) {
                // A result delivered through the loader's onSuccess but not marked successful is
                // reported as a failure.
                if (entity.isSuccess()) {
                    if (callback != null) {
                        callback.onSuccess(entity);
                    }
                } else {
                    if (callback != null) {
                        callback.onFailure();
                    }
                }
            }

            @Override
            public void onFailure(int retryCount, String url, Throwable e) {
                if (callback != null) {
                    callback.onFailure();
                }
            }

            @Override
            public void onFinish() {
                // Forwarded regardless of outcome; when callback is null, every event is dropped
                // silently.
                if (callback != null) {
                    callback.onFinish();
                }
            }
        }, width,height, isToDir);
    }

}
