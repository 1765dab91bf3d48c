package com.ixtavio.cmn.an.io.res;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;

import java.io.InputStream;

/**
 * Loads the SDK's images from the app's assets by name. The SDK's asset names are hidden, so the
 * assets can't be shipped: a missing image is a plain grey placeholder drawable (the bitmap form
 * gives null).
 */
public class ResourceLoader {

    private static final int PLACEHOLDER = 0xFFBDBDBD;

    public static Bitmap loadBitmap(Context context, String name) {
        if (context == null || name == null || name.length() == 0) {
            return null;
        }
        try (InputStream in = context.getAssets().open(name)) {
            return BitmapFactory.decodeStream(in);
        } catch (Throwable e) {
            return null;
        }
    }

    public static Drawable loadDrawable(Context context, String name) {
        Bitmap bitmap = loadBitmap(context, name);
        if (bitmap == null) {
            return context == null ? null : new ColorDrawable(PLACEHOLDER);
        }
        return new BitmapDrawable(context.getResources(), bitmap);
    }

    public static Drawable getDrawable(Context context, String name) {
        return loadDrawable(context, name);
    }

    public static Drawable load(Context context, String name) {
        return loadDrawable(context, name);
    }
}
