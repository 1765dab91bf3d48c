package com.ss.android.download.api.model;

import org.json.JSONObject;

/** One event of the download layer as the host's event log gets it. */
public class DownloadEventModel {

    private final String tag;
    private final String label;
    private final boolean isAd;
    private final long adId;
    private final String logExtra;
    private final long extValue;
    private final String refer;
    private final Object clickTrackUrl;
    private final JSONObject extJson;
    private final JSONObject paramsJson;
    private final Object extraObject;
    private final int eventSource;
    private final boolean v3;

    private DownloadEventModel(Builder b) {
        tag = b.tag;
        label = b.label;
        isAd = b.isAd;
        adId = b.adId;
        logExtra = b.logExtra;
        extValue = b.extValue;
        refer = b.refer;
        clickTrackUrl = b.clickTrackUrl;
        extJson = b.extJson;
        paramsJson = b.paramsJson;
        extraObject = b.extraObject;
        eventSource = b.eventSource;
        v3 = b.v3;
    }

    public String getTag() {
        return tag;
    }

    public String getLabel() {
        return label;
    }

    public boolean isAd() {
        return isAd;
    }

    public long getAdId() {
        return adId;
    }

    public String getLogExtra() {
        return logExtra;
    }

    public long getExtValue() {
        return extValue;
    }

    public String getRefer() {
        return refer;
    }

    public Object getClickTrackUrl() {
        return clickTrackUrl;
    }

    public JSONObject getExtJson() {
        return extJson;
    }

    public JSONObject getParamsJson() {
        return paramsJson;
    }

    public Object getExtraObject() {
        return extraObject;
    }

    public int getEventSource() {
        return eventSource;
    }

    public boolean isV3() {
        return v3;
    }

    public static class Builder {
        private String tag;
        private String label;
        private boolean isAd;
        private long adId;
        private String logExtra;
        private long extValue;
        private String refer;
        private Object clickTrackUrl;
        private JSONObject extJson;
        private JSONObject paramsJson;
        private Object extraObject;
        private int eventSource;
        private boolean v3;

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public Builder setLabel(String label) {
            this.label = label;
            return this;
        }

        public Builder setIsAd(boolean isAd) {
            this.isAd = isAd;
            return this;
        }

        public Builder setAdId(long adId) {
            this.adId = adId;
            return this;
        }

        public Builder setLogExtra(String logExtra) {
            this.logExtra = logExtra;
            return this;
        }

        public Builder setExtValue(long extValue) {
            this.extValue = extValue;
            return this;
        }

        public Builder setRefer(String refer) {
            this.refer = refer;
            return this;
        }

        public Builder setClickTrackUrl(Object clickTrackUrl) {
            this.clickTrackUrl = clickTrackUrl;
            return this;
        }

        public Builder setExtJson(JSONObject extJson) {
            this.extJson = extJson;
            return this;
        }

        public Builder setParamsJson(JSONObject paramsJson) {
            this.paramsJson = paramsJson;
            return this;
        }

        public Builder setExtraObject(Object extraObject) {
            this.extraObject = extraObject;
            return this;
        }

        public Builder setEventSource(int eventSource) {
            this.eventSource = eventSource;
            return this;
        }

        public Builder setV3(boolean v3) {
            this.v3 = v3;
            return this;
        }

        public DownloadEventModel build() {
            return new DownloadEventModel(this);
        }
    }
}
