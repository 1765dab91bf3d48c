package com.ixtavio.cmn.ui.widget.common;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap for a backdrop: scales it down by scale, box-blurs it with the radius (px, at
 * most 25 per pass) and dims it by alpha darkness (0..255). null for a null bitmap.
 */
public class BlurUtils {

    public static Bitmap blur(Context context, Bitmap source, int darkness, float scale, float radius) {
        if (source == null) {
            return null;
        }
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap small = Bitmap.createScaledBitmap(source, width, height, true);
        int[] pixels = new int[width * height];
        small.getPixels(pixels, 0, width, 0, 0, width, height);
        int r = Math.max(1, Math.min(25, Math.round(radius * scale)));
        int[] out = new int[pixels.length];
        boxBlur(pixels, out, width, height, r, true);
        boxBlur(out, pixels, width, height, r, false);
        int keep = 255 - Math.max(0, Math.min(255, darkness));
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int red = ((p >> 16) & 0xff) * keep / 255;
            int green = ((p >> 8) & 0xff) * keep / 255;
            int blue = (p & 0xff) * keep / 255;
            pixels[i] = (p & 0xff000000) | (red << 16) | (green << 8) | blue;
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }

    private static void boxBlur(int[] in, int[] out, int width, int height, int r, boolean horizontal) {
        int lines = horizontal ? height : width;
        int length = horizontal ? width : height;
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < length; i++) {
                int a = 0, red = 0, green = 0, blue = 0, count = 0;
                for (int k = Math.max(0, i - r); k <= Math.min(length - 1, i + r); k++) {
                    int p = horizontal ? in[line * width + k] : in[k * width + line];
                    a += (p >>> 24);
                    red += (p >> 16) & 0xff;
                    green += (p >> 8) & 0xff;
                    blue += p & 0xff;
                    count++;
                }
                int value = ((a / count) << 24) | ((red / count) << 16) | ((green / count) << 8) | (blue / count);
                if (horizontal) {
                    out[line * width + i] = value;
                } else {
                    out[i * width + line] = value;
                }
            }
        }
    }
}
