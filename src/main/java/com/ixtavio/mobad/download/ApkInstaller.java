/*
 * Builds an intent that points at a local APK file and starts an activity with it. The action,
 * MIME type and provider authority suffix come from slices of the encoded table. The File overload
 * checks the context and the file's existence before doing anything. The String overload
 * additionally logs and swallows any exception. Below API 24 the intent carries a plain file URI;
 * from API 24 on it carries a FileProvider content URI.
 */
package com.ixtavio.mobad.download;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.storage.FileUtil2;

import java.io.File;

/**
 * 弹出安装APP界面
 */
public class ApkInstaller {

    // 编码后的内置字符串
    private static short[] encoded = {2562, 2597, 2616, 2623, 2602, 2599, 2599, 2590, 2623, 2594, 2599, 2616, 5377,
            5390, 5380, 5394, 5391, 5385, 5380, 5454, 5385, 5390, 5396, 5381, 5390, 5396, 5454, 5377, 5379, 5396, 5385,
            5391, 5390, 5454, 5430, 5417, 5413, 5431, 2850, 2881, 2915, 2926, 2890, 2917, 2912, 2921, 2908, 2942, 2915,
            2938, 2917, 2920, 2921, 2942, 7458, 7475, 7475, 7471, 7466, 7456, 7458, 7479, 7466, 7468, 7469, 7532, 7477,
            7469, 7463, 7533, 7458, 7469, 7463, 7473, 7468, 7466, 7463, 7533, 7475, 7458, 7456, 7464, 7458, 7460, 7462,
            7534, 7458, 7473, 7456, 7467, 7466, 7477, 7462};

    /**
     * Each short in encoded from start up to end minus one is XORed with key and cast to a char.
     * end below start gives a negative array size, and indices past the table throw.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Exceptions from startActivity or FileProvider reach the caller here; only the String
     * overload catches them.
     */
    public static void install(Context context, File file) {
        if (context != null && FileUtil2.fileExists(file)) {
            Intent intent = createInstallIntent(context, file);
            context.startActivity(intent);
        }
    }

    /**
     * 由file path产生安装intent
     */
    public static Intent createInstallIntent(Context context, String filePath) {
        // A null filePath makes the File constructor throw NullPointerException, since nothing
        // checks it first.
        File apkFile = new File(filePath);
        return createInstallIntent(context, apkFile);
    }

    public static void install(Context context, String filePath) {
        if (context != null && !TextUtils.isEmpty(filePath)) {
            try {
                install(context, new File(filePath));
            } catch (Exception e) {
                Logger.error(decode(0, 12, 2635), "", e);
            }
        }
    }

    private static Intent createInstallIntent(Context context, File apkFile) {
        Intent intent = new Intent(decode(12, 38, 5472));
        Uri apkUri;
        // Android 7.0 以下
        if (Build.VERSION.SDK_INT < 24) {
            apkUri = Uri.fromFile(apkFile);
        } else {
            // Android 7.0 及以上
            apkUri = FileProvider.getUriForFile(context, context.getPackageName() + decode(38, 54, 2828), apkFile);
            // setFlags replaces all flags, so it must run before addFlags at the end; otherwise
            // FLAG_ACTIVITY_NEW_TASK would be wiped.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        }
        // Runs on both branches and grants read access on the URI to the app's own package.
        context.grantUriPermission(context.getPackageName(), apkUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(apkUri, decode(54, 93, 7491));
        // NEW_TASK lets startActivity succeed when the context is not an Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }
}
