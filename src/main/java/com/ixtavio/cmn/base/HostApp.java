package com.ixtavio.cmn.base;

/**
 * The host app's facts; see com.ixtavio.cmn.an.info.AppInfoUtils.
 */
public class HostApp extends com.ixtavio.cmn.an.info.AppInfoUtils {
}
