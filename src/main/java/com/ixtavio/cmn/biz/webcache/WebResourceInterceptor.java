package com.ixtavio.cmn.biz.webcache;

import android.content.Context;
import android.webkit.WebResourceResponse;

import com.ixtavio.cmn.biz.webcache.offline.model.CacheConfig;
import com.ixtavio.cmn.biz.webcache.offline.model.CacheEntry;

import java.util.List;

/**
 * Serves web page resources from a local cache filled ahead of time.
 */
public interface WebResourceInterceptor {

    void initialize(Context context, CacheConfig config);

    void preload(List<CacheEntry> list);

    WebResourceResponse loadCachedResponse(String url);
}
