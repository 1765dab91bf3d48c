package com.ixtavio.cmn.biz.ststrategy.listener;

import com.ixtavio.cmn.func.net.http.HttpResponse;

/**
 * Result of one config request: the server's response (HTTP 200), or a failure.
 */
public interface UpdateCallback {

    void onFail();

    void onResponse(HttpResponse response);
}
