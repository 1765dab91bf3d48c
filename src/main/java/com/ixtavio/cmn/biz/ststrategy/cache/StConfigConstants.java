package com.ixtavio.cmn.biz.ststrategy.cache;

/**
 * Package names the config request maps to another. The maker's names are not in this build, so
 * they are empty and match no package (the request always carries the caller's own name).
 */
public class StConfigConstants {

    public static final String ALIAS_PKG_NAME = "";

    public static final String SPECIAL_PKG_NAME = "";

    public static final String TARGET_PKG_NAME = "";
}
