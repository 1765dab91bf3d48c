/*
 * Builds and owns a logging pipeline. Builder gathers settings into a HostUrlConfig, adds a
 * process-name folder to the log path, and hands the config to init. init creates the core config,
 * storage, writer, uploader and dispatcher, writes a startup record, and registers lifecycle
 * tracking, a crash reporter, a broadcast receiver and device-info collection. The public methods
 * forward to the uploader or storage only while those exist. release clears them and unregisters
 * callbacks. The debug and crash-report flags are static, so they are shared by every instance in
 * the process.
 */
package com.oplus.log;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Process;
import android.text.TextUtils;

import com.oplus.log.core.CoreConfig;
import com.oplus.log.device.AppInfo2;
import com.oplus.log.device.ProcessNameCache;
import com.oplus.log.dispatch.LogDispatcher;
import com.oplus.log.dispatch.LogDispatcher;
import com.oplus.log.monitor.LifecycleTracker;
import com.oplus.log.monitor.ActivityPageTracker;
import com.oplus.log.monitor.CrashReporter;
import com.oplus.log.monitor.DeviceInfoCollector;
import com.oplus.log.monitor.ReportReceiver;
import com.oplus.log.storage.LogStorage;
import com.oplus.log.upload.LogUploader;
import com.oplus.log.upload.UploadClient;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class LogManager {
    /**
     * Holds the cipher key text, a log tag and the startup message.
     */
    private static short[] encoded = {7813, 7812, 7815, 7814, 7809, 7808, 7811, 7810, 7821, 7820, 7813, 7812, 7815, 7814, 7809, 7808, 6623, 6644, 6640, 6627, 6601, 6588, 6617, 6621, 6654, 6646, 8201, 8222, 8209, 8282, 8204, 8223, 8200, 8201, 8211, 8213, 8212, 8282, 8256, 8282, 8270, 8276, 8266, 8276, 8268};
    /**
     * Process-wide; CoreLogProxy and this class read it to decide whether swallowed exceptions
     * print stack traces.
     */
    private static boolean mDebugable = false;
    /**
     * Only read in this class, through isCrashReportEnabled.
     */
    private static boolean mReportCrash = false;

    private LogStorage mStorage;
    private Context mContext;
    private LogDispatcher mDispatcher;
    private CoreConfig mLogConfig;
    private LifecycleTracker mLogLifecycleTracker;
    private ReportReceiver mLogReceiver;
    private CrashReporter mCrashReporter;
    private LogUploader mUploader;
    private LogWriter mWriter;

    /**
     * Settings are held in config until build. setProcessName is the exception: it writes the
     * static AppInfo2.processName at once, which affects every later path built in the process.
     */
    public static class Builder {
        private static short[] encoded = {6557, 6559, 6536, 6549, 6538, 6549, 6536, 6533, 9204};
        private HostUrlConfig config = new HostUrlConfig();

        private static String decode(int i, int i2, int i3) {
            char[] cArr = new char[i2 - i];
            for (int i4 = 0; i4 < i2 - i; i4++) {
                cArr[i4] = (char) (encoded[i + i4] ^ i3);
            }
            return new String(cArr);
        }

        public Builder setLogFolder(String path) {
            this.config.setLogPath(path);
            return this;
        }

        /**
         * The same value goes into both the trace directory and the prefix.
         */
        public Builder setTraceDir(String traceDir) {
            this.config.setTraceDir(traceDir);
            this.config.setPrefix(traceDir);
            return this;
        }

        /**
         * Stored as the config key, which init copies into the CoreConfig key.
         */
        public Builder setPrefix(String prefix) {
            this.config.setKey(prefix);
            return this;
        }

        public Builder setProcessName(String processName) {
            AppInfo2.processName = processName;
            return this;
        }

        public Builder setPackageName(String packageName) {
            this.config.setPackageName(packageName);
            return this;
        }

        public Builder setLevel(int level) {
            this.config.setLevel(level);
            return this;
        }

        public Builder setMaxAge(int days) {
            this.config.setMaxAge(days);
            return this;
        }

        public Builder setFlushInterval(int flushInterval) {
            this.config.setFlushInterval(flushInterval);
            return this;
        }

        public Builder setUrlParamProvider(HostUrlConfig.SessionInfo sessionInfo) {
            this.config.setUrlParamProvider(sessionInfo);
            return this;
        }

        public Builder setExtraParamProvider(HostUrlConfig.ExtraInfo extraInfo) {
            this.config.setExtraParamProvider(extraInfo);
            return this;
        }

        public Builder setUploadClient(UploadClient uploadClient) {
            this.config.setUploadClient(uploadClient);
            return this;
        }

        // Appends the current process name (explicit one first, else looked up by pid) to the path.
        private String appendProcessName(Context context, String path) {
            String processName;
            // A process name set explicitly through setProcessName takes priority over the pid
            // lookup.
            if (!AppInfo2.processName.isEmpty()) {
                processName = AppInfo2.processName;
            } else {
                // The pid lookup result goes into ProcessNameCache.name. When no process matches,
                // null is stored, so the lookup runs again on the next call.
                if (TextUtils.isEmpty(ProcessNameCache.name)) {
                    int myPid = Process.myPid();
                    List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = ((ActivityManager) context.getSystemService(decode(0, 8, 6652))).getRunningAppProcesses();
                    String runningName = null;
                    if (runningAppProcesses != null && !runningAppProcesses.isEmpty()) {
                        Iterator<ActivityManager.RunningAppProcessInfo> it = runningAppProcesses.iterator();
                        while (true) {
                            if (!it.hasNext()) {
                                break;
                            }
                            ActivityManager.RunningAppProcessInfo next = it.next();
                            if (next.pid == myPid) {
                                runningName = next.processName;
                                break;
                            }
                        }
                    }
                    ProcessNameCache.name = runningName;
                }
                processName = ProcessNameCache.name;
            }
            // When no name is found, the path is returned unchanged.
            if (TextUtils.isEmpty(processName)) {
                return path;
            }
            StringBuilder sb = new StringBuilder();
            sb.append(path);
            // The one-character separator is appended both before and after the name. A path P and
            // a name N give P, separator, N, separator.
            String decode = decode(8, 9, 9179);
            sb.append(decode);
            sb.append(processName);
            sb.append(decode);
            return sb.toString();
        }

        /**
         * Returns null when the log directory is empty, the context is null, or getFilesDir is
         * null. The check uses getLogDir, but the path that gets extended is getLogPath, which
         * falls back to the app files directory when empty.
         */
        public LogManager build(Context context) {
            if (TextUtils.isEmpty(this.config.getLogDir()) || context == null || context.getFilesDir() == null) {
                return null;
            }
            String logPath = this.config.getLogPath();
            if (logPath == null || logPath.isEmpty()) {
                this.config.setLogPath(appendProcessName(context, context.getFilesDir().getAbsolutePath()));
            } else {
                this.config.setLogPath(appendProcessName(context, logPath));
            }
            LogManager logManager = new LogManager();
            logManager.init(context, this.config);
            return logManager;
        }
    }

    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Instances come only from Builder.build, which calls init on the new object.
     */
    private LogManager() {
    }

    public static void setDebugMode(boolean enabled) {
        mDebugable = enabled;
    }

    public static boolean isDebugMode() {
        return mDebugable;
    }

    public static boolean isCrashReportEnabled() {
        return mReportCrash;
    }

    public static Builder builder() {
        return new Builder();
    }

    /**
     * Needs mDispatcher from init. The application context must be an Application for the casts to
     * work. The crash reporter is installed only once per instance. The receiver registration and
     * the device-info collection run on every call.
     */
    private void registerComponents() {
        this.mLogLifecycleTracker = new LifecycleTracker();
        LifecycleTracker lifecycleTracker = this.mLogLifecycleTracker;
        Context context = this.mContext;
        LogDispatcher dispatcher = this.mDispatcher;
        if (context != null) {
            ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(lifecycleTracker.lifecycleCallbacks);
            // The tracker list is created only when a context exists. Each ActivityPageTracker
            // sends page events to the shared dispatcher.
            lifecycleTracker.trackers = new ArrayList<>();
            lifecycleTracker.trackers.add(new ActivityPageTracker(dispatcher));
        }
        if (this.mCrashReporter == null) {
            this.mCrashReporter = new CrashReporter(this.mDispatcher);
            this.mCrashReporter.install(this.mContext);
        }
        this.mLogReceiver = new ReportReceiver(this.mDispatcher);
        this.mLogReceiver.register(this.mContext);
        new DeviceInfoCollector(this.mDispatcher).collect(this.mContext);
    }

    /**
     * A failed unregister is swallowed, and the receiver field is cleared anyway. The context is
     * cleared last because both steps above use it.
     */
    private void unregisterComponents() {
        if (this.mLogReceiver != null) {
            Context context = this.mContext;
            try {
                context.unregisterReceiver(this.mLogReceiver);
            } catch (Exception e) {
                if (isDebugMode()) {
                    e.printStackTrace();
                }
            }
            this.mLogReceiver = null;
        }
        LifecycleTracker lifecycleTracker = this.mLogLifecycleTracker;
        if (lifecycleTracker != null) {
            Context context = this.mContext;
            if (context != null) {
                ((Application) context.getApplicationContext()).unregisterActivityLifecycleCallbacks(lifecycleTracker.lifecycleCallbacks);
            }
            this.mLogLifecycleTracker = null;
        }
        this.mContext = null;
    }

    /**
     * Before init or after release, returns a fresh writer with null storage instead of null.
     */
    public final LogCallback getWriter() {
        LogWriter logWriter = this.mWriter;
        if (logWriter != null) {
            return logWriter;
        }
        return new LogWriter(null);
    }

    /**
     * A null config falls back to defaults. Order matters: storage comes before the writer and the
     * uploader listener, and the dispatcher must exist before registerComponents. getBytes uses
     * the platform default charset.
     */
    public final void init(Context context, HostUrlConfig hostUrlConfig) {
        if (hostUrlConfig == null) {
            hostUrlConfig = new HostUrlConfig();
        }
        if (context != null) {
            this.mContext = context.getApplicationContext();
            AppInfo2.setAppContext(this.mContext);
        }
        CoreConfig.Builder configBuilder = new CoreConfig.Builder();
        configBuilder.logPath = hostUrlConfig.getLogPath();
        configBuilder.logDir = hostUrlConfig.getLogDir();
        CoreConfig.Builder levelBuilder = configBuilder.setLevel(hostUrlConfig.getLevel());
        levelBuilder.key = hostUrlConfig.getKey();
        // The same bytes are used for both cipher fields.
        String cipherSecret = decode(0, 16, 7861);
        levelBuilder.encryptKey = cipherSecret.getBytes();
        levelBuilder.encryptIv = cipherSecret.getBytes();
        this.mLogConfig = levelBuilder.build();
        this.mStorage = new LogStorage(this.mLogConfig);
        this.mWriter = new LogWriter(this.mStorage);
        this.mWriter.setFlushInterval(hostUrlConfig.getFlushInterval());
        this.mWriter.setMaxAge(hostUrlConfig.getMaxAge());
        this.mUploader = new LogUploader(hostUrlConfig);
        this.mUploader.setListener(this.mStorage);
        this.mDispatcher = new LogDispatcher(this.mStorage);
        // Writes a startup record through the writer before any monitoring component is
        // registered.
        this.mWriter.log(decode(16, 26, 6545), decode(26, 45, 8314));
        registerComponents();
    }

    /**
     * No-op once release has cleared the uploader.
     */
    public final void addCallback(LogUploader.ResultCallback resultCallback) {
        LogUploader uploader = this.mUploader;
        if (uploader != null) {
            uploader.setResultCallback(resultCallback);
        }
    }

    /**
     * The UploadParams constructor takes these values in a different order from this method:
     * logType moves after offline. No-op after release.
     */
    public final void log(String appId, String logType, long startTime, long endTime, boolean offline, String deviceId) {
        if (this.mUploader != null) {
            this.mUploader.scheduleUpload(new LogUploader.UploadParams(appId, startTime, endTime, offline, logType, deviceId), 0);
        }
    }

    /**
     * Forwards the query to the uploader's requestUserTrace; does nothing when there is no
     * uploader.
     */
    public final void logEntry(String imei, String openId, LogUploader.QueryCallback queryCallback) {
        LogUploader uploader = this.mUploader;
        if (uploader != null) {
            uploader.requestUserTrace(imei, openId, queryCallback);
        }
    }

    /**
     * true calls enable, while false clears the storage callback rather than calling a disable
     * method. No-op after release.
     */
    public final void setEnabled(boolean enabled) {
        LogStorage storage = this.mStorage;
        if (storage != null) {
            if (enabled) {
                storage.enable();
            } else {
                storage.setCallback(null);
            }
        }
    }

    /**
     * Uploader, writer and dispatcher are cleared before unregisterComponents, which still needs
     * mContext. Storage is cleared last. Afterwards getWriter returns storage-less writers and the
     * forwarding methods do nothing.
     */
    public final void release() {
        this.mUploader = null;
        this.mWriter = null;
        this.mDispatcher = null;
        unregisterComponents();
        this.mStorage = null;
    }
}
