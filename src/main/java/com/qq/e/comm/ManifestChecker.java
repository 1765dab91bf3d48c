/*
 * Checks that the host app is set up for the ad SDK and returns true only if every check passes.
 * It checks three runtime permissions first. Then it checks that three activity classes and one
 * download service resolve against the app's own manifest. The class names come from
 * CustomPkgConstants and are loaded with Class.forName. The checks run in that order and stop at
 * the first failure, which is logged. Any Throwable on the way, such as a class that cannot be
 * loaded, is logged and turned into false.
 */
package com.qq.e.comm;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.qq.e.comm.constants.CustomPkgConstants;
import com.qq.e.comm.util.GDTLogger;

public class ManifestChecker {
    /**
     * Character codes for the permission names and log messages, read only through decode by index
     * range. The ranges passed in this class must stay within the array and must not overlap
     * wrongly.
     */
    private static short[] ENCODED = {9006, 8993, 9003, 9021, 8992, 8998, 9003, 9057, 9023, 9002, 9021, 8994, 8998, 9020,
            9020, 8998, 8992, 8993, 9057, 8966, 8961, 8987, 8970, 8989, 8961, 8970, 8987, 8102, 8105, 8099, 8117, 8104,
            8110, 8099, 8169, 8119, 8098, 8117, 8106, 8110, 8116, 8116, 8110, 8104, 8105, 8169, 8070, 8068, 8068, 8066,
            8084, 8084, 8088, 8073, 8066, 8083, 8080, 8072, 8085, 8076, 8088, 8084, 8083, 8070, 8083, 8066, 8162, 8173,
            8167, 8177, 8172, 8170, 8167, 8109, 8179, 8166, 8177, 8174, 8170, 8176, 8176, 8170, 8172, 8173, 8109, 8130,
            8128, 8128, 8134, 8144, 8144, 8156, 8148, 8138, 8133, 8138, 8156, 8144, 8151, 8130, 8151, 8134, 4675, 4726,
            4705, 4734, 4730, 4704, 4704, 4730, 4732, 4733, 4680, 4662, 4704, 4686, -31469, -25710, 17723, 4690, 4733,
            4727, 4705, 4732, 4730, 4727, 4702, 4722, 4733, 4730, 4725, 4726, 4704, 4711, 4669, 4715, 4734, 4735, 23614,
            19171, 29725, 29335, 32178, 32020, -29689, 32673, 18822, 28488, 17749, 17519, 7112, 7166, 7145, 7149, 7154,
            7160, 7166, 7104, 7102, 7144, 7110, -29541, -28134, 19635, 7130, 7157, 7167, 7145, 7156, 7154, 7167, 7126,
            7162, 7157, 7154, 7165, 7166, 7144, 7151, 7093, 7139, 7158, 7159, 21942, 17259, 32149, 27281, 26036, 514,
            564, 547, 551, 568, 562, 564, 26535, 20864, 30542, 23891, 23657, 25840, 27605, 3185, 3166, 3156, 3138, 3167,
            3161, 3156, 3197, 3153, 3166, 3161, 3158, 3157, 3139, 3140, 3102, 3144, 3165, 3164, 27078, 24545, 31023,
            21298, 21000, 4873, 4907, 4924, 4897, 4926, 4897, 4924, 4913, 4883, 4973, 4923, 4885, -31672, -25911, 17504,
            4873, 4902, 4908, 4922, 4903, 4897, 4908, 4869, 4905, 4902, 4897, 4910, 4909, 4923, 4924, 4966, 4912, 4901,
            4900, 23909, 19384, 30022, 28196, 24833, 1701, 1671, 1680, 1677, 1682, 1677, 1680, 1693, 25362, 21813,
            29691, 23014, 22748};

    // Each character is the stored value in [start, end) XOR-ed with the key
    private static String decode(int start, int end, int key) {
        // The result has end - start characters, so decode(0, 27, key) builds 27 characters from
        // indices 0 to 26. An end below start throws NegativeArraySizeException, and an index past
        // the array throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    // 检查Manifest.xml中是否声明了必要的权限
    public static boolean checkManifest(Context context) {
        try {

            // Starts as true and is cleared by a denied permission or by any failure while
            // checking.
            boolean allPermissionDeclared = true;

            // The three slices 0–27, 27–66 and 66–102 follow each other with no gap.
            final String[] permissions = new String[]{
                    decode(0, 27, 9039),
                    decode(27, 66, 8135),
                    decode(66, 102, 8067)};
            try {
                for (String permission : permissions) {
                    // The loop stops at the first denied permission, so only that one is logged
                    // even if later ones are also missing.
                    if (context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_DENIED) {
                        allPermissionDeclared = false;
                        GDTLogger.e(String.format(decode(102, 141, 4627), permission));
                        break;
                    }
                }
            } catch (Throwable e) {
                // A failure inside the permission loop counts as not granted instead of escaping
                // to the outer catch.
                allPermissionDeclared = false;
                GDTLogger.e(decode(141, 150, 6743), e);
            }

            boolean appServiceConfiged = true;

            // This short-circuits. Each activity is loaded and resolved only after the permissions
            // and the earlier activities pass. If Class.forName cannot load a name, the outer
            // catch returns false.
            if (allPermissionDeclared
                    && canResolveActivities(context, Class.forName(CustomPkgConstants.getADActivityName()))
                    && canResolveActivities(context, Class.forName(CustomPkgConstants.getPortraitADActivityName()))
                    && canResolveActivities(context, Class.forName(CustomPkgConstants.getLandscapeADActivityName()))) {

                // The service class is loaded only after all activity checks pass, and it shares
                // the same failure path.
                Class<?>[] requiredServices = { // 下载Service
                        Class.forName(CustomPkgConstants.getDownLoadServiceName())};
                try {
                    for (Class<?> service : requiredServices) {
                        Intent serviceIntent = new Intent();
                        serviceIntent.setClass(context, service);
                        // A null ResolveInfo means no service matches this explicit intent, so it
                        // is taken as not declared.
                        ResolveInfo isExistServiceInfo = context.getPackageManager().resolveService(
                                serviceIntent, PackageManager.MATCH_DEFAULT_ONLY);
                        if (isExistServiceInfo == null) {
                            appServiceConfiged = false;
                            GDTLogger.e(String.format(decode(150, 186, 7067), service.getName()));
                            break;
                        }
                    }
                } catch (Throwable e) {
                    appServiceConfiged = false;
                    GDTLogger.e(decode(186, 200, 593), e);
                }

                // True only when the permissions, all three activities and the service all passed.
                return appServiceConfiged;
            }
            return false;
        } catch (Throwable e) {
            GDTLogger.e(decode(200, 226, 3120), e);
        }
        return false;
    }

    /**
     * Returns false at the first class whose explicit intent does not resolve, and true when all
     * resolve, which includes an empty array. Any Throwable is logged and gives false.
     */
    private static boolean canResolveActivities(Context c, Class<?>... clss) {
        try {
            for (int i = 0; i < clss.length; i++) {
                Intent intent = new Intent();
                intent.setClass(c, clss[i]);
                ResolveInfo isExistActivityInfo = c.getPackageManager().resolveActivity(intent,
                        PackageManager.MATCH_DEFAULT_ONLY);

                if (isExistActivityInfo == null) {
                    GDTLogger.e(String.format(decode(226, 263, 4936), clss[i].getName()));
                    return false;
                }
            }

            return true;
        } catch (Throwable e) {
            GDTLogger.e(decode(263, 278, 1764), e);
        }

        return false;
    }

}
