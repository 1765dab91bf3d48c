package com.ss.android.downloadlib.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import com.ss.android.downloadlib.addownload.AdConfig2;

import java.security.MessageDigest;

/** Signature hashes of an apk file and of an installed package, and their comparison. */
public class PackageHelper {

    public static String getApkSignatureHash(String path) {
        Context context = AdConfig2.getContext();
        if (context == null || path == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(path, PackageManager.GET_SIGNATURES);
            return info == null ? null : hash(info.signatures);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getInstalledSignatureHash(String packageName) {
        Context context = AdConfig2.getContext();
        if (context == null || packageName == null) {
            return null;
        }
        try {
            return hash(context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures);
        } catch (Exception e) {
            return null;
        }
    }

    /** 0 the same, 1 different, -1 when either is unknown. */
    public static int compareSignatureHash(String first, String second) {
        if (first == null || second == null || first.isEmpty() || second.isEmpty()) {
            return -1;
        }
        return first.equals(second) ? 0 : 1;
    }

    private static String hash(Signature[] signatures) throws Exception {
        if (signatures == null || signatures.length == 0) {
            return null;
        }
        MessageDigest digest = MessageDigest.getInstance("SHA-256");
        for (Signature signature : signatures) {
            digest.update(signature.toByteArray());
        }
        StringBuilder sb = new StringBuilder();
        for (byte b : digest.digest()) {
            sb.append(String.format("%02x", b));
        }
        return sb.toString();
    }
}
