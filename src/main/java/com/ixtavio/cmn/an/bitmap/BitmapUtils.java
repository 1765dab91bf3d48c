/*
 * Loads image files into Bitmaps with memory-saving downsampling, optionally followed by an exact
 * resize. Each loader first reads only the image bounds, lets calcInSampleSize pick a power-of-two
 * reduction from those bounds and the requested size, then decodes the pixels with it;
 * loadScaledBitmap also passes the result through scaleBitmap, which recycles the intermediate
 * bitmap. Exceptions are caught and logged, so callers get null or a factor of 1 instead. Log tags
 * and messages are built at run time by XOR-decoding slices of the table.
 */
package com.ixtavio.cmn.an.bitmap;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;

/**
 * bitmap的工具类
 */
public final class BitmapUtils {
    /**
     * Each call site passes its own start, end and key, so the slices must stay aligned with those
     * indices if entries change.
     */
    private static short[] encoded = {8095, 8116, 8105, 8112, 8124, 8109, 8073, 8114, 8114, 8113, 8351, 8320, 8324, 8345,
            8351, 8350, 8323, 8414, 8351, 8325, 8324, 8376, 8341, 8345, 8343, 8344, 8324, 8397, 3884, 3951, 3952, 3956,
            3945, 3951, 3950, 3955, 3886, 3951, 3957, 3956, 3927, 3945, 3940, 3956, 3944, 3901, 2602, 2600, 2597, 2602,
            2620, 2597, 2600, 2621, 2604, 2560, 2599, 2586, 2600, 2596, 2617, 2597, 2604, 2586, 2592, 2611, 2604, 2665,
            2619, 2604, 2616, 2590, 2592, 2605, 2621, 2593, 2676, 9975, 9897, 9918, 9898, 9875, 9918, 9906, 9916, 9907,
            9903, 9958, 4795, 4862, 4857, 4804, 4854, 4858, 4839, 4859, 4850, 4804, 4862, 4845, 4850, 4778, 1699, 1672,
            1685, 1676, 1664, 1681, 1717, 1678, 1678, 1677, 6328, 6329, 6312, 6379, 6378, 6390, 6379, 6319, 6328, 6335,
            6375, 6328, 6329, 6312, 6373, 6329, 6318, 6312, 6322, 6312, 6311, 6318, 6371, 6370, 2512, 2555, 2534, 2559,
            2547, 2530, 2502, 2557, 2557, 2558, 5065, 5064, 5070, 5058, 5065, 5064, 5118, 5068, 5056, 5085, 5057, 5064,
            5065, 5103, 5060, 5081, 5056, 5068, 5085, 5099, 5087, 5058, 5056, 5099, 5060, 5057, 5064, 5005, 5085, 5068,
            5081, 5061, 5091, 5068, 5056, 5064, 5008, 9309, 9286, 9311, 9311, 6118, 6072, 6063, 6075, 6045, 6051, 6062,
            6078, 6050, 6135, 7178, 7252, 7235, 7255, 7278, 7235, 7247, 7233, 7246, 7250, 7195, 3847, 3919, 3928, 3935,
            3862, 219, 240, 237, 244, 248, 233, 205, 246, 246, 245, 6169, 6168, 6174, 6162, 6169, 6168, 6207, 6164,
            6153, 6160, 6172, 6157, 6203, 6159, 6162, 6160, 6203, 6164, 6161, 6168, 6186, 6164, 6153, 6165, 6162, 6152,
            6153, 6190, 6174, 6172, 6161, 6168, 6237, 6157, 6172, 6153, 6165, 6195, 6172, 6160, 6168, 6208, 2668, 2679,
            2670, 2670, 3731, 3789, 3802, 3790, 3816, 3798, 3803, 3787, 3799, 3714, 1025, 1119, 1096, 1116, 1125, 1096,
            1092, 1098, 1093, 1113, 1040, 443, 499, 484, 483, 426};

    // XOR-decodes the chars in [start, end) of the table with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Returns the power-of-two factor that keeps both decoded sides above reqWidth and reqHeight.
     * Example: a 4000x3000 image with 1000x1000 requested halves to 2000x1500; at factor 1 both
     * exceed, so it becomes 2; then 2000/2 = 1000 is not greater than 1000, so 2 is returned. A
     * null options or an image already within bounds yields 1.
     */
    private static int calcInSampleSize(final BitmapFactory.Options options, final int reqWidth, final int reqHeight) {
        int inSampleSize = 1;
        String TAG = decode(0, 10, 8157);

        try {
            if (options != null) {
                final int height = options.outHeight;
                final int width = options.outWidth;
                Logger.debug(TAG, decode(10, 28, 8432) + height + decode(28, 46, 3840) + width);

                // The loop stops as soon as either halved side would reach the requested size or
                // less.
                if (height > reqHeight || width > reqWidth) {
                    final int halfHeight = height / 2;
                    final int halfWidth = width / 2;

                    // Double the sample size while both halved sides still exceed the requested size
                    while (halfHeight / inSampleSize > reqHeight && halfWidth / inSampleSize > reqWidth) {
                        inSampleSize *= 2;
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }

        Logger.debug(TAG, decode(46, 77, 2633) + reqWidth + decode(77, 88, 9947) + reqHeight + decode(88, 102, 4759) + inSampleSize);

        return inSampleSize;
    }

    //根据缩放值对bitmap进行缩放
    public static Bitmap scaleBitmap(Bitmap bitmap, int dstWidth, int dstHeight, int sampleSize) {
        String TAG = decode(102, 112, 1761);
        Bitmap scaleBitmap = null;

        try {
            if (bitmap != null) {
                scaleBitmap = Bitmap.createScaledBitmap(bitmap, dstWidth, dstHeight, true);
                // createScaledBitmap can return the same instance when no resize is needed, so
                // only a distinct source is recycled; callers must not use the bitmap they passed
                // in once a new one comes back.
                if (bitmap != scaleBitmap) {
                    Logger.debug(TAG, decode(112, 136, 6347));
                    bitmap.recycle();
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        return scaleBitmap;
    }

    /**
     * 根据filePath从本地加载获取Bitmap，并按照给定的宽度和高度进行了相应的缩放，最终返回的Bitmap也是根据来给定的宽高进行构建的。
     */
    public static Bitmap loadScaledBitmap(final String filePath, final int dstWidth, final int dstHeight) {
        String TAG = decode(136, 146, 2450);
        Bitmap bitmap = null;

        try {
            if (!StringUtils.isNullOrEmpty(filePath)) {
                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                // This pass only fills outWidth and outHeight and decodes no pixels.
                BitmapFactory.decodeFile(filePath, options);

                // Calculate inSampleSize
                options.inSampleSize = calcInSampleSize(options, dstWidth, dstHeight);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                // This is null when the file cannot be decoded, and scaleBitmap then passes the
                // null through.
                Bitmap rawBitmap = BitmapFactory.decodeFile(filePath, options);

                bitmap = scaleBitmap(rawBitmap, dstWidth, dstHeight, options.inSampleSize);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }

        // The result is logged whether or not loading succeeded, with a placeholder for a null
        // path or bitmap.
        String nullText = decode(183, 187, 9267);
        Logger.debug(TAG, decode(146, 183, 5037) + (filePath == null ? nullText : filePath)
                + decode(187, 197, 6090) + dstWidth
                + decode(197, 208, 7206) + dstHeight
                + decode(208, 213, 3883) + (bitmap != null ? (Object) bitmap : (Object) nullText));

        return bitmap;
    }

    /**
     * Same two-pass decode as loadScaledBitmap without the final resize, so the aspect ratio is
     * kept and the size is roughly the original divided by the factor: a 4000x3000 file requested
     * at 1000x1000 comes back near 2000x1500. Returns null for a null or empty path, an
     * undecodable file or any exception.
     */
    public static Bitmap loadBitmap(final String filePath, final int width, final int height) {
        String TAG = decode(213, 223, 153);
        Bitmap bitmap = null;

        try {
            if (!StringUtils.isNullOrEmpty(filePath)) {
                // First decode with inJustDecodeBounds=true to check dimensions
                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(filePath, options);

                // Calculate inSampleSize
                options.inSampleSize = calcInSampleSize(options, width, height);

                // Decode bitmap with inSampleSize set
                options.inJustDecodeBounds = false;
                bitmap = BitmapFactory.decodeFile(filePath, options);
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }

        String nullText = decode(265, 269, 2562);
        Logger.debug(TAG, decode(223, 265, 6269) + (filePath == null ? nullText : filePath)
                + decode(269, 279, 3775) + width
                + decode(279, 290, 1069) + height
                + decode(290, 295, 407) + (bitmap != null ? (Object) bitmap : (Object) nullText));

        return bitmap;
    }
}
