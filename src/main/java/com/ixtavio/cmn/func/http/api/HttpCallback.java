package com.ixtavio.cmn.func.http.api;

import com.ixtavio.cmn.func.net.http.HttpResponse;

/**
 * Result of an asynchronous request.
 */
public interface HttpCallback {

    void onFailure(Exception e);

    void onResponse(HttpResponse response);
}
