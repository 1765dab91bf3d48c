package com.ixtavio.cmn.an.env;

/**
 * The host app's facts; see com.ixtavio.cmn.an.info.AppInfoUtils.
 */
public class PackageInfoUtils extends com.ixtavio.cmn.an.info.AppInfoUtils {
}
