package com.ixtavio.cmn.func.http;

import android.content.Context;

import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

/**
 * The engine behind HttpClient: runs one request synchronously, null when it fails.
 */
public interface HttpRequester {

    HttpResponse execute(Context context, HttpRequest request);

    void init(Context context);
}
