package com.ixtavio.cmn.an.crypt;

import com.ixtavio.cmn.an.crypto.HashUtils;

/**
 * MD5 hex digest of a text; see HashUtils.
 */
public class DigestTool {

    public static String digest(String text) {
        return HashUtils.hash(text);
    }
}
