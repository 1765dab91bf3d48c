package com.ixtavio.cmn.an.device;

/**
 * The host app's facts; see com.ixtavio.cmn.an.info.AppInfoUtils.
 */
public class AppTool extends com.ixtavio.cmn.an.info.AppInfoUtils {
}
