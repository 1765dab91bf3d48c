package com.ixtavio.cmn.biz.webcache.offline.core.stat;

/**
 * A failed offline-cache download as a statistic: event id, URL, result code and extra text.
 */
public class StatisticInfo {
    public final String eventId;
    public final String url;
    public final int code;
    public final String ext;

    private StatisticInfo(Builder builder) {
        eventId = builder.eventId;
        url = builder.url;
        code = builder.code;
        ext = builder.ext;
    }

    public static class Builder {
        private final String eventId;
        private final String url;
        private final int code;
        private String ext;

        public Builder(String eventId, String url, int code) {
            this.eventId = eventId;
            this.url = url;
            this.code = code;
        }

        public Builder setExt(String ext) {
            this.ext = ext;
            return this;
        }

        public StatisticInfo build() {
            return new StatisticInfo(this);
        }
    }
}
