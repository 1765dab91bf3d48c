package com.ixtavio.cmn.net.http;

import android.content.Context;

/**
 * Runs a request of HttpManager under its id and releases what the id holds.
 */
public interface Connector {

    HttpResponse execute(Context context, long id, HttpRequest request) throws Exception;

    void release(long id) throws Exception;
}
