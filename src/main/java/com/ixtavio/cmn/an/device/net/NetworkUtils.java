package com.ixtavio.cmn.an.device.net;

/**
 * Network state; see com.ixtavio.cmn.an.sys.net.NetworkUtils.
 */
public class NetworkUtils extends com.ixtavio.cmn.an.sys.net.NetworkUtils {
}
