package com.ss.android.downloadad.api.model;

import org.json.JSONObject;

/** One ad's download record: the ad, its download and the extra data the ad carries. */
public class AdModel {

    private final long id;
    private final int downloadId;
    private final JSONObject extraJson;

    public AdModel(long id, int downloadId, JSONObject extraJson) {
        this.id = id;
        this.downloadId = downloadId;
        this.extraJson = extraJson;
    }

    public long getId() {
        return id;
    }

    public int getDownloadId() {
        return downloadId;
    }

    public JSONObject getExtraJson() {
        return extraJson;
    }
}
