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

    private String traceDir;

    private String prefix;

    private String key;

    private String packageName;

    private int level = 1;

    private int maxAge = 7;

    private int flushInterval = 1;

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
    public void setTraceDir(String traceDir) {
        this.traceDir = traceDir;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getKey() {
        return key;
    }

    /** The log files' name key. */
    public void setKey(String key) {
        this.key = key;
    }

    /** The package the logs belong to. */
    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getLogDir() {
        return packageName;
    }

    public String getPackageName() {
        return packageName;
    }

    /** The lowest level written. */
    public void setLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return level;
    }

    /** Days the log files are kept. */
    public void setMaxAge(int maxAge) {
        this.maxAge = maxAge;
    }

    public int getMaxAge() {
        return maxAge;
    }

    /** Writes between two flushes of the log file. */
    public void setFlushInterval(int flushInterval) {
        this.flushInterval = flushInterval;
    }

    public int getFlushInterval() {
        return flushInterval;
    }

    public void setUrlParamProvider(SessionInfo sessionInfo) {
        this.sessionInfo = sessionInfo;
    }

    public SessionInfo getUrlParamProvider() {
        return sessionInfo;
    }

    public void setExtraParamProvider(ExtraInfo extraInfo) {
        this.extraInfo = extraInfo;
    }

    public ExtraInfo getExtraParamProvider() {
        return extraInfo;
    }

    public void setUploadClient(UploadClient uploadClient) {
        this.uploadClient = uploadClient;
    }

    public UploadClient getUploadClient() {
        return uploadClient;
    }
}
