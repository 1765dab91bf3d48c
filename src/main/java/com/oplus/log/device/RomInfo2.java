/*
 * Works out the device brand, ROM name and ROM version code, keeping each in a static cache so
 * repeated calls skip reflection. The brand is resolved first, because the brand predicates call
 * getBrand whenever cachedBrand is empty, and getRomName and getRomCode choose their lookup path
 * by brand. Property values come from a reflected two-String static method on a class named by a
 * decoded string. The version code comes from a static method called through ReflectionUtils, with
 * a fallback on ROM-name prefixes. Failures are swallowed, and stack traces are printed only in
 * debug mode.
 */
package com.oplus.log.device;

import android.os.Build;
import android.text.TextUtils;

import com.oplus.log.LogManager;

import java.lang.reflect.Method;

/**
 * ROM信息获取
 */
public final class RomInfo2 {

    /**
     * An empty string marks "not read yet", so an empty property value is fetched again on every
     * call.
     */
    private static String cachedRomName = "";
    private static String cachedBrand = null;
    /**
     * -1 means not computed; detectRomType stores any result it reaches the end with, including 0.
     */
    private static int cachedRomCode = -1;

    /**
     * Predicates are checked in this order; a brand matching none of them gets a fixed decoded
     * default.
     */
    public static String getRomName() {
        /** 首选品牌, 次选品牌 通过属性获取ROM名称. */
        if (isPrimaryBrand() || isTertiaryBrand()) {
            return readRomNameProperty();
        } else if (isSecondaryBrand()) {
            return RomInfo.getPresetProperty();
        }

        /** 其他品牌返回默认值. */
        return decodeString(0, 7, 3756);
    }

    public static String getBrand() {
        /** 判断缓存. */
        if (!TextUtils.isEmpty(cachedBrand)) {
            return cachedBrand;
        }
        String buildBrand = Build.BRAND;
        String resultBrand = null;

        // For the primary Build.BRAND, only a property value equal to the secondary brand
        // overrides it. Any other property value, including "", keeps Build.BRAND.
        if (StringConstants.BRAND_PRIMARY.equalsIgnoreCase(buildBrand)) {
            resultBrand = readBrandProperty();
            if (!StringConstants.BRAND_SECONDARY.equalsIgnoreCase(resultBrand)) {
                resultBrand = buildBrand;
            }
        }
        else if (StringConstants.BRAND_SECONDARY.equalsIgnoreCase(buildBrand)
                || StringConstants.BRAND_TERTIARY.equalsIgnoreCase(buildBrand)) {
            resultBrand = buildBrand;
        }
        else {
            try {
                /** 通过系统特性判断品牌. */
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    // Only on API 24 and up: the feature name is a decoded prefix, then
                    // FEATURE_PREFIX, then a decoded suffix. If the package manager has that
                    // feature, the brand becomes the tertiary one; a null context throws and is
                    // caught below.
                    String feature = decodeString(7, 11, 1015) + StringConstants.FEATURE_PREFIX
                            + decodeString(11, 23, 820);
                    boolean isGeneralRom = AppInfo2.getAppContext().getPackageManager().hasSystemFeature(feature);
                    if (isGeneralRom) {
                        resultBrand = StringConstants.BRAND_TERTIARY;
                    }
                }
            } catch (Throwable e) {
                if (LogManager.isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }

        /** 未判断出品牌时使用Build.BRAND. */
        if (TextUtils.isEmpty(resultBrand)) {
            resultBrand = buildBrand;
        }

        // Never cleared, so the brand is fixed for the life of the process once it is non-empty.
        cachedBrand = resultBrand;
        return resultBrand;
    }

    /**
     * ROM版本号, 无法获取时为-1.
     */
    public static String getRomCode() {
        // Brands matching no predicate give "-1"; otherwise the value is whatever detectRomType or
        // RomInfo.findRomPrefixIndex returns.
        int romCode = -1;
        if (isPrimaryBrand() || isTertiaryBrand()) {
            romCode = detectRomType();
        } else if (isSecondaryBrand()) {
            romCode = RomInfo.findRomPrefixIndex();
        }
        return String.valueOf(romCode);
    }

    private static boolean isPrimaryBrand() {
        // Reuses cachedBrand when it is set, otherwise calls getBrand, which fills it; the next
        // two predicates work the same way.
        return StringConstants.BRAND_PRIMARY.equalsIgnoreCase(TextUtils.isEmpty(cachedBrand) ? getBrand() : cachedBrand);
    }

    private static boolean isSecondaryBrand() {
        return StringConstants.BRAND_TERTIARY.equalsIgnoreCase(TextUtils.isEmpty(cachedBrand) ? getBrand() : cachedBrand);
    }

    private static boolean isTertiaryBrand() {
        return StringConstants.BRAND_SECONDARY.equalsIgnoreCase(TextUtils.isEmpty(cachedBrand) ? getBrand() : cachedBrand);
    }

    private static String readRomNameProperty() {
        if (TextUtils.isEmpty(cachedRomName)) {
            try {
                Class c = Class.forName(decodeString(23, 50, 6839));
                Method method = c.getMethod(decodeString(50, 53, 5115), String.class, String.class);
                // The class object is passed as the receiver, which reflection ignores when the
                // method is static. The key is a decoded prefix, PROP_ROM_KEY and a decoded
                // suffix, and the second argument is a one-char default.
                cachedRomName = (String) method.invoke(c,
                        decodeString(53, 70, 4298) + StringConstants.PROP_ROM_KEY + decodeString(70, 73, 1275),
                        decodeString(73, 74, 8648));
            } catch (Exception e) {
                if (LogManager.isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }
        return cachedRomName;
    }

    private static String readBrandProperty() {
        String propertyValue = "";
        try {
            Class c = Class.forName(decodeString(74, 101, 4104));
            Method method = c.getMethod(decodeString(101, 104, 2615), String.class, String.class);
            // Asks with an empty default; any failure also leaves "", which getBrand treats as not
            // the secondary brand.
            propertyValue = (String) method.invoke(c, decodeString(104, 124, 9826), "");
        } catch (Exception e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
        }
        return propertyValue;
    }

    private static int detectRomType() {
        if (cachedRomCode >= 0) {
            return cachedRomCode;
        }
        /** 先通过反射读取ROM版本号. */
        int result = 0;
        try {
            int sdkVersion = Build.VERSION.SDK_INT;
            String methodSuffix = decodeString(124, 131, 1064);
            String methodPrefix = decodeString(131, 134, 8070);
            String className;
            String methodName;
            // Above API 29 a different class and method are used. Both names are assembled from
            // decoded pieces and StringConstants keys, and the method is called with no arguments.
            if (sdkVersion > Build.VERSION_CODES.Q) {
                className = decodeString(134, 157, 9681);
                methodName = methodPrefix + StringConstants.PROP_MODERN_KEY + methodSuffix;
            } else {
                className = decodeString(157, 161, 7275) + StringConstants.PROP_LEGACY_KEY
                        + decodeString(161, 165, 9452) + StringConstants.PROP_ANDROID_KEY;
                methodName = methodPrefix + StringConstants.PROP_ROM_VERSION + methodSuffix;
            }

            Class<?> clazz = ReflectionUtils.loadClass(className);
            // A null return unboxes into a NullPointerException, and a non-Integer causes a
            // ClassCastException; both are caught and leave result at 0.
            result = (Integer) ReflectionUtils.invokeStatic(clazz, methodName, null, null);
        } catch (Exception e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
        }

        /** 读取失败时根据ROM名称前缀判断, 此结果不缓存. */
        if (result == 0) {
            try {
                String romName = getRomName();
                if (romName.startsWith(decodeString(165, 169, 5682))) {
                    return 3;
                }
                if (romName.startsWith(decodeString(169, 173, 1979))) {
                    return 4;
                }
                if (romName.startsWith(decodeString(173, 177, 674))) {
                    return 5;
                }
            } catch (Exception e) {
                if (LogManager.isDebugMode()) {
                    e.printStackTrace();
                }
            }
        }

        cachedRomCode = result;

        return result;
    }

    private static short[] encodedStrings = {3833, 3810, 3815, 3810, 3811, 3835, 3810, 916, 920, 922, 985, 794, 857, 859, 854, 861,
            856, 849, 836, 860, 859, 858, 849, 6870, 6873, 6867, 6853, 6872, 6878, 6867, 6809, 6872, 6852, 6809, 6884,
            6862, 6852, 6851, 6866, 6874, 6887, 6853, 6872, 6855, 6866, 6853, 6851, 6878, 6866, 6852, 5020, 5022, 5007,
            4280, 4261, 4324, 4264, 4287, 4259, 4262, 4270, 4324, 4284, 4271, 4280, 4281, 4259, 4261, 4260, 4324, 1161,
            1172, 1174, 8696, 4201, 4198, 4204, 4218, 4199, 4193, 4204, 4134, 4199, 4219, 4134, 4187, 4209, 4219, 4220,
            4205, 4197, 4184, 4218, 4199, 4216, 4205, 4218, 4220, 4193, 4205, 4219, 2640, 2642, 2627, 9744, 9741, 9804,
            9746, 9744, 9741, 9734, 9751, 9729, 9750, 9804, 9728, 9744, 9731, 9740, 9734, 9804, 9745, 9751, 9728, 1150,
            1133, 1146, 1147, 1121, 1127, 1126, 8161, 8163, 8178, 9650, 9662, 9660, 9727, 9662, 9633, 9661, 9636, 9634,
            9727, 9662, 9634, 9727, 9630, 9633, 9661, 9636, 9634, 9619, 9636, 9656, 9661, 9653, 7176, 7172, 7174, 7237,
            9410, 9347, 9375, 9410, 5732, 5635, 5660, 5638, 2029, 1929, 1941, 1931, 756, 656, 652, 659};

    /** 解码混淆字符串. */
    private static String decodeString(int start, int end, int key) {
        char[] decodeChars = new char[end - start];
        for (int index = 0; index < (end - start); index++) {
            decodeChars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(decodeChars);
    }
}
