/*
 * Stand-in for the Zeus framework's plugin signature check: an archive passes when its package
 * signature matches the host app's; an archive without a readable package signature passes only
 * when the host has none either.
 */
package com.bytedance.pangle.helper;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.bytedance.pangle.Zeus;

import java.io.File;
import java.util.Arrays;

public class SignatureChecker {
    private static volatile String lastSignature;

    public static boolean check(File file) {
        PackageManager pm = Zeus.getAppApplication().getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
        Signature[] fileSigs = archive == null ? null : archive.signatures;
        lastSignature = fileSigs == null || fileSigs.length == 0 ? "" : fileSigs[0].toCharsString();
        Signature[] hostSigs;
        try {
            hostSigs = pm.getPackageInfo(Zeus.getAppApplication().getPackageName(), PackageManager.GET_SIGNATURES).signatures;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        boolean hostNone = hostSigs == null || hostSigs.length == 0;
        boolean fileNone = fileSigs == null || fileSigs.length == 0;
        return hostNone ? fileNone : Arrays.equals(hostSigs, fileSigs);
    }

    public static String getSignature() {
        return lastSignature;
    }
}
