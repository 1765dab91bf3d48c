package com.ixtavio.cmn.an.http.impl.dispatcher;

import com.ixtavio.cmn.an.net.http.impl.DefaultNetworkExecutor;
import com.ixtavio.cmn.net.http.Dispatcher;

/**
 * The default dispatcher of HttpManager: the plain URL connection executor.
 */
public class DefaultDispatcher extends DefaultNetworkExecutor implements Dispatcher {
}
