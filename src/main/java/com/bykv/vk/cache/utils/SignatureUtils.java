/*
 * Produces hex fingerprints of the app's own signing certificates and caches them per algorithm
 * name. getSignatureHashes reads the package's signatures through PackageManager and hashes each
 * one with hashSignature when the algorithm matches one of three decoded names. It then stores the
 * resulting list in a static map. getAppSignatures asks for one fixed decoded algorithm and joins
 * the list. Errors are logged through LogUtils and become decoded default strings or a shorter
 * list rather than exceptions.
 */
package com.bykv.vk.cache.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;

public class SignatureUtils {
    /**
     * Joins the signature hashes of the app's own package.
     */
    public static String getAppSignatures(Context context) {
        // Returns an empty string when there are no hashes; otherwise entries are joined with a
        // one-character decoded separator placed only between items, so three hashes get two
        // separators.
        StringBuilder result = new StringBuilder();
        ArrayList<String> appSignatures = getSignatureHashes(context,
                SignatureUtils.decode(0, 4, 2055));
        if (appSignatures != null && appSignatures.size() != 0) {
            for (int i = 0; i < appSignatures.size(); i++) {
                result.append(appSignatures.get(i));
                if (i < appSignatures.size() - 1) {
                    result.append(SignatureUtils.decode(4, 5, 503));
                }
            }
        }
        return result.toString();
    }

    /**
     * Writes each digest byte as two uppercase hex digits plus a decoded separator, then drops the
     * last character so no separator trails. Adding 0x100 forces three hex digits: byte 0x0A gives
     * "10a", substring(1,3) gives "0a", and uppercasing gives "0A". If hashing throws, the decoded
     * default string is returned.
     */
    private static String hashSignature(Signature signature, String algorithm) {
        byte[] rawCertBytes = signature.toByteArray();
        String hexStr = SignatureUtils.decode(5, 11, 8028);
        try {
            MessageDigest md = MessageDigest.getInstance(algorithm);
            if (md != null) {
                byte[] digest = md.digest(rawCertBytes);
                StringBuilder buffer = new StringBuilder();
                for (byte b : digest) {
                    String hex = Integer.toHexString(0x0100 + (b & 0x00FF))
                            .substring(1, 3).toUpperCase();
                    buffer.append(hex).append(SignatureUtils.decode(11, 12, 1506));
                }
                hexStr = buffer.substring(0, buffer.length() - 1).toString();
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return hexStr;
    }

    public static ArrayList<String> getSignatureHashes(Context context, String algorithm) {
        String thirdAlgorithm = SignatureUtils.decode(12, 18, 7323);
        String secondAlgorithm = SignatureUtils.decode(18, 22, 9006);
        String firstAlgorithm = SignatureUtils.decode(22, 25, 1014);
        if (context == null || algorithm == null) {
            return null;
        }
        String packageName = context.getPackageName();
        if (packageName == null) {
            return null;
        }
        ArrayList<String> result = null;
        // The cache is keyed only by algorithm, so whatever list was stored first, even an empty
        // one left by an exception, is returned on every later call for that name.
        if (signatureCache.get(algorithm) != null) {
            return signatureCache.get(algorithm);
        }
        result = new ArrayList<>();
        try {
            // A null array from getPackageSignatures makes the loop throw; the catch logs it and
            // an empty list is cached.
            Signature[] signatures = getPackageSignatures(context, packageName);
            for (Signature signature : signatures) {
                // Each entry starts as a decoded default and keeps it when the algorithm matches
                // none of the three names, so the list still holds one entry per signature.
                String hash = SignatureUtils.decode(25, 31, 6084);
                if (firstAlgorithm.equals(algorithm)) {
                    hash = hashSignature(signature, firstAlgorithm);
                } else if (secondAlgorithm.equals(algorithm)) {
                    hash = hashSignature(signature, secondAlgorithm);
                } else if (thirdAlgorithm.equals(algorithm)) {
                    hash = hashSignature(signature, thirdAlgorithm);
                }
                result.add(hash);
            }
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        signatureCache.put(algorithm, result);
        return result;
    }

    /**
     * Queries with the GET_SIGNATURES flag; any failure, including a missing package, is logged
     * and yields null.
     */
    private static Signature[] getPackageSignatures(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            return packageInfo.signatures;
        } catch (Exception e) {
            LogUtils.logError(e.toString());
        }
        return null;
    }

    /**
     * Maps an algorithm name to its list of hash strings; filled by getSignatureHashes.
     */
    private static HashMap<String, ArrayList<String>> signatureCache
            = new HashMap<String, ArrayList<String>>();

    private static short[] encodedChars = {2132, 2127, 2118, 2102, 475, 7993, 7982, 7982, 7987, 7982, 8061, 1496, 7368, 7379, 7386, 7337, 7342, 7341, 9085, 9062, 9071, 8991, 955, 946, 963, 6049, 6070, 6070, 6059, 6070, 6117};

    /**
     * Rebuilds a string of length end - start by XORing each table entry from start onward with
     * key.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];

        for (int i = 0; i < (end - start); i++) {
            chars[i] = (char) (SignatureUtils.encodedChars[start + i] ^ key);
        }

        return new String(chars);
    }

}
