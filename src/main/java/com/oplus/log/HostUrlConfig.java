package com.oplus.log;

import com.oplus.log.upload.UploadClient;

/**
 * Settings of the log library, filled by LogManager.Builder: the log directory, file name key,
 * trace directory, level, package, retention and flush settings, the upload client and the
 * providers of the identity parts of the upload URLs.
 */
public class HostUrlConfig {

    /** The app's client id for the upload URLs. */
    public interface SessionInfo {
        String getClientId();
    }

    /** The user, device and account ids for the upload URLs. */
    public interface ExtraInfo {
        String getUserId();

        String getDeviceId();

        String getAccountId();
    }

    private String logPath;

    private String logFolder;

    private String prefix;

    private String processName;

    private String packageName;

    private int level = 1;

    private int fileCount = 7;

    private int cacheSize = 1;

    private SessionInfo sessionInfo;

    private ExtraInfo extraInfo;

    private UploadClient uploadClient;

    public void setLogPath(String logPath) {
        this.logPath = logPath;
    }

    public String getLogPath() {
        return logPath;
    }

    /** The directory of the user-trace files. */
    public void setLogFolder(String logFolder) {
        this.logFolder = logFolder;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getKey() {
        return processName;
    }

    /** The log files' name key. */
    public void setProcessName(String processName) {
        this.processName = processName;
    }

    /** The package the logs belong to. */
    public void setLogDir(String packageName) {
        this.packageName = packageName;
    }

    public String getLogDir() {
        return packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The lowest level written. */
    public void setMaxSize(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** Days the log files are kept. */
    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public int getMaxAge() {
        return fileCount;
    }

    /** Writes between two flushes of the log file. */
    public void setCacheSize(int cacheSize) {
        this.cacheSize = cacheSize;
    }

    public int getFlushInterval() {
        return cacheSize;
    }

    public void setFormatter(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo getUrlParamProvider() {
        return sessionInfo;
    }

    public void setFilter(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public ExtraInfo getExtraParamProvider() {
        return extraInfo;
    }

    public void setUploadConfig(UploadClient uploadClient) {
        this.uploadClient = uploadClient;
    }

    public UploadClient getUploadClient() {
        return uploadClient;
    }
}
