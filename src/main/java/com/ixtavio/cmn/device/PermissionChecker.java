package com.ixtavio.cmn.device;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.app.pkg.PackageUtils;

/**
 * Checks that every requested permission is granted, and logs a warning naming the first one that
 * is missing.
 */
public class PermissionChecker {

    private static short[] encodedChars = {4487, 4492, 4493, 4548, 4503, 4547, 4491, 4482, 4501, 4486, 4547, 4499,
            4486, 4497, 4494, 4490, 4496, 4496, 4490, 4492, 4493, 4574, 550, 573, 548, 548, 2273, 2260, 2243, 2268,
            2264, 2242, 2242, 2264, 2270, 2271, 2276, 2245, 2264, 2269, 2242};

    // XORs the encoded chars in [offset, count) with the key.
    private static String decode(int offset, final int count, final int key) {

        final char[] charBuf = new char[count - offset];
        for (int i = 0; i < count - offset; i++) {
            charBuf[i] = (char) (PermissionChecker.encodedChars[offset + i] ^ key);
        }
        return new String(charBuf);
    }

    public static boolean hasPermissions(Context context, String[] permissions) {
        // A null context, a null array or an empty array all count as granted, so the caller gets
        // true without any check.
        if (context == null || permissions == null || permissions.length <= 0) {
            return true;
        }
        // Stops at the first denied permission; the remaining ones are never checked or logged.
        for (String permission : permissions) {
            if (!PackageUtils.isPermissionGranted(context, permission)) {
                // A null entry is logged with a fixed placeholder text in place of its name.
                String message = decode(0, 22, 4579) + (permission == null ? decode(22, 26, 584) : permission);
                Logger.warn(decode(26, 41, 2225), message);
                return false;
            }
        }
        return true;
    }
}
