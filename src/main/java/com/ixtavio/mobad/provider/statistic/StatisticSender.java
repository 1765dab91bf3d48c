package com.ixtavio.mobad.provider.statistic;

import android.content.Context;

import com.ixtavio.mobad.provider.record.RecordStore;

import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Sends statistic events (JSON) to the statistics endpoint, tagged with the sending module and,
 * where given, the report key. The endpoint is set by a test; with none set (the running app sets
 * none), events are not sent.
 */
public class StatisticSender {
    private static volatile String endpoint;
    private final Context context;
    private final StatisticModelIdentify identify;

    public StatisticSender(Context context, StatisticModelIdentify identify) {
        this.context = context;
        this.identify = identify;
    }

    public static void setEndpoint(String url) {
        endpoint = url;
    }

    public static String getEndpoint() {
        return endpoint;
    }

    /**
     * Sends the daily report; its send time is recorded.
     */
    public boolean send(String json) throws Exception {
        boolean sent = post(null, json);
        if (sent && context != null) {
            new RecordStore(context).setLastReportTime(System.currentTimeMillis());
        }
        return sent;
    }

    public boolean send(String key, String json) throws Exception {
        return post(key, json);
    }

    private boolean post(String key, String json) throws Exception {
        String url = endpoint;
        if (url == null) {
            return false;
        }
        JSONObject envelope = new JSONObject();
        envelope.put("module", identify != null ? identify.id : 0);
        envelope.put("moduleKey", identify != null ? identify.key : "");
        if (key != null) {
            envelope.put("key", key);
        }
        envelope.put("event", json == null ? "" : json);
        byte[] body = envelope.toString().getBytes(StandardCharsets.UTF_8);
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            return connection.getResponseCode() == 200;
        } finally {
            connection.disconnect();
        }
    }
}
