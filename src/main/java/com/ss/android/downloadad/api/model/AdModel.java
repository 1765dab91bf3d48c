package com.ss.android.downloadad.api.model;

import android.content.Context;

import com.ss.android.download.api.model.DeepLink;
import com.ss.android.download.api.model.DownloadEventConfig;
import com.ss.android.download.api.model.DownloadOptions;
import com.ss.android.download.api.model.DownloadRequest2;

import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

import java.util.concurrent.atomic.AtomicBoolean;

/** One ad's download record: the ad, its download and the extra data the ad carries. */
public class AdModel implements AdEvent {

    private final long id;
    private int downloadId;
    private final JSONObject extraJson;
    private String packageName;
    private String eventName;
    private String label;
    private long startTime;
    private long finishTime;
    private long lastResumeTime;
    private int statusCode;
    private boolean installed;
    private String downloadUrl;
    private String logExtra;
    private String appName;
    private String eventTag;
    private String queryParam;
    private String refer;
    private DeepLink deepLink;
    private boolean ad;
    private long extValue;
    private Object clickTrackUrl;
    private JSONObject extra;
    private JSONObject paramsJson;
    private JSONObject settingsJson;
    private Object extraObject;
    private boolean confirmSupported;
    private boolean v3;
    private int clickPosition;
    private int downloadMode;
    private int linkMode;
    private boolean autoInstall;
    private int source;
    private int state;
    private long timestamp;
    private long resumeTime;
    private long cacheTime;
    private long actionTime;
    private String lastPackage;
    private int failCount;
    private int failedResumeCount;
    private int errorCode;
    private String errorMessage;
    private boolean percentConfirmShown;
    private boolean largeConfirmShown;
    private boolean spaceEnough;
    private String cleanType;
    private boolean cleanHandled;
    private long availableSpaceBefore;
    private long checkTime;
    private int installState;
    private int downloadState;
    private boolean specialApp;
    private boolean realtime;
    private boolean pageReplaced;
    private boolean reminderEnabled;
    private boolean skipCheck;
    private int apkFlag;
    private String expectedPackage;
    private String actualPackage;
    private DownloadRequest2 model;
    private DownloadEventConfig eventConfig;
    private DownloadOptions controller;
    /** Set once the download's outcome was reported; later events of it are dropped. */
    public final AtomicBoolean finished = new AtomicBoolean(false);
    /** Set once the download was resumed after a pause or failure. */
    public final AtomicBoolean resumed = new AtomicBoolean(false);
    /** Set once the install of its app was reported. */
    public final AtomicBoolean installReported = new AtomicBoolean(false);
    /** Set once opening its app was reported. */
    public final AtomicBoolean jumpReported = new AtomicBoolean(false);
    private boolean waitingInstall;

    public AdModel(long id, int downloadId, JSONObject extraJson) {
        this.id = id;
        this.downloadId = downloadId;
        this.extraJson = extraJson;
    }

    /** The native record of a download the host requested: the request's ad fields, tags and modes. */
    public AdModel(DownloadRequest2 model, DownloadEventConfig eventConfig, DownloadOptions controller) {
        this(model.getId(), 0, new JSONObject());
        this.model = model;
        this.eventConfig = eventConfig;
        this.controller = controller;
        downloadUrl = model.getDownloadUrl();
        packageName = model.getPackageName();
        logExtra = model.getLogExtra();
        appName = model.getName();
        queryParam = model.getQueryParam();
        deepLink = model.getDeepLink();
        ad = model.isAd();
        extValue = model.getExtValue();
        clickTrackUrl = model.getClickTrackUrl();
        extra = model.getExtra();
        paramsJson = model.getParamsJson();
        settingsJson = model.getSettingsJson();
        extraObject = model.getExtraObject();
        confirmSupported = model.isConfirmSupported();
        if (eventConfig != null) {
            eventTag = eventConfig.getClickButtonTag();
            refer = eventConfig.getRefer();
            v3 = eventConfig.isEnableV3Event();
            clickPosition = eventConfig.getDownloadScene();
        }
        if (controller != null) {
            downloadMode = controller.getDownloadMode();
            linkMode = controller.getLinkMode();
        }
        timestamp = System.currentTimeMillis();
    }

    @Override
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

    @Override
    public String getDownloadUrl() {
        return downloadUrl;
    }

    @Override
    public String getLogExtra() {
        return logExtra;
    }

    public String getAppName() {
        return appName;
    }

    @Override
    public String getEventTag() {
        return eventTag;
    }

    public String getQueryParam() {
        return queryParam;
    }

    @Override
    public String getRefer() {
        return refer;
    }

    public DeepLink getDeepLink() {
        return deepLink;
    }

    @Override
    public boolean isAd() {
        return ad;
    }

    @Override
    public long getExtValue() {
        return extValue;
    }

    @Override
    public Object getClickTrackUrl() {
        return clickTrackUrl;
    }

    @Override
    public JSONObject getExtra() {
        return extra;
    }

    @Override
    public JSONObject getParamsJson() {
        return paramsJson;
    }

    @Override
    public JSONObject getSettingsJson() {
        return settingsJson;
    }

    @Override
    public Object getExtraObject() {
        return extraObject;
    }

    @Override
    public boolean isConfirmSupported() {
        return confirmSupported;
    }

    @Override
    public boolean isV3() {
        return v3;
    }

    @Override
    public int getClickPosition() {
        return clickPosition;
    }

    public int getDownloadMode() {
        return downloadMode;
    }

    public int getLinkMode() {
        return linkMode;
    }

    public void setLinkMode(int linkMode) {
        this.linkMode = linkMode;
    }

    public boolean isAutoInstall() {
        return autoInstall;
    }

    public int getSource() {
        return source;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public long getResumeTime() {
        return resumeTime;
    }

    public long getCacheTime() {
        return cacheTime;
    }

    public long getActionTime() {
        return actionTime;
    }

    public String getLastPackage() {
        return lastPackage;
    }

    public void setLastPackage(String lastPackage) {
        this.lastPackage = lastPackage;
    }

    public int getFailCount() {
        return failCount;
    }

    public int getFailedResumeCount() {
        return failedResumeCount;
    }

    public void setFailedResumeCount(int failedResumeCount) {
        this.failedResumeCount = failedResumeCount;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public boolean isPercentConfirmShown() {
        return percentConfirmShown;
    }

    public void setPercentConfirmShown(boolean percentConfirmShown) {
        this.percentConfirmShown = percentConfirmShown;
    }

    public boolean isLargeConfirmShown() {
        return largeConfirmShown;
    }

    public void setLargeConfirmShown(boolean largeConfirmShown) {
        this.largeConfirmShown = largeConfirmShown;
    }

    public boolean isSpaceEnough() {
        return spaceEnough;
    }

    public void setSpaceEnough(boolean spaceEnough) {
        this.spaceEnough = spaceEnough;
    }

    public String getCleanType() {
        return cleanType;
    }

    public void setCleanType(String cleanType) {
        this.cleanType = cleanType;
    }

    public boolean isCleanHandled() {
        return cleanHandled;
    }

    public void setCleanHandled(boolean cleanHandled) {
        this.cleanHandled = cleanHandled;
    }

    public long getAvailableSpaceBefore() {
        return availableSpaceBefore;
    }

    public void setAvailableSpaceBefore(long availableSpaceBefore) {
        this.availableSpaceBefore = availableSpaceBefore;
    }

    public long getCheckTime() {
        return checkTime;
    }

    public void setCheckTime(long checkTime) {
        this.checkTime = checkTime;
    }

    public int getInstallState() {
        return installState;
    }

    public void setInstallState(int installState) {
        this.installState = installState;
    }

    public int getDownloadState() {
        return downloadState;
    }

    public void setDownloadState(int downloadState) {
        this.downloadState = downloadState;
    }

    public boolean isSpecialApp() {
        return specialApp;
    }

    public boolean isRealtime() {
        return realtime;
    }

    public boolean isPageReplaced() {
        return pageReplaced;
    }

    public boolean isReminderEnabled() {
        return reminderEnabled;
    }

    public boolean shouldSkipCheck() {
        return skipCheck;
    }

    public int getApkFlag() {
        return apkFlag;
    }

    public String getExpectedPackage() {
        return expectedPackage;
    }

    public String getActualPackage() {
        return actualPackage;
    }

    public void setDownloadId(int downloadId) {
        this.downloadId = downloadId;
    }

    @Override
    public long getAdId() {
        return id;
    }

    public void increaseFailCount() {
        failCount++;
    }

    /** The key the record's listeners are kept under. */
    public String getModelKey() {
        return String.valueOf(id);
    }

    /** The record's download status as last refreshed. */
    public int getDownloadStatus() {
        return statusCode;
    }

    @Override
    public int getModelType() {
        return 2;
    }

    @Override
    public DownloadRequest2 getModel() {
        return model;
    }

    @Override
    public DownloadOptions getController() {
        return controller;
    }

    @Override
    public DownloadEventConfig getEventConfig() {
        return eventConfig;
    }

    /** The saved form of the record. */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", id);
            json.put("downloadId", downloadId);
            json.put("packageName", packageName);
            json.put("downloadUrl", downloadUrl);
            json.put("logExtra", logExtra);
            json.put("appName", appName);
            json.put("eventTag", eventTag);
            json.put("extValue", extValue);
            json.put("startTime", startTime);
            json.put("finishTime", finishTime);
            json.put("timestamp", timestamp);
            json.put("failCount", failCount);
            json.put("state", state);
            json.put("lastPackage", lastPackage);
            json.put("ad", ad);
            json.put("v3", v3);
            json.put("source", source);
            json.put("downloadMode", downloadMode);
            json.put("linkMode", linkMode);
            json.putOpt("extraJson", extraJson);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    public static AdModel fromJson(JSONObject json) {
        AdModel model = new AdModel(json.optLong("id"), json.optInt("downloadId"), json.optJSONObject("extraJson"));
        model.packageName = json.has("packageName") ? json.optString("packageName") : null;
        model.downloadUrl = json.has("downloadUrl") ? json.optString("downloadUrl") : null;
        model.logExtra = json.has("logExtra") ? json.optString("logExtra") : null;
        model.appName = json.has("appName") ? json.optString("appName") : null;
        model.eventTag = json.has("eventTag") ? json.optString("eventTag") : null;
        model.extValue = json.optLong("extValue");
        model.startTime = json.optLong("startTime");
        model.finishTime = json.optLong("finishTime");
        model.timestamp = json.optLong("timestamp");
        model.failCount = json.optInt("failCount");
        model.state = json.optInt("state");
        model.lastPackage = json.has("lastPackage") ? json.optString("lastPackage") : null;
        model.ad = json.optBoolean("ad");
        model.v3 = json.optBoolean("v3");
        model.source = json.optInt("source");
        model.downloadMode = json.optInt("downloadMode");
        model.linkMode = json.optInt("linkMode");
        return model;
    }

    /** The deep link that opens the ad's app, if it has one. */
    public String getOpenUrl() {
        return deepLink == null ? null : deepLink.getOpenUrl();
    }

    /** Whether a finished download may open its app by itself (the download's setting, on by default). */
    public int getSettingsMode() {
        return DownloadSettings.obtain(downloadId).optInt("open_after_download", 1);
    }

    public boolean isWaitingInstall() {
        return waitingInstall;
    }

    public void setWaitingInstall(boolean waitingInstall) {
        this.waitingInstall = waitingInstall;
    }
}
