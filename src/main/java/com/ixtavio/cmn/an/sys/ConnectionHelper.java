package com.ixtavio.cmn.an.sys;

/**
 * Network state; see com.ixtavio.cmn.an.sys.net.NetworkUtils.
 */
public class ConnectionHelper extends com.ixtavio.cmn.an.sys.net.NetworkUtils {
}
