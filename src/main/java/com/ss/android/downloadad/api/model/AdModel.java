package com.ss.android.downloadad.api.model;

import android.content.Context;

import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONObject;

/** One ad's download record: the ad, its download and the extra data the ad carries. */
public class AdModel implements AdEvent {

    private final long id;
    private final int downloadId;
    private final JSONObject extraJson;
    private String packageName;
    private String eventName;
    private String label;
    private String extra;
    private long startTime;
    private long finishTime;
    private long lastResumeTime;
    private int statusCode;
    private boolean installed;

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

    @Override
    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getEventName() {
        return eventName;
    }

    public String getLabel() {
        return label;
    }

    public String getExtra() {
        return extra;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public long getDownloadStartTime() {
        return startTime;
    }

    public long getLastResumeTime() {
        return lastResumeTime;
    }

    /** Started once its download has a start time. */
    public boolean isDownloadStarted() {
        return startTime > 0;
    }

    public boolean isInstalled() {
        return installed;
    }

    /** The download's status when last refreshed. */
    public int getStatusCode() {
        return statusCode;
    }

    /** Re-reads the download's status and whether the package is installed now. */
    public void refresh() {
        Context context = AdConfig2.getContext();
        if (context == null) {
            return;
        }
        DownloadInfo info = Downloader.getInstance(context).getDownloadInfo(downloadId);
        if (info != null) {
            statusCode = info.getRealStatus();
            if (finishTime == 0 && info.getRealStatus() == -3) {
                finishTime = System.currentTimeMillis();
            }
        }
        try {
            installed = packageName != null && context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (Exception e) {
            installed = false;
        }
    }
}
