package com.ixtavio.cmn.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * The host app's signing certificates, and their digests as lower-case hex.
 */
public class SignatureUtils {

    @SuppressWarnings("deprecation")
    public static Signature[] getSignatures(Context context) {
        if (context == null) {
            return null;
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(),
                    PackageManager.GET_SIGNATURES);
            return info.signatures;
        } catch (Throwable e) {
            return null;
        }
    }

    /** The digest of the certificate by the named algorithm; "" on failure. */
    public static String getDigest(String algorithm, Signature signature) {
        if (signature == null || algorithm == null) {
            return "";
        }
        try {
            byte[] bytes = MessageDigest.getInstance(algorithm).digest(signature.toByteArray());
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte b : bytes) {
                builder.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return builder.toString();
        } catch (Throwable e) {
            return "";
        }
    }
}
