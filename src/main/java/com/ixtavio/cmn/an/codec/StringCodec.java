package com.ixtavio.cmn.an.codec;

import com.ixtavio.cmn.an.device.util.SystemUtils;

/**
 * The ad SDK's second step on its encoded constants; the same as SystemUtils.decodeBase64String.
 */
public class StringCodec {

    public static String decode(String text) {
        return SystemUtils.decodeBase64String(text);
    }
}
