package com.ixtavio.cmn.biz.monitor.http;

import android.content.Context;

/**
 * Sends one monitor request and reports the response (or the failure) to its listener.
 */
public interface Sender {

    void send(Context context, Request2 request, Listener listener);

    interface Listener {
        void onSuccess(Response2 response);

        void onFailure();
    }
}
