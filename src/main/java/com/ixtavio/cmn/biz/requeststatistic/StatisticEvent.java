package com.ixtavio.cmn.biz.requeststatistic;

import org.json.JSONObject;

/**
 * One request statistic: event id, URL, a count and two durations (ms), a result text, when it
 * happened, network, SDK version and extra text.
 */
public class StatisticEvent {

    public final String eventId;
    public final String url;
    public final long number;
    public final long firstTime;
    public final long secondTime;
    public final String result;
    public final long currentTime;
    public final String ext;
    public final String net;
    public final String sdkVersion;

    private StatisticEvent(Builder builder) {
        eventId = builder.eventId;
        url = builder.url;
        number = builder.number;
        firstTime = builder.firstTime;
        secondTime = builder.secondTime;
        result = builder.result;
        currentTime = builder.currentTime;
        ext = builder.ext;
        net = builder.net;
        sdkVersion = builder.sdkVersion;
    }

    public JSONObject toJSON() {
        JSONObject json = new JSONObject();
        try {
            json.put("eventId", eventId);
            json.put("url", url);
            json.put("number", number);
            json.put("firstTime", firstTime);
            json.put("secondTime", secondTime);
            json.put("result", result);
            json.put("time", currentTime);
            json.put("ext", ext);
            json.put("net", net);
            json.put("sdkVersion", sdkVersion);
        } catch (Exception e) {
            // keys are plain
        }
        return json;
    }

    @Override
    public String toString() {
        return toJSON().toString();
    }

    public static class Builder {
        private final String eventId;
        private final String url;
        private final long number;
        private final long firstTime;
        private final long secondTime;
        private final String result;
        private long currentTime = System.currentTimeMillis();
        private String ext;
        private String net;
        private String sdkVersion;

        public Builder(String eventId, String url, long number, long firstTime, long secondTime, String result) {
            this.eventId = eventId;
            this.url = url;
            this.number = number;
            this.firstTime = firstTime;
            this.secondTime = secondTime;
            this.result = result;
        }

        public Builder setCurrentTime(long currentTime) {
            this.currentTime = currentTime;
            return this;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public Builder setNet(String net) {
            this.net = net;
            return this;
        }

        public Builder setSdkVersion(String sdkVersion) {
            this.sdkVersion = sdkVersion;
            return this;
        }

        public StatisticEvent build() {
            return new StatisticEvent(this);
        }
    }
}
