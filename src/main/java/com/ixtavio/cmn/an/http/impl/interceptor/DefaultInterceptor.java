package com.ixtavio.cmn.an.http.impl.interceptor;

import com.ixtavio.cmn.an.net.http.impl.DefaultNetworkExecutor;
import com.ixtavio.cmn.net.http.Interceptor;

/**
 * The default interceptor of HttpManager: the plain URL connection executor.
 */
public class DefaultInterceptor extends DefaultNetworkExecutor implements Interceptor {
}
