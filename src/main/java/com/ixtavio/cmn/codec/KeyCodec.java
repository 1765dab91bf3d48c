package com.ixtavio.cmn.codec;

import com.ixtavio.cmn.an.crypto.HashUtils;

/**
 * The key under which a package's preload is registered: the MD5 hex of its name.
 */
public class KeyCodec {

    public static String encode(String text) {
        return HashUtils.hash(text);
    }
}
