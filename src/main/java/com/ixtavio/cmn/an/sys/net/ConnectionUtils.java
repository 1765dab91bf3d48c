package com.ixtavio.cmn.an.sys.net;

/**
 * Network state; see NetworkUtils.
 */
public class ConnectionUtils extends NetworkUtils {
}
