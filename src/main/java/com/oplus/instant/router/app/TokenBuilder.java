package com.oplus.instant.router.app;

import android.content.Context;

import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Signs a request: lowercase hex HMAC-SHA256 of the data with the secret (md5 of the data when
 * there is no secret).
 */
public class TokenBuilder {

    public static String buildToken(Context context, String secret, String data) {
        try {
            byte[] bytes = String.valueOf(data).getBytes("UTF-8");
            byte[] digest;
            if (secret == null || secret.length() == 0) {
                digest = MessageDigest.getInstance("MD5").digest(bytes);
            } else {
                Mac mac = Mac.getInstance("HmacSHA256");
                mac.init(new SecretKeySpec(secret.getBytes("UTF-8"), "HmacSHA256"));
                digest = mac.doFinal(bytes);
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : digest) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            Logger.logException("TokenBuilder", e);
            return "";
        }
    }
}
