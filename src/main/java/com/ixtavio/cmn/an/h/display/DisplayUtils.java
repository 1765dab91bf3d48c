/*
 * Reads and caches display facts (screen size, densities, rotation, status bar height,
 * orientation) and converts between dp, sp and px. It also adds and removes views through the
 * WindowManager. Each value is stored in a static field after its first non-zero or non-null read,
 * so the Context passed first decides the cached results for the whole process. dpToPx and pxToDp
 * go through getDensityRatio, and spToPx goes through getScaledDensityRatio; both ratios weigh
 * resource metrics against real display metrics and a brand check. Log tags, messages, the service
 * name and reflection targets are all built at run time by decode from one shared table.
 */
package com.ixtavio.cmn.an.h.display;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * 系统屏幕的一些基本信息
 */
public final class DisplayUtils {
    /**
     * Character table read only through decode. Each string is a slice [start, end) whose entries
     * are XORed with a seed given at the call site, so every offset pair and seed below must stay
     * in step with this array.
     */
    private static short[] encodedStrings = {8172, 8160, 8162, 8097, 12229, 12162, 12165, 12165, 12174, 12185, 12229, 12189, 12162,
            12174, 12188, 12229, 12220, 12162, 12165, 12175, 12164, 12188, 12198, 12170, 12165, 12170, 12172, 12174,
            12185, 12220, 12185, 12170, 12187, 12187, 12174, 12185, 6561, 6572, 6581, 6647, 6581, 6589, 6629, 6561,
            6581, 6648, 3132, 3168, 3176, 3117, 7370, 7412, 7411, 7376, 7418, 7407, 7369, 7410, 7410, 7409, 3216, 3214,
            3209, 3203, 3208, 3216, 8230, 8216, 8223, 8252, 8214, 8195, 8229, 8222, 8222, 8221, 2021, 2011, 2012, 2047,
            2005, 1984, 2022, 2013, 2013, 2014, 9479, 9501, 9505, 9534, 9507, 9473, 9484, 9479, 9474, 9483, 9555, 5859,
            5853, 5850, 5881, 5843, 5830, 5856, 5851, 5851, 5848, 2476, 2450, 2453, 2486, 2460, 2441, 2479, 2452, 2452,
            2455, 9461, 9455, 9437, 9471, 9448, 9461, 9450, 9461, 9448, 9445, 9434, 9449, 9456, 9456, 9423, 9471, 9454,
            9465, 9465, 9458, 9377, 5717, 5739, 5740, 5711, 5733, 5744, 5718, 5741, 5741, 5742, 5395, 5379, 5392, 5407,
            5397, 5452, 4220, 4157, 4145, 4158, 4133, 4150, 4145, 4147, 4132, 4133, 4130, 4149, 4130, 4205, 1490, 1427,
            1425, 1434, 1435, 1426, 1475, 1158, 1180, 1187, 1158, 1154, 1158, 1179, 1162, 1163, 1197, 1181, 1166, 1153,
            1163, 1186, 1152, 1165, 1158, 1155, 1162, 1231, 1234, 5828, 5882, 5885, 5854, 5876, 5857, 5831, 5884, 5884,
            5887, 8795, 8793, 8776, 8815, 8799, 8782, 8793, 8793, 8786, 8811, 8789, 8792, 8776, 8788, 8705, 6310, 6296,
            6303, 6332, 6294, 6275, 6309, 6302, 6302, 6301, 5211, 5203, 5145, 5199, 5186, 5211, 5131, 5211, 5203, 5142,
            3103, 3159, 3139, 3086, 188, 130, 133, 166, 140, 153, 191, 132, 132, 135, 9602, 9600, 9617, 9654, 9606,
            9623, 9600, 9600, 9611, 9645, 9600, 9612, 9602, 9613, 9617, 9688, 7945, 7991, 7984, 7955, 7993, 7980, 7946,
            7985, 7985, 7986, 7455, 7452, 7518, 7452, 7444, 7500, 7455, 7452, 7505, 6935, 6987, 6979, 6918, 7909, 7899,
            7900, 7935, 7893, 7872, 7910, 7901, 7901, 7902, 5483, 5461, 5458, 5489, 5467, 5454, 5480, 5459, 5459, 5456,
            7156, 7150, 7117, 7154, 7151, 7145, 7151, 7164, 7156, 7145, 7072, 6428, 6430, 6415, 6458, 6411, 6411, 6463,
            6430, 6421, 6408, 6418, 6415, 6402, 6470, 4085, 4043, 4044, 4079, 4037, 4048, 4086, 4045, 4045, 4046, 9263,
            9261, 9276, 9228, 9261, 9254, 9275, 9249, 9276, 9265, 9333, 9646, 9616, 9623, 9652, 9630, 9611, 9645, 9622,
            9622, 9621, 3523, 3521, 3536, 3557, 3540, 3540, 3575, 3527, 3525, 3528, 3521, 3520, 3552, 3521, 3530, 3543,
            3533, 3536, 3549, 3481, 8794, 8804, 8803, 8768, 8810, 8831, 8793, 8802, 8802, 8801, 2600, 2602, 2619, 2588,
            2604, 2606, 2595, 2602, 2603, 2571, 2602, 2593, 2620, 2598, 2619, 2614, 2674, 5779, 5805, 5802, 5769, 5795,
            5814, 5776, 5803, 5803, 5800, 6463, 6401, 6406, 6437, 6415, 6426, 6460, 6407, 6407, 6404, 6925, 6963, 6964,
            6935, 6973, 6952, 6926, 6965, 6965, 6966, 1338, 1284, 1283, 1312, 1290, 1311, 1337, 1282, 1282, 1281, 9810,
            9813, 9792, 9813, 9812, 9810, 9854, 9795, 9792, 9811, 9854, 9801, 9796, 9800, 9798, 9801, 9813, 9103, 9090,
            9094, 9102, 9093, 1145, 1142, 1148, 1130, 1143, 1137, 1148, 9957, 9961, 9963, 9896, 9959, 9960, 9954, 9972,
            9961, 9967, 9954, 9896, 9967, 9960, 9970, 9955, 9972, 9960, 9959, 9962, 9896, 9940, 9890, 9954, 9967, 9963,
            9955, 9960, 6925, 6927, 6942, 6969, 6942, 6923, 6942, 6943, 6937, 6952, 6923, 6936, 6946, 6927, 6915, 6925,
            6914, 6942, 9846, 9844, 9829, 9794, 9829, 9840, 9829, 9828, 9826, 9811, 9840, 9827, 9817, 9844, 9848, 9846,
            9849, 9829, 9772, 3541, 3563, 3564, 3535, 3557, 3568, 3542, 3565, 3565, 3566, 2637, 2639, 2654, 2681, 2633,
            2648, 2639, 2639, 2628, 2667, 2649, 2650, 2639, 2633, 2654, 2680, 2635, 2654, 2627, 2629, 2570, 2648, 2635,
            2654, 2627, 2629, 2583, 5869, 5871, 5886, 5835, 5882, 5882, 5852, 5867, 5862, 5859, 5870, 5838, 5871, 5860,
            5881, 5859, 5886, 5875, 5815, 9347, 9405, 9402, 9369, 9395, 9382, 9344, 9403, 9403, 9400, 6811, 6809, 6792,
            6845, 6796, 6796, 6826, 6813, 6800, 6805, 6808, 6831, 6815, 6813, 6800, 6809, 6808, 6840, 6809, 6802, 6799,
            6805, 6792, 6789, 6849, 6324, 6282, 6285, 6318, 6276, 6289, 6327, 6284, 6284, 6287, 5624, 5574, 5569, 5602,
            5576, 5597, 5627, 5568, 5568, 5571, 6157, 6159, 6174, 6187, 6170, 6170, 6190, 6147, 6169, 6170, 6150, 6155,
            6163, 6183, 6159, 6174, 6168, 6147, 6153, 6169, 1516, 1490, 1493, 1526, 1500, 1481, 1519, 1492, 1492, 1495,
            5146, 5141, 5151, 5129, 5140, 5138, 5151, 5205, 5133, 5138, 5150, 5132, 5205, 5183, 5138, 5128, 5131, 5143,
            5146, 5122, 2710, 2708, 2693, 2723, 2708, 2704, 2717, 2748, 2708, 2693, 2691, 2712, 2706, 2690, 9570, 9568,
            9585, 9537, 9580, 9590, 9589, 9577, 9572, 9596, 9544, 9568, 9585, 9591, 9580, 9574, 9590};
    /**
     * Cached as {shorter side, longer side} in pixels, taken from the real display metrics; null
     * until the first successful read.
     */
    private static int[] screenSize;
    /**
     * Holds the real display metrics density, filled by getDisplayDensity; 0 means not yet read.
     */
    private static float density = 0.0f;
    private static float scaledDensity = 0.0f;
    /**
     * Holds the resource display metrics density, filled by getDensity; 0 means not yet read, so a
     * real 0 would be re-read on every call.
     */
    private static float displayDensity = 0f;
    private static float displayScaledDensity = 0f;
    /**
     * Obtained from the application context on the first call that passes a non-null context, then
     * reused for every later caller.
     */
    private static WindowManager windowManager;
    /**
     * 0 means unknown; a failed lookup leaves it 0, so the next call tries again.
     */
    private static int statusBarHeight = 0;
    /**
     * Cached results of getDensityRatio and getScaledDensityRatio; 0 means not yet computed.
     */
    private static float densityRatio = 0f;
    private static float scaledDensityRatio = 0f;

    // 对字符串表中 [start, end) 区间逐个异或 seed 得到明文
    private static String decode(int start, int end, int seed) {
        // end must not be below start and must stay within the table, or the allocation or the
        // index read throws.
        char[] decodedChars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decodedChars[i] = (char) (encodedStrings[start + i] ^ seed);
        }
        return new String(decodedChars);
    }

    /**
     * Built during class initialization; static initializers run in text order, so encodedStrings
     * is already filled when decode runs here.
     */
    private static final String tag = decode(0, 4, 8079) + com.ixtavio.cmn.an.config.Constants.NAME_PART + decode(4, 36, 12267);


    public static int dpToPx(Context context, float dp) {
        // Without a context, dp is returned truncated and unscaled.
        int px = (int) dp;
        if (null != context) {
            // Adding 0.5 before truncating rounds positive results half up, e.g. dp 10 with ratio
            // 2.75 gives 27.5 + 0.5 = 28.0, so 28.
            px = (int) (dp * getDensityRatio(context) + 0.5f);
        }
        Logger.debug(decode(50, 60, 7325), decode(36, 46, 6597) + dp + decode(46, 50, 3088) + px);
        return px;
    }

    public static WindowManager getWindowManager(Context context) {
        // The application context is used, so the cached manager is not tied to the Context of the
        // first caller.
        if (null == windowManager && null != context) {
            windowManager = (WindowManager) context.getApplicationContext().getSystemService(decode(60, 66, 3303));
        }
        return windowManager;
    }

    public static void removeView(Context context, View view) {
        // Null arguments do nothing; any exception from the WindowManager is logged and swallowed,
        // so callers get no signal of failure.
        if (null != context && null != view) {
            try {
                WindowManager wm = getWindowManager(context);
                if (null != wm) {
                    wm.removeView(view);
                }
            } catch (Exception e) {
                Logger.warn(decode(66, 76, 8305), "", e);
            }
        }
    }

    public static void addView(Context context, View view, WindowManager.LayoutParams params) {
        // All three arguments must be non-null; any exception thrown while adding is logged and
        // swallowed.
        if (null != context && null != view && null != params) {
            try {
                WindowManager wm = getWindowManager(context);
                if (null != wm) {
                    wm.addView(view, params);
                }
            } catch (Exception e) {
                Logger.warn(decode(76, 86, 1970), "", e);
            }
        }
    }

    /**
     * Match order is brand, then manufacturer (both whole and ignoring case), then a substring of
     * the lower-cased device model. Only the device model is lower-cased, so for example model
     * "abc" matches Build.MODEL "XABC-1". When StringUtils.isEmpty reports model empty, Build is
     * not read and the result is false.
     */
    private static boolean matchesDevice(String model) {
        String TAG = decode(138, 148, 5634);
        boolean isTargetDevice = false;
        try {
            if (!StringUtils.isEmpty(model)) {
                // Build fields are replaced by "" so the comparisons below cannot meet a null.
                String brand = Build.BRAND != null ? Build.BRAND : "";
                String manufacturer = Build.MANUFACTURER != null ? Build.MANUFACTURER : "";
                String deviceModel = Build.MODEL != null ? Build.MODEL : "";
                Logger.debug(TAG, decode(148, 154, 5489) + brand + decode(154, 168, 4176) + manufacturer + decode(168, 175, 1534) + deviceModel);
                if (model.equalsIgnoreCase(brand)) {
                    isTargetDevice = true;
                } else if (model.equalsIgnoreCase(manufacturer)) {
                    isTargetDevice = true;
                } else if (!StringUtils.isEmpty(deviceModel) && deviceModel.toLowerCase().contains(model)) {
                    isTargetDevice = true;
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(175, 197, 1263) + isTargetDevice);
        return isTargetDevice;
    }

    /**
     * 当前设备是否匹配目标品牌
     */
    public static boolean isTargetDevice() {
        // Not cached: Build is read again on every call.
        boolean flag = matchesDevice(com.ixtavio.cmn.an.config.Constants.BRAND);
        Logger.debug(decode(97, 107, 5812), decode(86, 97, 9582) + flag);
        return flag;
    }

    /**
     * 是否全屏
     */
    public static boolean isFullScreen(Activity activity) {
        String TAG = decode(107, 117, 2555);
        boolean result = false;
        try {
            if (null != activity) {
                WindowManager.LayoutParams attrs = activity.getWindow().getAttributes();
                // Only the FLAG_FULLSCREEN bit counts; a null activity or any exception gives
                // false.
                result = (attrs.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN;
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(117, 138, 9372) + result);
        return result;
    }


    /**
     * 获取屏幕的size（注意坐标）
     *
     * @param isPortrait true：永远按竖屏处理；false按当前的竖屏、横屏获取宽高值
     * @return 一个大小为2的数组（data[0]：size.x data[1]：size.y），获取失败时为{-1, -1}
     */
    private static int[] getScreenSizes(Context context, boolean isPortrait) {
        try {
            // Filled once and stored sorted, so later rotations do not change the cache. A null
            // result from getRealDisplayMetrics throws here, is caught, and leaves screenSize
            // null.
            if (null == screenSize && null != context) {
                DisplayMetrics displayMetrics = DisplayUtils.getRealDisplayMetrics(context);
                screenSize = new int[]{displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.heightPixels : displayMetrics.widthPixels, displayMetrics.widthPixels > displayMetrics.heightPixels ? displayMetrics.widthPixels : displayMetrics.heightPixels};
            }
        } catch (Exception e) {
            Logger.warn(decode(197, 207, 5779), "", e);
        }
        // Orientation is applied only on the way out, and a fresh array is returned each time so
        // callers cannot change the cache. Example: a cache of {1080, 2400} read in landscape with
        // isPortrait false gives {2400, 1080}; with no cache the result is {-1, -1}.
        return (screenSize == null) ? new int[]{-1, -1} : ((isPortrait || isPortrait(context)) ? new int[]{screenSize[0], screenSize[1]} : new int[]{screenSize[1], screenSize[0]});
    }

    /**
     * 获取屏幕的宽度(永远按竖屏返回)
     */
    public static int getScreenWidth(Context context) {
        // The shorter side, whatever the current orientation; -1 when the size could not be read.
        int screenWidth = getScreenSizes(context, true)[0];
        Logger.debug(decode(222, 232, 6385), decode(207, 222, 8764) + screenWidth);
        return screenWidth;
    }

    public static int pxToDp(Context context, float px) {
        int dp = (int) px;
        if (null != context) {
            // Same rounding as dpToPx in reverse, e.g. px 28 with ratio 2.75 gives 10.18 + 0.5,
            // truncated to 10.
            dp = (int) ((px / getDensityRatio(context)) + 0.5f);
        }
        Logger.debug(decode(246, 256, 235), decode(232, 242, 5163) + px + decode(242, 246, 3123) + dp);
        return dp;
    }

    /**
     * 获取屏幕的高度(永远按竖屏返回)
     */
    public static int getScreenHeight(Context context) {
        // The longer side, whatever the current orientation; -1 when unknown.
        int screenHeight = DisplayUtils.getScreenSizes(context, true)[1];
        Logger.debug(decode(272, 282, 8030), decode(256, 272, 9701) + screenHeight);
        return screenHeight;
    }

    public static int spToPx(Context context, float sp) {
        int px = (int) sp;
        if (null != context) {
            // Example: sp 14 with a scaled ratio of 3 gives 42.5, truncated to 42.
            px = (int) (sp * getScaledDensityRatio(context) + 0.5f);
        }
        Logger.debug(decode(295, 305, 7858), decode(282, 291, 7532) + sp + decode(291, 295, 6971) + px);
        return px;
    }

    /**
     * 当前是否为竖屏
     */
    public static boolean isPortrait(Context context) {
        String TAG = decode(305, 315, 5436);
        boolean result = false;
        try {
            // A null context throws here and is caught, giving false.
            Configuration mConfiguration = context.getResources().getConfiguration();
            // A null configuration counts as portrait; any other orientation value, including
            // undefined, gives false.
            if (null == mConfiguration || mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
                result = true;
            }
            Logger.debug(TAG, decode(315, 326, 7069) + result);
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        return result;
    }

    /**
     * 获取displayMetrics.density
     */
    public static float getDensity(Context context) {
        // Uses Resources display metrics, not the real display metrics used by getDisplayDensity.
        if (0f != displayDensity) {
            return displayDensity;
        }
        // With a null context, 0 is returned and nothing is cached, so a later call with a context
        // can still fill it.
        if (null != context) {
            displayDensity = DisplayUtils.getResourceDisplayMetrics(context).density;
        }
        Logger.debug(decode(340, 350, 4002), decode(326, 340, 6523) + displayDensity);
        return displayDensity;
    }


    /**
     * 获取屏幕displayMetrics.density
     */
    public static float getDisplayDensity(Context context) {
        if (0f != density) {
            return density;
        }
        if (null != context) {
            // Real display metrics can differ from the resource metrics read by getDensity;
            // getDensityRatio compares the two.
            density = DisplayUtils.getRealDisplayMetrics(context).density;
        }
        Logger.debug(decode(361, 371, 9721), decode(350, 361, 9288) + density);
        return density;
    }

    /**
     * 获取displayMetrics.scaledDensity
     */
    public static float getScaledDensity(Context context) {
        if (0f != displayScaledDensity) {
            return displayScaledDensity;
        }
        if (null != context) {
            // Resource display metrics, cached like getDensity.
            displayScaledDensity = getResourceDisplayMetrics(context).scaledDensity;
        }
        Logger.debug(decode(391, 401, 8717), decode(371, 391, 3492) + displayScaledDensity);
        return displayScaledDensity;
    }

    /**
     * 获取屏幕displayMetrics.scaledDensity
     */
    public static float getDisplayScaledDensity(Context context) {
        if (0f != scaledDensity) {
            return scaledDensity;
        }
        if (null != context) {
            // Real display metrics, cached like getDisplayDensity.
            scaledDensity = DisplayUtils.getRealDisplayMetrics(context).scaledDensity;
        }
        Logger.debug(decode(418, 428, 5828), decode(401, 418, 2639) + scaledDensity);
        return scaledDensity;
    }


    /**
     * 获取抵消当前屏幕旋转所需的角度（90与270互换，180不变，其余为0）
     */
    public static int getRotationDegrees(Context context) {
        int degrees = 0;
        try {
            if (null != context) {
                int rotation = getRotation2(context);
                // 90 and 270 swap and 180 stays, so that for example rotation 90 yields 270; any
                // other value yields 0.
                degrees = rotation == 90 ? 270 : (rotation == 270 ? 90 : (rotation == 180 ? 180 : 0));

            }
        } catch (Exception e) {
            Logger.warn(decode(428, 438, 6504), "", e);
        }
        return degrees;
    }

    public static int getRotation2(Context context) {
        String TAG = decode(438, 448, 7002);
        int rotation = 0;
        try {
            if (null != context) {
                WindowManager windowManager = getWindowManager(context);
                if (null != windowManager) {
                    try {
                        // Surface constants are mapped to degrees; an unknown value falls to 0.
                        rotation = windowManager.getDefaultDisplay().getRotation();
                        switch (rotation) {
                            case Surface.ROTATION_90:
                                rotation = 90;
                                break;
                            case Surface.ROTATION_180:
                                rotation = 180;
                                break;
                            case Surface.ROTATION_270:
                                rotation = 270;
                                break;
                            default:
                                rotation = 0;
                                break;
                        }
                    } catch (Exception e) {
                        Logger.warn(TAG, "", e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }

        return rotation;
    }

    /**
     * 获取APP状态栏的高度
     */
    public static int getStatusBarHeight(Context context) {
        String TAG = decode(448, 458, 1389);
        // Cached only when non-zero; a null context throws inside the try, is logged and leaves 0.
        if (statusBarHeight == 0) {
            try {
                int version = Build.VERSION.SDK_INT;
                String statusBarName = decode(458, 475, 9761);
                // On SDK 30 and above the id is looked up by name through getIdentifier, with type
                // and package taken from the table; an id of 0 means not found and leaves the
                // height at 0.
                if (version >= 30) {
                    int resourceId = context.getResources().getIdentifier(statusBarName, decode(475, 480, 9195), decode(480, 487, 1048));
                    if (resourceId > 0) {
                        statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                    }
                } else {
                    // Below SDK 30 a class named by the table is loaded and instantiated, and its
                    // public field with the same name as statusBarName is read as the resource id.
                    Class<?> c = Class.forName(decode(487, 515, 9862));
                    Object obj = c.newInstance();
                    Field field = c.getField(statusBarName);
                    int resourceId = Integer.parseInt(field.get(obj).toString());
                    statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
                }
            } catch (Exception e) {
                Logger.warn(TAG, decode(515, 533, 7018), e);
            }
        }
        Logger.debug(TAG, decode(533, 552, 9745) + statusBarHeight);
        return statusBarHeight;
    }

    /**
     * 横竖屏高宽比
     */
    public static float getAspectRatio(Context context) {
        String TAG = decode(552, 562, 3458);
        float aspectRatio = 0f;
        // Both sides are taken as in portrait, so a known result is at least 1, e.g. 2400 / 1080 ≈
        // 2.222. Float division means a zero width gives infinity or NaN, not an exception.
        int screenHeight = DisplayUtils.getScreenHeight(context);
        try {
            int screenWidth = DisplayUtils.getScreenWidth(context);
            aspectRatio = (float) screenHeight / screenWidth;
        } catch (Exception e) {
            Logger.warn(TAG, "", e);
        }
        Logger.debug(TAG, decode(562, 589, 2602) + aspectRatio);
        return aspectRatio;
    }


    /**
     * 获取屏幕Density的比例（考虑部分设备的特殊情况）
     */
    public static float getDensityRatio(Context context) {
        if (0f != densityRatio) {
            return densityRatio;
        }
        if (null != context) {
            // On a target device whose resource and real densities match and whose shorter side is
            // exactly 1080 px, the ratio is forced to 3. The ternary yields 3 in both branches, so
            // for example density 2.75 turns dpToPx(10) into 30 instead of 28.
            if (DisplayUtils.isTargetDevice() && DisplayUtils.getDensity(context) == DisplayUtils.getDisplayDensity(context) && DisplayUtils.getScreenWidth(context) == 1080) {
                densityRatio = DisplayUtils.getDensity(context) == 3f ? DisplayUtils.getDensity(context) : 3f;
            } else {
                // Any other device uses the plain resource density.
                densityRatio = DisplayUtils.getDensity(context);
            }
        }
        Logger.debug(decode(608, 618, 9428), decode(589, 608, 5770) + densityRatio);
        return densityRatio;
    }


    /**
     * 获取屏幕ScaledDensity的比例（考虑部分设备的特殊情况）
     */
    public static float getScaledDensityRatio(Context context) {
        if (0f != scaledDensityRatio) {
            return scaledDensityRatio;
        }
        if (null != context) {
            // Same rule as getDensityRatio, applied to scaled density so that text sizes follow
            // the same correction.
            if (DisplayUtils.isTargetDevice() && DisplayUtils.getScaledDensity(context) == DisplayUtils.getDisplayScaledDensity(context) && DisplayUtils.getScreenWidth(context) == 1080) {
                scaledDensityRatio = DisplayUtils.getScaledDensity(context) == 3f ? DisplayUtils.getScaledDensity(context) : 3f;
            } else {
                scaledDensityRatio = DisplayUtils.getScaledDensity(context);
            }
        }
        Logger.debug(decode(643, 653, 6371), decode(618, 643, 6908) + scaledDensityRatio);
        return scaledDensityRatio;
    }

    /**
     * 获取展示所用的Resources.DisplayMetrics
     */
    private static DisplayMetrics getResourceDisplayMetrics(Context context) {
        // Returns null for a null context or when reading the metrics throws; the error is logged
        // only at debug level.
        if (null != context) {
            try {
                return context.getResources().getDisplayMetrics();
            } catch (Exception e) {
                Logger.debug(decode(653, 663, 5551), decode(663, 683, 6250), e);
            }
        }
        return null;
    }

    /**
     * 通过反射从默认Display获取DisplayMetrics，失败时退回Resources.DisplayMetrics
     */
    private static DisplayMetrics getRealDisplayMetrics(Context context) {
        String TAG = decode(683, 693, 1467);
        if (null != context) {
            try {
                // Throws here if getWindowManager returns null; that is caught by the outer block
                // and null is returned.
                Display display = getWindowManager(context).getDefaultDisplay();
                DisplayMetrics dm = new DisplayMetrics();
                try {
                    // A method named by the table is found on a class named by the table and
                    // invoked on the default display to fill a fresh DisplayMetrics; if any step
                    // fails, the resource metrics are returned instead.
                    Class c = Class.forName(decode(693, 713, 5243));
                    Method method = c.getMethod(decode(713, 727, 2801), new Class[]{DisplayMetrics.class});
                    method.invoke(display, new Object[]{dm});
                    return dm;
                } catch (Exception e) {
                    Logger.debug(TAG, decode(727, 744, 9477), e);
                    return context.getResources().getDisplayMetrics();
                }
            } catch (Exception e) {
                Logger.warn(TAG, "", e);
            }
        }
        return null;
    }

    /**
     * The ad SDK's name for getRotation2.
     */
    public static int getRotation(Context context) {
        return getRotation2(context);
    }

    /**
     * True when the activity's window is not shown to the user: no activity, finishing, no
     * window or decor view, the decor view not shown, or the window without focus.
     */
    public static boolean isDisplayHidden(android.app.Activity activity) {
        if (activity == null || activity.isFinishing() || activity.getWindow() == null) {
            return true;
        }
        // peekDecorView returns null when the decor has not been created yet, rather than creating
        // it as getDecorView would.
        android.view.View decor = activity.getWindow().peekDecorView();
        return decor == null || !decor.isShown() || !activity.hasWindowFocus();
    }
}
