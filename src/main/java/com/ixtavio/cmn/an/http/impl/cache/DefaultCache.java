package com.ixtavio.cmn.an.http.impl.cache;

import com.ixtavio.cmn.an.net.http.impl.DefaultNetworkExecutor;
import com.ixtavio.cmn.net.http.Cache;

/**
 * The default cache of HttpManager: the plain URL connection executor.
 */
public class DefaultCache extends DefaultNetworkExecutor implements Cache {
}
