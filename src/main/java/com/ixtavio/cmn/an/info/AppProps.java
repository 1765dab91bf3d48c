package com.ixtavio.cmn.an.info;

/**
 * The host app's facts; see AppInfoUtils.
 */
public class AppProps extends AppInfoUtils {
}
