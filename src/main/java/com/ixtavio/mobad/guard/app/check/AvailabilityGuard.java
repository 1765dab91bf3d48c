/*
 * Runs ordered availability checks for an app id and reports the first failure as a ConfigResult
 * code and message. validate checks, in turn, SDK initialization, a runtime permission and the
 * whitelist, and stops at the first one that fails. checkWhitelist runs only the last of these
 * checks. Message strings come from ENCODED through decrypt.
 */
package com.ixtavio.mobad.guard.app.check;

import android.content.Context;
import android.os.Build;

import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.mobad.service.AdService;

public class AvailabilityGuard {

    // 异或编码的字符串数据
    private static short[] ENCODED = {9013, 9018, 9008, 8998, 9019, 9021, 9008, 9082, 8996, 9009, 8998, 9017, 9021, 8999,
            8999, 9021, 9019, 9018, 9082, 8966, 8977, 8981, 8976, 8971, 8964, 8988, 8987, 8986, 8977, 8971, 8967, 8960,
            8981, 8960, 8977, 1607, 1606, 1545, 1600, 1607, 1600, 1629, 1543, 3386, 3373, 3369, 3372, 3432, 3384, 3360,
            3367, 3366, 3373, 3432, 3387, 3388, 3369, 3388, 3373, 3432, 3361, 3387, 3432, 3386, 3373, 3385, 3389, 3361,
            3386, 3373, 3372, 3430, 294, 289, 315, 298, 317, 367, 298, 317, 317, 288, 317, 367, 317, 298, 318, 314, 298,
            316, 315, 554, 557, 567, 550, 561, 611, 550, 561, 561, 556, 561, 611, 561, 550, 562, 566, 550, 560, 567};

    /**
     * Held as the application context so the guard does not keep a passed Activity alive.
     */
    private Context appContext;

    // 按区间取出编码数据并与密钥异或还原字符串
    private static String decrypt(int start, int end, int key) {
        // XORs each short in ENCODED from start up to end with key, one char per slot.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public AvailabilityGuard(Context context) {
        appContext = context.getApplicationContext();
    }

    /**
     * 是否已经获取所需权限
     */
    private boolean hasRequiredPermission(Context context) {
        // On API 29 and above the permission check is skipped and this always passes.
        if (Build.VERSION.SDK_INT >= 29) {
            return true;
        }
        // When the settings turn permission checking off, older devices also pass without a check.
        if (AdService.getSettings().isPermissionCheckEnabled()) {
            if (!PackageUtils.isPermissionGranted(context, decrypt(0, 35, 9044))) {
                return false;
            } else {
                return true;
            }
        } else {
            return true;
        }
    }

    /**
     * 可用性校验
     */
    public ConfigResult validate(String appId) {
        //校验SDK初始化
        if (!AdService.isInitialized()) {
            // SDK initialization is checked first, so code -4 hides any permission or whitelist
            // problem.
            return new ConfigResult(-4, decrypt(35, 43, 1577));
        }
        //校验权限
        if (!hasRequiredPermission(appContext)) {
            return new ConfigResult(-3, decrypt(43, 72, 3400));
        }
        //校验白名单
        if (!AdService.getWhitelist().contains(appId)) {
            return new ConfigResult(ConfigResult.CODE_NOT_WHITE_APP, decrypt(72, 91, 335));
        }
        return new ConfigResult(ConfigResult.CODE_SUCCESS, "");
    }

    /**
     * Skips the init and permission checks; a missing appId on the whitelist yields code 1035,
     * otherwise 0.
     */
    public ConfigResult checkWhitelist(String appId) {
        //校验白名单
        if (!AdService.getWhitelist().contains(appId)) {
            return new ConfigResult(ConfigResult.CODE_NOT_WHITE_APP, decrypt(91, 110, 579));
        }
        return new ConfigResult(ConfigResult.CODE_SUCCESS, "");
    }

    /**
     * success is derived only from code, so any code other than 0, such as -4, -3 or 1035, means
     * failure.
     */
    public static final class ConfigResult {
        private static final int CODE_SUCCESS = 0;
        private static final int CODE_NOT_WHITE_APP = 1035;

        public final boolean success;
        public final int code;
        public final String message;

        public ConfigResult(int code, String msg) {
            this.success = code == CODE_SUCCESS;
            this.code = code;
            this.message = msg;
        }
    }
}
