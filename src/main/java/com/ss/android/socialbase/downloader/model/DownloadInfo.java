package com.ss.android.socialbase.downloader.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.exception.BaseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * One download: where from, where to, how far, and its state. Status values: 0 new, 1 preparing,
 * 2 started, 4 downloading, 5 delayed, 6 first start, 11 completing, -1 failed, -2 paused,
 * -3 succeeded, -4 cancelled, -5 resumable after restart, -7 failed for good.
 */
public class DownloadInfo implements Parcelable {

    /** The state of an optional stage, reported by its ordinal. */
    public enum StageStatus {
        NONE, WAITING, RUNNING, DONE
    }

    private int id;
    private String url;
    private String name;
    private String title;
    private String savePath;
    private String tempPath;
    private String mimeType;
    private String packageName;
    private String md5;
    private String eTag;
    private String extra;
    private String taskId;
    private String monitorScene;
    private List<HttpHeader> extraHeaders;
    private long maxBytes;
    private int executorGroup;
    private volatile int status;
    private int statusAtDbInit;
    private BaseException failedException;
    private int httpStatusCode;
    private String headConnectionException;
    private final AtomicLong curBytes = new AtomicLong();
    private long totalBytes;
    private long expectFileLength;
    private long downloadTime;
    private long realDownloadTime;
    private long realStartDownloadTime;
    private long firstSpeedTime;
    private long allConnectTime;
    private long downloadPrepareTime;
    private int chunkCount = 1;
    private int retryCount;
    private int backUpUrlRetryCount;
    private List<String> backUpUrls;
    private int curBackUpUrlIndex = -1;
    private List<String> forbiddenBackupUrls;
    private int curRetryTime;
    private int curRetryTimeInTotal;
    private int retryScheduleCount;
    private int failedResumeCount;
    private int uninstallResumeCount;
    private int preconnectLevel;
    private boolean onlyWifi;
    private boolean pauseReserveOnWifi;
    private boolean downloadFromReserveWifi;
    private boolean needHttpsToHttpRetry;
    private boolean httpsToHttpRetryUsed;
    private boolean needDefaultHttpServiceBackUp;
    private boolean needReuseFirstConnection;
    private boolean needRetryDelay;
    private boolean needIndependentProcess;
    private boolean needChunkDowngradeRetry;
    private boolean chunkDowngradeRetryUsed;
    private boolean needSDKMonitor;
    private boolean force;
    private boolean addListenerToSameTask;
    private boolean rwConcurrent;
    private boolean savePathRedirected;
    private int[] extraMonitorStatus;
    private String networkQuality;
    private final Map<String, Object> tempCacheData = new ConcurrentHashMap<>();
    private JSONObject dbJsonData = new JSONObject();
    private JSONObject spData = new JSONObject();

    public DownloadInfo() {
    }

    /** One row of the info table (columns of DbConstants.INFO_COLUMNS). */
    public DownloadInfo(Cursor cursor) {
        id = cursor.getInt(cursor.getColumnIndex("_id"));
        url = string(cursor, "url");
        name = string(cursor, "name");
        title = string(cursor, "title");
        savePath = string(cursor, "save_path");
        tempPath = string(cursor, "temp_path");
        mimeType = string(cursor, "mime_type");
        packageName = string(cursor, "package_name");
        md5 = string(cursor, "md5");
        eTag = string(cursor, "etag");
        extra = string(cursor, "extra");
        status = cursor.getInt(cursor.getColumnIndex("status"));
        curBytes.set(cursor.getLong(cursor.getColumnIndex("cur_bytes")));
        totalBytes = cursor.getLong(cursor.getColumnIndex("total_bytes"));
        chunkCount = cursor.getInt(cursor.getColumnIndex("chunk_count"));
        onlyWifi = cursor.getInt(cursor.getColumnIndex("only_wifi")) != 0;
        retryCount = cursor.getInt(cursor.getColumnIndex("retry_count"));
        curRetryTime = cursor.getInt(cursor.getColumnIndex("cur_retry_time"));
        backUpUrls = fromJsonArray(string(cursor, "backup_urls"));
        downloadTime = cursor.getLong(cursor.getColumnIndex("download_time"));
        realDownloadTime = cursor.getLong(cursor.getColumnIndex("real_download_time"));
        dbJsonData = fromJson(string(cursor, "db_json"));
        spData = fromJson(string(cursor, "sp_json"));
    }

    private static String string(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        return index < 0 ? null : cursor.getString(index);
    }

    private static JSONObject fromJson(String text) {
        try {
            return TextUtils.isEmpty(text) ? new JSONObject() : new JSONObject(text);
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    private static List<String> fromJsonArray(String text) {
        if (TextUtils.isEmpty(text)) {
            return null;
        }
        List<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(text);
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
        } catch (JSONException ignored) {
        }
        return list;
    }

    private synchronized Object[] rowValues() {
        return new Object[]{id, url, name, title, savePath, tempPath, mimeType, packageName, md5, eTag, extra,
                status, curBytes.get(), totalBytes, chunkCount, onlyWifi ? 1 : 0, retryCount, curRetryTime,
                backUpUrls == null ? null : new JSONArray(backUpUrls).toString(), downloadTime, realDownloadTime,
                dbJsonData.toString(), spData.toString()};
    }

    private static final String[] ROW_COLUMNS = {"_id", "url", "name", "title", "save_path", "temp_path", "mime_type",
            "package_name", "md5", "etag", "extra", "status", "cur_bytes", "total_bytes", "chunk_count", "only_wifi",
            "retry_count", "cur_retry_time", "backup_urls", "download_time", "real_download_time", "db_json", "sp_json"};

    public ContentValues toContentValues() {
        ContentValues values = new ContentValues();
        Object[] row = rowValues();
        for (int i = 0; i < ROW_COLUMNS.length; i++) {
            Object v = row[i];
            if (v == null) {
                values.putNull(ROW_COLUMNS[i]);
            } else if (v instanceof Integer) {
                values.put(ROW_COLUMNS[i], (Integer) v);
            } else if (v instanceof Long) {
                values.put(ROW_COLUMNS[i], (Long) v);
            } else {
                values.put(ROW_COLUMNS[i], v.toString());
            }
        }
        return values;
    }

    /** Binds the columns of DbConstants.INFO_COLUMNS from index 1; an update binds the id at getBindValueCount() + 1. */
    public void bindValue(SQLiteStatement statement) {
        Object[] row = rowValues();
        statement.clearBindings();
        for (int i = 0; i < row.length; i++) {
            Object v = row[i];
            if (v == null) {
                statement.bindNull(i + 1);
            } else if (v instanceof Number) {
                statement.bindLong(i + 1, ((Number) v).longValue());
            } else {
                statement.bindString(i + 1, v.toString());
            }
        }
    }

    public int getBindValueCount() {
        return ROW_COLUMNS.length;
    }

    // identity and paths

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTitle() {
        return TextUtils.isEmpty(title) ? name : title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSavePath() {
        return savePath;
    }

    public void setSavePath(String savePath) {
        this.savePath = savePath;
    }

    public String getTempPath() {
        return TextUtils.isEmpty(tempPath) ? savePath : tempPath;
    }

    public void setTempPath(String tempPath) {
        this.tempPath = tempPath;
    }

    /** The name of the file being written; it becomes getName() once complete. */
    public String getTempName() {
        return name + ".tp";
    }

    public String getTargetFilePath() {
        return new File(savePath, name).getPath();
    }

    public boolean isSavePathRedirected() {
        return savePathRedirected;
    }

    public void setSavePathRedirected(boolean savePathRedirected) {
        this.savePathRedirected = savePathRedirected;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMd5() {
        return md5;
    }

    public void setMd5(String md5) {
        this.md5 = md5;
    }

    public String geteTag() {
        return eTag;
    }

    public void seteTag(String eTag) {
        this.eTag = eTag;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getMonitorScene() {
        return monitorScene;
    }

    public List<HttpHeader> getExtraHeaders() {
        return extraHeaders;
    }

    public void setExtraHeaders(List<HttpHeader> extraHeaders) {
        this.extraHeaders = extraHeaders;
    }

    public long getMaxBytes() {
        return maxBytes;
    }

    public int getExecutorGroup() {
        return executorGroup;
    }

    // status

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getRealStatus() {
        return status;
    }

    public void setStatusAtDbInit(int status) {
        this.statusAtDbInit = status;
        this.status = status;
    }

    public int getStatusAtDbInit() {
        return statusAtDbInit;
    }

    public boolean statusInPause() {
        return status == -2;
    }

    public BaseException getFailedException() {
        return failedException;
    }

    public void setFailedException(BaseException failedException) {
        this.failedException = failedException;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public String getHeadConnectionException() {
        return headConnectionException;
    }

    // sizes and times

    public long getCurBytes() {
        return curBytes.get();
    }

    public void setCurBytes(long bytes) {
        curBytes.set(bytes);
    }

    public void increaseCurBytes(long bytes) {
        curBytes.addAndGet(bytes);
    }

    public long getTotalBytes() {
        return totalBytes;
    }

    public void setTotalBytes(long totalBytes) {
        this.totalBytes = totalBytes;
    }

    public long getExpectFileLength() {
        return expectFileLength;
    }

    public long getDownloadTime() {
        return downloadTime;
    }

    public long getRealDownloadTime() {
        return realDownloadTime;
    }

    public void updateRealStartDownloadTime() {
        realStartDownloadTime = System.nanoTime();
    }

    /** Adds the time since the last start (or update) to the download time. */
    public void updateRealDownloadTime(boolean restart) {
        if (realStartDownloadTime <= 0) {
            return;
        }
        long now = System.nanoTime();
        long ms = (now - realStartDownloadTime) / 1000000L;
        realDownloadTime += ms;
        downloadTime += ms;
        realStartDownloadTime = restart ? now : 0;
    }

    public long getFirstSpeedTime() {
        return firstSpeedTime;
    }

    public void setFirstSpeedTime(long firstSpeedTime) {
        this.firstSpeedTime = firstSpeedTime;
    }

    public long getAllConnectTime() {
        return allConnectTime;
    }

    public void increaseAllConnectTime(long time) {
        allConnectTime += time;
    }

    public long getDownloadPrepareTime() {
        return downloadPrepareTime;
    }

    public void setDownloadPrepareTime(long downloadPrepareTime) {
        this.downloadPrepareTime = downloadPrepareTime;
    }

    /** Bytes per second over the real download time. */
    public double getDownloadSpeed() {
        long ms = realDownloadTime;
        return ms <= 0 ? 0 : getCurBytes() * 1000.0 / ms;
    }

    // chunks and retries

    public int getChunkCount() {
        return chunkCount;
    }

    public void setChunkCount(int chunkCount) {
        this.chunkCount = chunkCount;
    }

    /** A break point can be used: some bytes are written and the temp file still has them. */
    public boolean isChunkBreakpointAvailable() {
        File temp = new File(getTempPath(), getTempName());
        return getCurBytes() > 0 && temp.exists() && temp.length() >= getCurBytes();
    }

    public boolean isCanResumeFromBreakPointStatus() {
        return (status == -1 || status == -2 || status == -5) && isChunkBreakpointAvailable();
    }

    /** The part written so far is still there. */
    public boolean isFileDataValid() {
        return isChunkBreakpointAvailable();
    }

    /** Back to the start: no bytes, no ETag, no failure. */
    public void reset() {
        curBytes.set(0);
        totalBytes = 0;
        eTag = null;
        failedException = null;
        chunkCount = 1;
    }

    /** reset() plus the temp file removed. */
    public void erase() {
        reset();
        new File(getTempPath(), getTempName()).delete();
    }

    public int getRetryCount() {
        return retryCount;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public int getBackUpUrlRetryCount() {
        return backUpUrlRetryCount;
    }

    public void setBackUpUrlRetryCount(int backUpUrlRetryCount) {
        this.backUpUrlRetryCount = backUpUrlRetryCount;
    }

    public List<String> getBackUpUrls() {
        return backUpUrls;
    }

    public void setBackUpUrls(List<String> backUpUrls) {
        this.backUpUrls = backUpUrls;
    }

    public int getCurBackUpUrlIndex() {
        return curBackUpUrlIndex;
    }

    public boolean isBackUpUrlUsed() {
        return curBackUpUrlIndex >= 0;
    }

    public List<String> getForbiddenBackupUrls() {
        return forbiddenBackupUrls;
    }

    public int getCurRetryTime() {
        return curRetryTime;
    }

    public void increaseCurRetryTime() {
        curRetryTime++;
        curRetryTimeInTotal++;
    }

    public int getCurRetryTimeInTotal() {
        return curRetryTimeInTotal;
    }

    public int getTotalRetryCount() {
        return retryCount + backUpUrlRetryCount * (backUpUrls == null ? 0 : backUpUrls.size());
    }

    public int getRetryScheduleCount() {
        return retryScheduleCount;
    }

    public void setRetryScheduleCount(int retryScheduleCount) {
        this.retryScheduleCount = retryScheduleCount;
    }

    public int getFailedResumeCount() {
        return failedResumeCount;
    }

    public int getUninstallResumeCount() {
        return uninstallResumeCount;
    }

    public int getPreconnectLevel() {
        return preconnectLevel;
    }

    // flags

    public boolean isOnlyWifi() {
        return onlyWifi;
    }

    public void setOnlyWifi(boolean onlyWifi) {
        this.onlyWifi = onlyWifi;
    }

    public boolean isPauseReserveOnWifi() {
        return pauseReserveOnWifi;
    }

    public boolean isDownloadFromReserveWifi() {
        return downloadFromReserveWifi;
    }

    public boolean isNeedHttpsToHttpRetry() {
        return needHttpsToHttpRetry;
    }

    public void setNeedHttpsToHttpRetry(boolean needHttpsToHttpRetry) {
        this.needHttpsToHttpRetry = needHttpsToHttpRetry;
    }

    public boolean isHttpsToHttpRetryUsed() {
        return httpsToHttpRetryUsed;
    }

    public boolean isNeedDefaultHttpServiceBackUp() {
        return needDefaultHttpServiceBackUp;
    }

    public boolean isNeedReuseFirstConnection() {
        return needReuseFirstConnection;
    }

    public boolean isNeedRetryDelay() {
        return needRetryDelay;
    }

    public boolean isNeedIndependentProcess() {
        return needIndependentProcess;
    }

    public boolean isNeedChunkDowngradeRetry() {
        return needChunkDowngradeRetry;
    }

    public boolean isChunkDowngradeRetryUsed() {
        return chunkDowngradeRetryUsed;
    }

    public boolean isNeedSDKMonitor() {
        return needSDKMonitor;
    }

    public boolean isForce() {
        return force;
    }

    public boolean isAddListenerToSameTask() {
        return addListenerToSameTask;
    }

    public boolean isRwConcurrent() {
        return rwConcurrent;
    }

    public StageStatus getRetryDelayStatus() {
        return StageStatus.NONE;
    }

    public StageStatus getByteInvalidRetryStatus() {
        return StageStatus.NONE;
    }

    public StageStatus getAsyncHandleStatus() {
        return StageStatus.NONE;
    }

    public int[] getExtraMonitorStatus() {
        return extraMonitorStatus;
    }

    public String getNetworkQuality() {
        return networkQuality;
    }

    public void setNetworkQuality(String networkQuality) {
        this.networkQuality = networkQuality;
    }

    // per-download storage

    public Map<String, Object> getTempCacheData() {
        return tempCacheData;
    }

    public void safePutToDBJsonData(String key, Object value) {
        synchronized (this) {
            try {
                dbJsonData.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }

    public Object getDBJsonData(String key) {
        synchronized (this) {
            return dbJsonData.opt(key);
        }
    }

    public int getSpIntVal(String key) {
        synchronized (this) {
            return spData.optInt(key);
        }
    }

    public void setSpValue(String key, String value) {
        synchronized (this) {
            try {
                spData.put(key, value);
            } catch (JSONException ignored) {
            }
        }
    }

    /** 0 no md5 to check, 1 file matches, 2 file differs, 3 no file. */
    public int checkMd5Status() {
        if (TextUtils.isEmpty(md5)) {
            return 0;
        }
        File file = new File(savePath, name);
        if (!file.exists()) {
            return 3;
        }
        return md5.equalsIgnoreCase(com.ss.android.socialbase.downloader.codeformat.DownloadUtils.md5Hex(file)) ? 1 : 2;
    }

    public int getTTMd5CheckStatus() {
        return checkMd5Status();
    }

    @Override
    public String toString() {
        return "DownloadInfo{id=" + id + ", url=" + url + ", name=" + name + ", status=" + status
                + ", cur=" + getCurBytes() + ", total=" + totalBytes + "}";
    }

    // Parcelable

    protected DownloadInfo(Parcel in) {
        id = in.readInt();
        url = in.readString();
        name = in.readString();
        title = in.readString();
        savePath = in.readString();
        tempPath = in.readString();
        mimeType = in.readString();
        packageName = in.readString();
        md5 = in.readString();
        eTag = in.readString();
        extra = in.readString();
        status = in.readInt();
        curBytes.set(in.readLong());
        totalBytes = in.readLong();
        chunkCount = in.readInt();
        onlyWifi = in.readInt() != 0;
        retryCount = in.readInt();
        backUpUrls = in.createStringArrayList();
        downloadTime = in.readLong();
        dbJsonData = fromJson(in.readString());
        realDownloadTime = in.readLong();
        curRetryTime = in.readInt();
        spData = fromJson(in.readString());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(url);
        dest.writeString(name);
        dest.writeString(title);
        dest.writeString(savePath);
        dest.writeString(tempPath);
        dest.writeString(mimeType);
        dest.writeString(packageName);
        dest.writeString(md5);
        dest.writeString(eTag);
        dest.writeString(extra);
        dest.writeInt(status);
        dest.writeLong(curBytes.get());
        dest.writeLong(totalBytes);
        dest.writeInt(chunkCount);
        dest.writeInt(onlyWifi ? 1 : 0);
        dest.writeInt(retryCount);
        dest.writeStringList(backUpUrls);
        dest.writeLong(downloadTime);
        synchronized (this) {
            dest.writeString(dbJsonData.toString());
            dest.writeLong(realDownloadTime);
            dest.writeInt(curRetryTime);
            dest.writeString(spData.toString());
        }
    }

    public static final Creator<DownloadInfo> CREATOR = new Creator<DownloadInfo>() {
        @Override
        public DownloadInfo createFromParcel(Parcel in) {
            return new DownloadInfo(in);
        }

        @Override
        public DownloadInfo[] newArray(int size) {
            return new DownloadInfo[size];
        }
    };
}
