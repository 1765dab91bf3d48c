/*
 * Wraps the log SDK's LogManager for writing records and running trace uploads. init builds the
 * manager from an SdkConfig and stores both the config and the manager in fields that the other
 * methods read, so init must run first. Until a manager exists, write, setEnabled and release
 * return early and upload reports failure. write formats each LogEntry and passes it to a writer
 * method chosen by the record's level. upload starts a background thread that queries a trace
 * config for the report name and, if one comes back, registers a result callback and starts a log
 * upload over that config's time window.
 */
package com.ixtavio.cmn.an.usertrace.upload;

import android.text.TextUtils;

import com.ixtavio.cmn.an.device.config.ReportOptions;
import com.ixtavio.cmn.an.device.config.SdkConfig;
import com.ixtavio.cmn.an.device.config.UploadCallback;
import com.ixtavio.cmn.an.device.usertrace.TraceDirUtils;
import com.ixtavio.cmn.an.device.usertrace.TraceLogUtil;
import com.ixtavio.cmn.an.device.core.log.LogEntry;
import com.ixtavio.cmn.an.device.util.SystemUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.oplus.log.HostUrlConfig;
import com.oplus.log.LogManager;
import com.oplus.log.upload.LogUploader;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;

/**
 * Uploader backed by the log SDK: writes log records and uploads them when the trace config asks for it.
 */
public class TraceUploader implements Uploader {

    /**
     * Set only by a successful build in init and stays null otherwise, which is the guard every
     * other method checks.
     */
    private LogManager uploaderSdk;
    /**
     * Stored by init before anything else there, so it is set even if building the manager later
     * throws; write reads its tag, and upload and the directory helpers read its context.
     */
    private SdkConfig config;

    // record levels run from 1 to 5, each with its own writer method
    private void logByLevel(int level, String save, String msg) {
        if (uploaderSdk == null || uploaderSdk.getWriter() == null) {
            return;
        }
        // Any level outside 1 to 5 is dropped without output; each call passes the current
        // TraceLogUtil enabled state as its third argument.
        switch (level) {
            case 1:
                uploaderSdk.getWriter().verbose(save, msg, TraceLogUtil.isLogEnabled());
                break;
            case 2:
                uploaderSdk.getWriter().debug(save, msg, TraceLogUtil.isLogEnabled());
                break;
            case 3:
                uploaderSdk.getWriter().info(save, msg, TraceLogUtil.isLogEnabled());
                break;
            case 4:
                uploaderSdk.getWriter().warn(save, msg, TraceLogUtil.isLogEnabled());
                break;
            case 5:
                uploaderSdk.getWriter().error(save, msg, TraceLogUtil.isLogEnabled());
                break;
            default:
                break;
        }
    }

    @Override
    public void write(LogEntry record) {
        // Records without a message or a tag are dropped before any formatting.
        if (record == null || record.message == null || record.tag == null) {
            return;
        }
        if (uploaderSdk == null || uploaderSdk.getWriter() == null) {
            return;
        }
        int level = record.level;
        try {
            String message = SystemUtils.formatLog(record);
            // Splitting happens only when logging is enabled and the formatted text exceeds 3072
            // chars, otherwise it is written in one call whatever its length; for 7000 chars the
            // loop writes [0,3072), [3072,6144) and [6144,7000), each at the record's level.
            if (message.length() > 3 * 1024 && TraceLogUtil.isLogEnabled()) {
                int start = 0;
                int maxLength = 3 * 1024;
                final int messageLen = message.length();
                while (messageLen > start) {
                    int end = start + maxLength;
                    // Clamps the last chunk so substring never runs past the end.
                    if (messageLen <= end) {
                        end = messageLen;
                    }
                    String part = message.substring(start, end);
                    start = end;
                    // Each chunk is saved under config.tag, not the record's own tag, so write
                    // needs init to have set config.
                    logByLevel(level, config.tag, part);
                }
            } else {
                logByLevel(level, config.tag, message);
            }

        } catch (Throwable e) {
        }
    }

    @Override
    public void init(SdkConfig config) {
        this.config = config;
        try {
            int level;
            // When SystemUtils.isFlagSet is true, level 1 is used and TraceLogUtil is enabled so
            // every level is kept; otherwise the level comes from config.
            if (SystemUtils.isFlagSet()) {
                level = 1;
                TraceLogUtil.enable();
            } else {
                level = this.config.level;
            }

            // The trace and log folders come from the helpers below and are empty strings when
            // external storage is not mounted; the config's retries value is passed as the flush
            // interval and maxSize as the max age.
            LogManager.Builder builder = LogManager.builder()
                    .setUploadClient(new UserTraceHttpClient())
                    .setPrefix(decrypt(35,37,1863)).setTraceDir(getExternalTraceDir())
                    .setLogFolder(getExternalLogDir())
                    .setFlushInterval(this.config.retries).setMaxAge(this.config.maxSize)
                    .setLevel(level).setPackageName(this.config.packageName).setUrlParamProvider(
                    new HostUrlConfig.SessionInfo() {
                        @Override
                        public String getClientId() {
                            // The client id is read from the config's provider each time the SDK
                            // asks, not once at init.
                            return TraceUploader.this.config.clientIdProvider.getClientId();
                        }
                    }).setExtraParamProvider(new HostUrlConfig.ExtraInfo() {
                @Override
                public String getUserId() {
                    // User id and account id are always sent as empty strings.
                    return "";
                }

                @Override
                public String getDeviceId() {
                    return TraceUploader.this.config.deviceIdProvider.getDeviceId();
                }

                @Override
                public String getAccountId() {
                    return "";
                }
            });
            // The process name is set only when SystemUtils returns a non-empty one.
            String localProcess = SystemUtils.getProcessName();
            if (!TextUtils.isEmpty(localProcess)) {
                builder.setProcessName(localProcess);
            }
            this.uploaderSdk = builder.build(this.config.context);
            // Debug mode is turned off only after a build that did not throw; any exception skips
            // it and leaves uploaderSdk unchanged.
            LogManager.setDebugMode(false);
        } catch (Exception e) {
        }
    }

    @Override
    public void upload(final ReportOptions options, final UploadCallback callback) {
        // The checks run in order: null options, empty name, no manager, then trace directory
        // availability, which is checked only when config is set; each failure calls
        // onUploaderFailed when a callback is given and returns without starting a thread.
        if (options == null) {
            if (callback != null) {
                callback.onUploaderFailed(decrypt(37,57,3477));
            }
            return;
        }

        if (StringUtils.isEmpty(options.name)) {
            if (callback != null) {
                callback.onUploaderFailed(decrypt(57,77,4224));
            }
            return;
        }

        if (uploaderSdk == null) {
            if (callback != null) {
                callback.onUploaderFailed(decrypt(77,92,8767));
            }
            return;
        }

        if (config != null && !TraceDirUtils.isAvailable(config.context)) {
            if (callback != null) {
                callback.onUploaderFailed(decrypt(92,144,3146));
            }
            return;
        }

        // A new thread is started for each upload call, so the caller learns the outcome only
        // through the callback.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Asks the SDK for the trace config that matches options.name; the result
                    // arrives through this QueryCallback.
                    uploaderSdk.logEntry(decrypt(0,13,-25672), options.name, new LogUploader.QueryCallback() {

                        @Override
                        public void onSuccess(UserTraceConfigDto configDto) {
                            try {
                                // A null config means nothing to upload and is reported as
                                // onDontNeedUpload, not as a failure.
                                if (configDto == null) {
                                    if (callback != null) {
                                        callback.onDontNeedUpload(decrypt(0,26,715));
                                    }
                                    return;
                                }
                                // The result callback is added before the upload starts so its
                                // outcome reaches the caller's callback.
                                uploaderSdk.addCallback(new LogUploader.ResultCallback() {

                                    @Override
                                    public void onSuccess() {
                                        if (callback != null) {
                                            callback.onUploaderSuccess();
                                        }
                                    }

                                    @Override
                                    public void onFailure(String msg) {
                                        if (callback != null) {
                                            callback.onUploaderFailed(msg);
                                        }
                                    }
                                });
                                // Force is true only when the config's force value is exactly 1.
                                boolean force = configDto.getForce() == 1 ? true : false;
                                // The trace id is sent as a string, together with the config's
                                // begin and end times and the report name.
                                uploaderSdk.log(decrypt(26,39,2430), String.valueOf(configDto.getTraceId()),
                                        configDto.getBeginTime(), configDto.getEndTime(),
                                        force, options.name);
                            } catch (Exception e) {
                            }
                        }

                        @Override
                        public void onFailure(String msg) {
                            if (callback != null) {
                                callback.onDontNeedUpload(msg);
                            }
                        }

                        // The table that this callback's own decrypt reads; indices are only valid
                        // against this array.
                        private final short[] encryptedStrings={702,696,686,697,671,697,682,680,686,648,676,677,685,674,684,655,703,676,747,674,696,747,677,702,679,679,2335,2330,2312,2331,2316,2314,2327,2317,2331,2337,2317,2330,2325};
                        // Builds a string of e-s chars, each the table entry from index s up to e
                        // (exclusive) XORed with k; for example s=0, e=26 yields 26 chars, and e
                        // smaller than s throws.
                        private String decrypt(int s,int e,int k){
                            char chars[]=new char[e-s];
                            for(int i=0;i<e-s;i++){
                                chars[i]=(char)(encryptedStrings[s+i]^k);
                            }
                            return new String(chars);
                        }
                    });
                } catch (Exception e) {
                    // An exception while starting the config query is reported as an upload
                    // failure.
                    if (callback != null) {
                        callback.onUploaderFailed(decrypt(13,25,-25506));
                    }
                }
            }

            // The table that the Runnable's decrypt reads, separate from the callback's and the
            // outer class's.
            private final short[] encryptedStrings={-25639,-25636,-25650,-25635,-25654,-25652,-25647,-25653,-25635,-25625,-25653,-25636,-25645,-25557,-25552,-25547,-25551,-25559,-25552,-25474,-25541,-25556,-25556,-25551,-25556};
            private String decrypt(int s,int e,int k){
                char chars[]=new char[e-s];
                for(int i=0;i<e-s;i++){
                    chars[i]=(char)(encryptedStrings[s+i]^k);
                }
                return new String(chars);
            }
        }).start();
    }

    /**
     * Returns the app's external files directory joined with a sub-folder name, or an empty string
     * when storage is not mounted or a call throws.
     */
    private String getExternalTraceDir() {
        String traceSavePath = "";
        try {
            if (SystemUtils.isExternalStorageMounted()) {
                traceSavePath = config.context.getExternalFilesDir(null)
                        + File.separator + decrypt(0,12,8387);
            }
        } catch (Exception e) {
        }
        return traceSavePath;
    }

    /**
     * Same as getExternalTraceDir, but with the log folder's sub-folder name.
     */
    private String getExternalLogDir() {
        String logSavePath = "";
        try {
            if (SystemUtils.isExternalStorageMounted()) {
                logSavePath = config.context.getExternalFilesDir(null)
                        + File.separator + decrypt(12,35,1062);
            }
        } catch (Exception e) {
        }
        return logSavePath;
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Does nothing before init has built the manager; any exception from the SDK is swallowed.
        if (uploaderSdk == null) {
            return;
        }
        try {
            uploaderSdk.setEnabled(enabled);
        } catch (Exception e) {
        }
    }

    @Override
    public void release() {
        if (uploaderSdk == null) {
            return;
        }
        // Unlike setEnabled, this call is not wrapped in a try, so an exception from the SDK
        // reaches the caller.
        uploaderSdk.release();
    }


    /**
     * Shared by all of the outer class's decrypt calls; each call selects its own slice and key.
     */
    private static short[] encryptedStrings={8429,8364,8371,8364,8368,8348,8354,8359,8348,8367,8364,8356,1032,1097,1110,1097,1109,1145,1095,1090,1145,1099,1099,1095,1110,1145,1093,1095,1093,1102,1091,1145,1098,1097,1089,1830,1827,3552,3557,3577,3578,3572,3569,3525,3572,3559,3572,3576,3558,3509,3580,3558,3509,3579,3552,3577,3577,4322,4341,4339,4329,4334,4325,4339,4339,4308,4345,4336,4325,4256,4329,4339,4256,4334,4341,4332,4332,8786,8819,8784,8792,8792,8794,8781,8735,8790,8780,8735,8785,8778,8787,8787,3110,3109,3117,3178,3112,3135,3128,3107,3119,3118,3178,3130,3109,3107,3108,3134,3178,3129,3133,3107,3134,3113,3106,3178,3107,3129,3178,3113,3110,3109,3129,3119,3118,3174,3178,3113,3115,3108,3108,3109,3134,3178,3135,3130,3110,3109,3115,3118,3178,3110,3109,3117};
    /**
     * Same XOR scheme as the inner decrypt methods, but reads this class's static table.
     */
    private static String decrypt(int s,int e,int k){
        char chars[]=new char[e-s];
        for(int i=0;i<e-s;i++){
            chars[i]=(char)(encryptedStrings[s+i]^k);
        }
        return new String(chars);
    }
}
