package com.ixtavio.cmn.biz.requeststatistic;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The upload of stored request statistics to the statistics server.
 */
public class RequestStatisticListener {

    public interface Callback {
        void onFail();

        void onSuccess();
    }

    /** Posts a JSON array of statistics; a 200 answer is success. */
    public static class SendTask implements Runnable {

        private final Context context;
        private final String json;
        private final Callback callback;

        public SendTask(Context context, String json, Callback callback) {
            this.context = context;
            this.json = json;
            this.callback = callback;
        }

        @Override
        public void run() {
            String url = RequestStatisticManager.getInstance().getServerUrl();
            boolean sent = false;
            if (url != null && url.length() > 0) {
                Map<String, String> headers = new HashMap<>();
                headers.put("Content-Type", "application/json");
                HttpResponse response = HttpClient.getInstance().execute(context, new HttpRequest.Builder()
                        .setMethod("POST").setUrl(url).setHeaders(headers)
                        .setBody(json.getBytes(StandardCharsets.UTF_8)).build());
                if (response != null) {
                    sent = response.code == 200;
                    response.close();
                }
            }
            Logger.debug("RequestStatistic", "upload " + (sent ? "done" : "failed"));
            if (callback != null) {
                if (sent) {
                    callback.onSuccess();
                } else {
                    callback.onFail();
                }
            }
        }
    }
}
