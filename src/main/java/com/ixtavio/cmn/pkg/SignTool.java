package com.ixtavio.cmn.pkg;

import com.ixtavio.cmn.an.crypto.HashUtils;

/**
 * The key under which an app's preload is kept: the MD5 hex of its package name.
 */
public class SignTool {

    public static String sign(String pkgName) {
        return HashUtils.hash(pkgName);
    }
}
