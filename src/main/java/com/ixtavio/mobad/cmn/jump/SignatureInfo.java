package com.ixtavio.mobad.cmn.jump;

import android.content.pm.Signature;

import java.security.MessageDigest;

/**
 * Digests of an installed app's signing certificate: SHA-256 (primary), SHA-1 (secondary) and
 * MD5 (tertiary), as lower-case hex.
 */
public class SignatureInfo {
    private final String primaryDigest;
    private final String secondaryDigest;
    private final String tertiaryDigest;

    public SignatureInfo(Signature signature) {
        byte[] certificate = signature.toByteArray();
        this.primaryDigest = digest("SHA-256", certificate);
        this.secondaryDigest = digest("SHA-1", certificate);
        this.tertiaryDigest = digest("MD5", certificate);
    }

    private static String digest(String algorithm, byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance(algorithm).digest(bytes)) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            return "";
        }
    }

    public String getPrimaryDigest() {
        return primaryDigest;
    }

    public String getSecondaryDigest() {
        return secondaryDigest;
    }

    public String getTertiaryDigest() {
        return tertiaryDigest;
    }
}
