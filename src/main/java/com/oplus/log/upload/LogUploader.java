/*
 * Uploads collected log archives to a server on a dedicated background thread, retries failed
 * uploads, and also fetches a user-trace configuration on the same thread. Public schedule and
 * request methods wrap a job in an android Message, and WorkHandler routes it by its runtime type
 * to the matching startUpload or queryUserTrace. For an upload, LogFileCollector gathers and
 * compresses logs into logDir. An UploadClient then posts the file, and failures go through
 * retryUpload, which reschedules the same job. Both job types share retryCount and logDir, and
 * results go out through ResultCallback, UploadCallback or QueryCallback.
 */
package com.oplus.log.upload;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.oplus.log.HostUrlConfig;
import com.oplus.log.LogCallback;
import com.oplus.log.LogManager;
import com.oplus.log.LogUrlBuilder;
import com.oplus.log.core.callback.ReadyCallback;
import com.oplus.log.device.AppInfo2;
import com.oplus.log.device.DeviceUtils;
import com.oplus.log.impl.DefaultLogCallback;
import com.oplus.log.listener.UploadListener;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.File;
import java.io.IOException;

public class LogUploader {

    /**
     * Never null after construction, because the constructor falls back to a default
     * HostUrlConfig. It supplies the log path, upload client, package name and URL parameter
     * providers.
     */
    private HostUrlConfig config;
    /**
     * Each string is a half-open range [offset, end) of this table, combined with a per-call mask
     * in decodeString, so the same index range must always be paired with its own mask.
     */
    private static short[] stringTable = { 2121,2077,2062,2071,3561,3564,3568,3571,3581,3576,3516,3560,3581,3567,3575,3516,3570,3577,3577,3576,3516,3563,3573,3578,3573,3516,3583,3571,3570,3570,3577,3583,3560,4653,4666,4655,4656,4653,4651,4608,4659,4656,4664,4608,4662,4657,4665,4656,7059,7044,7057,7054,7059,7061,7105,7060,7057,7053,7054,7040,7045,7105,7047,7040,7048,7053,7105,7131,7105,7081,7061,7061,7057,7077,7044,7053,7044,7046,7040,7061,7044,7105,7048,7058,7105,7055,7060,7053,7053,5168,5159,5170,5165,5168,5174,5218,5175,5170,5166,5165,5155,5158,5218,5156,5155,5163,5166,5218,5240,5218,5168,5159,5170,5165,5168,5174,5120,5165,5158,5179,5218,5163,5169,5218,5164,5175,5166,5166,7682,7701,7680,7711,7682,7684,7760,7685,7680,7708,7711,7697,7700,7760,7702,7697,7705,7708,7760,7754,7760,7702,7705,7708,7701,7760,7705,7683,7760,7710,7685,7708,7708,5342,5321,5340,5315,5342,5336,5363,5312,5315,5323,5363,5317,5314,5322,5315,4773,4750,4746,4761,4787,4806,4771,4775,4740,4748,4596,4607,4546,4597,4576,4607,4578,4580,4549,4576,4604,4607,4593,4596,4528,4563,4607,4596,4597,4522,4528,8115,8100,8113,8110,8115,8117,8161,8116,8113,8109,8110,8096,8101,8161,8100,8115,8115,8110,8115,8187,2196,2179,2197,2198,2185,2184,2197,2179,2246,2191,2197,2246,2184,2195,2186,2186,825,814,824,827,804,805,824,814,875,808,804,815,814,875,802,824,875,7750,7754,7687,7705,7693,7754,7683,7705,7754,2818,2837,2816,2847,2818,2820,2896,2821,2816,2844,2847,2833,2836,2896,2846,2837,2820,2823,2847,2818,2843,2896,2837,2824,2835,2837,2816,2820,2841,2847,2846,2890,9201,9190,9203,9196,9201,9207,9123,9206,9203,9199,9196,9186,9191,9123,9197,9190,9207,9204,9196,9201,9192,9123,9194,9196,9123,9190,9211,9184,9190,9203,9207,9194,9196,9197,9145,8629,8610,8631,8616,8629,8627,8600,8619,8616,8608,8600,8622,8617,8609,8616,5877,5872,5868,5871,5857,5860,5792,5859,5871,5860,5861,5792,5861,5874,5874,5871,5874,5792,5818,5792,5832,5876,5876,5872,5828,5861,5868,5861,5863,5857,5876,5861,5792,5865,5875,5792,5870,5877,5868,5868,5833,5836,5840,5843,5853,5848,5788,5855,5843,5848,5849,5788,5849,5838,5838,5843,5838,5788,5766,5788,5865,5836,5840,5843,5853,5848,5886,5843,5848,5829,5788,5845,5839,5788,5842,5833,5840,5840,8937,8898,8902,8917,8959,8842,8943,8939,8904,8896,7847,7856,7845,7866,7847,7841,7808,7845,7865,7866,7860,7857,7925,7824,7847,7847,7866,7847,7925,7830,7866,7857,7856,7919,7925,2671,2666,2678,2677,2683,2686,2618,2681,2677,2686,2687,2618,2687,2664,2664,2677,2664,2592,4108,4105,4117,4118,4120,4125,4185,4109,4120,4106,4114,4185,4119,4124,4124,4125,4185,4110,4112,4127,4112,4185,4122,4118,4119,4119,4124,4122,4109,8274,8279,8267,8264,8262,8259,8312,8267,8264,8256,8312,8270,8265,8257,8264,9358,9355,9367,9364,9370,9375,9435,9373,9370,9362,9367,9435,9409,9435,9395,9359,9359,9355,9407,9374,9367,9374,9372,9370,9359,9374,9435,9362,9352,9435,9365,9358,9367,9367,4466,4471,4459,4456,4454,4451,4391,4449,4454,4462,4459,4391,4413,4391,4466,4471,4459,4456,4454,4451,4421,4456,4451,4478,4391,4462,4468,4391,4457,4466,4459,4459,24,29,1,2,12,9,77,11,12,4,1,77,87,77,11,4,1,8,77,4,30,77,3,24,1,1,3087,3082,3094,3093,3099,3102,3109,3094,3093,3101,3109,3091,3092,3100,3093,2524,2551,2547,2528,2506,2495,2522,2526,2557,2549,3998,3989,4015,3978,3990,3989,3995,3998,4058,4025,3989,3998,3999,4032,4058,8267,8270,8274,8273,8287,8282,8222,8283,8268,8268,8273,8268,8196,3943,3952,3942,3941,3962,3963,3942,3952,3893,3964,3942,3893,3963,3936,3961,3961,5669,5682,5668,5671,5688,5689,5668,5682,5751,5684,5688,5683,5682,5751,5694,5668,5751,8674,8686,8611,8637,8617,8686,8615,8637,8686,9283,9286,9306,9305,9303,9298,9238,9304,9299,9282,9281,9305,9284,9309,9238,9299,9294,9301,9299,9286,9282,9311,9305,9304,9228,5845,5840,5836,5839,5825,5828,5760,5838,5829,5844,5847,5839,5842,5835,5760,5833,5839,5760,5829,5848,5827,5829,5840,5844,5833,5839,5838,5786,1648,1653,1641,1642,1636,1633,1626,1641,1642,1634,1626,1644,1643,1635,1642,8463,8458,8470,8469,8475,8478,8538,8473,8469,8478,8479,8538,8479,8456,8456,8469,8456,8538,8512,8538,8498,8462,8462,8458,8510,8479,8470,8479,8477,8475,8462,8479,8538,8467,8457,8538,8468,8463,8470,8470,1851,1854,1826,1825,1839,1834,1902,1837,1825,1834,1835,1902,1835,1852,1852,1825,1852,1902,1908,1902,1819,1854,1826,1825,1839,1834,1804,1825,1834,1847,1902,1831,1853,1902,1824,1851,1826,1826,3998,4021,4017,4002,3976,4093,3992,3996,4031,4023,9840,9845,9833,9834,9828,9825,9765,9792,9847,9847,9834,9847,9765,9798,9834,9825,9824,9791,9765,5888,5893,5913,5914,5908,5905,5973,5910,5914,5905,5904,5973,5904,5895,5895,5914,5895,5967,8691,8676,8689,8686,8691,8693,8670,8685,8686,8678,8670,8680,8687,8679,8686,3834,3821,3832,3815,3834,3836,3752,3837,3832,3812,3815,3817,3820,3752,3822,3817,3809,3812,3821,3820,1938,1941,1934,1984,1935,1941,1940,1984,1935,1926,1984,1938,1925,1940,1938,1945,2010,9225,9228,9232,9235,9245,9240,9251,9232,9235,9243,9251,9237,9234,9242,9235,1729,1732,1752,1755,1749,1744,1684,1746,1749,1757,1752,1745,1744,6809,6814,6789,6859,6788,6814,6815,6859,6788,6797,6859,6809,6798,6815,6809,6802,6865,350,347,327,324,330,335,372,327,324,332,372,322,325,333,324,259,264,261,259,267,320,277,272,268,271,257,260,320,262,257,265,268,261,260,320,346,320,296,276,276,272,292,261,268,261,263,257,276,261,320,265,275,320,270,277,268,268,4911,4868,4864,4883,4921,4940,4905,4909,4878,4870,589,582,636,601,581,582,584,589,618,577,588,586,578,588,603,531,521,8373,8382,8382,8383,8443,8366,8363,8375,8372,8378,8383,8443,8375,8372,8380,1907,1909,1891,1908,1874,1908,1895,1893,1891,1861,1897,1896,1888,1903,1889,1858,1906,1897,1830,1897,1908,1830,1890,1891,1904,1903,1893,1891,1830,1903,1890,1830,1903,1909,1830,1891,1899,1910,1906,1919};


    /**
     * Stays null unless the config supplies a client. Every upload, ping and query path checks for
     * null and reports an error instead of calling it.
     */
    private UploadClient uploader;

    /**
     * Runs on the looper of the HandlerThread created in initWorker, so every scheduled upload and
     * query is handled there one message at a time, in queue order.
     */
    public class WorkHandler extends Handler {

        WorkHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Dispatch is by runtime type of msg.obj. A message carrying any other object, or
            // null, is silently ignored.
            if (msg.obj instanceof UploadParams) {
                UploadParams task = (UploadParams) msg.obj;
                startUpload(task);
            } else if (msg.obj instanceof UploadTask) {
                UploadTask task = (UploadTask) msg.obj;
                startUpload(task);
            } else if (msg.obj instanceof QueryRequest) {
                QueryRequest request = (QueryRequest) msg.obj;
                queryUserTrace(request.imei, request.openId, request.callback);
            }
        }
    }

    // Decodes an entry of the XOR-masked string table
    private static String decodeString(int offset, int end, int mask) {
        // The result length is end - offset. Each char is the table entry XORed with mask, so
        // decodeString(0, 4, m) turns entries 0 through 3 into a four-char string.
        char[] chars = new char[end - offset];
        for (int i=0;i<end - offset;i++) {
            chars[i] = (char)(stringTable[offset+i] ^ mask);
        }
        return new String(chars);
    }

    /**
     * A null config is replaced by a default one rather than rejected, so the rest of the class
     * can read config without checks.
     */
    public LogUploader(HostUrlConfig config) {
        if (config == null) {
            config = new HostUrlConfig();
        }
        this.config = config;
        // Archives are staged in a fixed subfolder of the configured log path. The same folder is
        // emptied by LogFileCollector.clean after every success or failure.
        this.logDir = config.getLogPath() + File.separator + decodeString(0, 4,2151);
        if (this.config.getUploadClient() != null) {
            this.uploader = this.config.getUploadClient();
        }
        // Must run before any schedule or request call, since those post straight to workHandler.
        initWorker();
    }

    private void initWorker() {
        // The thread is named after the runtime class and is started here, so getLooper() returns
        // a live looper.
        HandlerThread handlerThread = new HandlerThread(getClass().getName());
        handlerThread.start();
        workHandler = new WorkHandler(handlerThread.getLooper());
    }

    /**
     * Optional hook. For UploadParams it is only told that an upload started, while for UploadTask
     * it also controls when collection begins.
     */
    private UploadListener listener;
    /**
     * Defaults to DefaultLogCallback, and no setter for it appears in this class.
     */
    private LogCallback logger = new DefaultLogCallback();

    /**
     * Null is ignored, so once a listener is set it cannot be cleared through this method.
     */
    public void setListener(UploadListener callback) {
        if (callback != null) {
            this.listener = callback;
        }
    }

    /**
     * 上传任务
     */
    public static class UploadParams {
        /**
         * Passed as the first argument to LogUrlBuilder when the upload and status URLs are built.
         */
        String appId;
        /**
         * 日志内容的起始时间
         */
        long startTime;
        /**
         * 日志内容的结束时间
         */
        long endTime;
        /**
         * 为 true 时仅在WIFI环境下上传
         */
        boolean offline;
        /**
         * 日志类型
         */
        String logType;
        /**
         * 设备ID
         */
        String deviceId;

        /**
         * Plain holder with no validation. Times, type and device ID are copied as given.
         */
        public UploadParams(String appId, long startTime, long endTime, boolean offline, String logType, String deviceId) {
            this.appId = appId;
            this.startTime = startTime;
            this.endTime = endTime;
            this.offline = offline;
            this.logType = logType;
            this.deviceId = deviceId;
        }

    }

    /**
     * Assigned in initWorker during construction, even though the field is declared below the
     * constructor.
     */
    private WorkHandler workHandler;
    /**
     * One counter shared by both job types and every queued job. Each failure of any job advances
     * it, and a success or final failure resets it to zero.
     */
    private int retryCount = 0;
    /**
     * Computed once in the constructor from config.getLogPath(), and used as the target and
     * cleanup folder for collected archives.
     */
    private String logDir = null;
    private ResultCallback resultCallback;

    /**
     * Runs the job on the worker thread after delayMills milliseconds. A delay of 0 queues it
     * behind messages already due.
     */
    public void scheduleUpload(UploadParams task, int delayMills) {
        Message msg = Message.obtain();
        msg.obj = task;
        workHandler.sendMessageDelayed(msg, delayMills);
    }

    /**
     * Unlike setListener, null is accepted here and turns off result reporting for UploadParams
     * jobs.
     */
    public void setResultCallback(ResultCallback callback) {
        this.resultCallback = callback;
    }

    private void startUpload(UploadParams task) {
        // Offline jobs need Wi-Fi. Without it the job fails at once with status -121 and is not
        // retried.
        if (task.offline && !DeviceUtils.isWifiConnected()) {
            String msg = decodeString(482,511,4217);
            logger.info(decodeString(511,526,8231), msg);

            // Still reports the failure status to the server through uploadPayload before the
            // caller is told.
            uploadPayload(task, -121, msg);

            if (resultCallback != null) {
                resultCallback.onFailure(msg);
            }
            return;
        }
        try {
            if (this.listener != null) {
                this.listener.onUploadStart();
            }

            // Collection outcome is delivered through the callback. Success continues to
            // processUploadedFile, and a failure status goes to retryUpload.
            LogFileCollector.collect(task.startTime, task.endTime, config, logDir, task.logType, new LogFileCollector.Callback() {
                @Override
                public void onSuccess(int status, File compressedLog) {
                    processUploadedFile(task, status, compressedLog);
                }

                @Override
                public void onFailure(int status, String msg) {
                    retryUpload(task, status, msg);
                }
            });
        } catch (Exception e) {
            // An exception thrown while starting collection counts as a retryable failure with
            // status -1.
            retryUpload(task, -1, e.toString());
        }
    }

    private void processUploadedFile(UploadParams task, int status, File compressedLog) {
        String errorMsg = "";
        // Checks run in order and each overwrites errorMsg, so with several nulls the last failing
        // check, a missing archive, decides the message.
        if (uploader == null) {
            errorMsg = decodeString(526,560,9467);
        }
        if (task == null) {
            errorMsg = decodeString(560,592,4359);
        }
        if (compressedLog == null) {
            errorMsg = decodeString(592,618,109);
        }

        // A validation failure is reported once and returns without retrying or cleaning logDir.
        if (!TextUtils.isEmpty(errorMsg)) {
            logger.error(decodeString(618,633,3194), errorMsg);
            if (resultCallback != null) {
                resultCallback.onFailure(errorMsg);
            }
            return;
        }

        try {
            // The configured package name wins, and the running app's own package name is the
            // fallback when it is empty.
            String packageName = TextUtils.isEmpty(config.getPackageName()) ? AppInfo2.getPackageName(AppInfo2.getAppContext()): config.getPackageName();
            // The archive's file name and the collection status go into the URL. The error-message
            // argument is empty here because this is a normal upload.
            String url = LogUrlBuilder.buildDetailedUrl(task.appId, task.logType, compressedLog.getName(), status, "", task.deviceId,
                    config.getUrlParamProvider(), config.getExtraParamProvider(), packageName);

            logger.debug(decodeString(633,643,2450), decodeString(643,658,4090)+url);

            // Blocking network call on the worker thread, so later queued jobs wait until it
            // returns or throws.
            UploadResponse response = uploader.upload(url, compressedLog);
            // Only HTTP code 200 counts as success. Any other code, or a null response, becomes a
            // retry with status -110.
            if (response != null && response.getCode() == 200) {
                onUploadSuccess();
            } else {
                // The message is extended with either a null-response note or the response's code
                // and message before it is passed to retryUpload.
                String failMsg = decodeString(658,671,8254);
                if (response == null) {
                    failMsg += decodeString(671,687,3861);
                } else {
                    failMsg += decodeString(687,704,5719) + response.getCode() + decodeString(704,713,8654) + response.getMessage();
                }
                retryUpload(task, -110, failMsg);
            }
        } catch (IOException exception) {
            // An IOException from the upload is retried with status -111 and then logged. The
            // stack trace is printed only in debug mode.
            retryUpload(task, -111, exception.toString());
            logger.error(decodeString(618,633,3194), decodeString(738,766,5792) + exception.toString());
            if (LogManager.isDebugMode()) {
                exception.printStackTrace();
            }
        } catch (Exception exception) {
            // Any other exception is handled the same way as an IOException, but with a different
            // log message.
            retryUpload(task, -111, exception.toString());
            logger.error(decodeString(618,633,3194), decodeString(713,738,9270) + exception.toString());
            if (LogManager.isDebugMode()) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Reports a failure status to the server without a file, through uploader.ping. It logs and
     * returns early when the client or job is missing.
     */
    private void uploadPayload(UploadParams task, int status, String errorMsg) {
        if (this.uploader == null) {
            logger.error(decodeString(766,781,1541), decodeString(781,821,8570));
            return;
        }
        if (task == null) {
            logger.error(decodeString(766,781,1541), decodeString(821,859,1870));
            return;
        }
        try {
            String packageName = TextUtils.isEmpty(config.getPackageName()) ? AppInfo2.getPackageName(AppInfo2.getAppContext()): config.getPackageName();
            // Here the file name is empty and errorMsg is sent instead, the reverse of the URL
            // built for a real upload.
            String url = LogUrlBuilder.buildDetailedUrl(task.appId, task.logType, "", status, errorMsg, task.deviceId, config.getUrlParamProvider(),
                    config.getExtraParamProvider(), packageName);

            logger.debug(decodeString(859,869,4048), decodeString(869,888,9733)+url);

            // Errors from the ping are only logged and never re-enter the retry logic, so a status
            // report is sent at most once per failure.
            this.uploader.ping(url);
        } catch (Exception exception) {
            logger.error(decodeString(766,781,1541), decodeString(888,906,6005) + exception.toString());
            if (LogManager.isDebugMode()) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Resets the shared retry counter so the next job starts with a full set of retries.
     */
    private void onUploadSuccess() {
        retryCount = 0;
        // Removes the staged archives once the server has accepted them.
        LogFileCollector.clean(logDir);
        if (resultCallback != null) {
            resultCallback.onSuccess();
        }
    }

    // Retries up to three times with a growing delay, then reports the failure
    private void retryUpload(UploadParams task, int status, String errorMsg) {
        // The staged folder is cleared before each retry, so every attempt collects and compresses
        // its archive again.
        LogFileCollector.clean(logDir);
        // With retryCount 0, 1 and 2 the job is rescheduled after 2000, 4000 and 6000 ms. On the
        // fourth failure it gives up, resets the counter, notifies the callback and sends the
        // status report.
        if (retryCount >= 3) {
            logger.info(decodeString(958,973,9340),decodeString(973,986,1716));
            retryCount = 0;
            if (resultCallback != null) {
                resultCallback.onFailure(decodeString(986,1003,6891) + String.valueOf(errorMsg));
            }
            uploadPayload(task, status, errorMsg);
        } else {
            retryCount++;
            // Linear backoff: delay = retryCount * 2000 ms, measured after the counter is
            // incremented.
            scheduleUpload(task, retryCount * 2000);
        }
    }

    /**
     * 上传任务
     */
    public static class UploadTask {
        /**
         * Fields are package-private and only the implicit constructor exists, so instances are
         * filled in from within this package.
         */
        String appId;
        long startTime;
        long endTime;
        boolean offline;
        String logType;
        String deviceId;
        /**
         * Along with userId, endTime, logDir, extra and the logger, passed to buildSignedUrl.
         * Those arguments are what set this job type apart from UploadParams.
         */
        String sessionId;
        String userId;
        String extra;
    }

    /**
     * Receives the server response on success, and on failure the error together with the
     * UploadTask that failed.
     */
    private UploadCallback uploadCallback;

    public void setUploadCallback(UploadCallback callback) {
        this.uploadCallback = callback;
    }

    /**
     * Overload chosen by the static type of task. Both overloads post to the same handler, and
     * routing happens again there by runtime type.
     */
    public void scheduleUpload(UploadTask task, int delayMills) {
        Message msg = Message.obtain();
        msg.obj = task;
        workHandler.sendMessageDelayed(msg, delayMills);
    }

    private void startUpload(UploadTask task) {
        // Same Wi-Fi rule as for UploadParams. The failure goes to uploadCallback with the task,
        // not to resultCallback.
        if (task.offline && !DeviceUtils.isWifiConnected()) {
            String msg = decodeString(4,33,3484);
            logger.info(decodeString(33,48,4703), msg);

            uploadPayload(task, -121, msg);

            if (uploadCallback != null) {
                uploadCallback.onFailure(msg, task);
            }
            return;
        }
        try {
            // Wraps collection so that it can start either at once or later, when the listener
            // signals readiness.
            ReadyCallback readyCallback = new ReadyCallback() {
                @Override
                public void onReady() {
                    LogFileCollector.collect(task.startTime, task.endTime, config, logDir, task.logType, new LogFileCollector.Callback() {
                        @Override
                        public void onSuccess(int status, File compressedLog) {
                            processUploadedFile(task, status, compressedLog);
                        }

                        @Override
                        public void onFailure(int status, String msg) {
                            retryUpload(task, status, msg);
                        }
                    });
                }
            };
            if (this.listener != null) {
                // When a listener is set, collection waits until it signals onReady.
                this.listener.onUploadStart(readyCallback);
            } else {
                // Without a listener, collection starts right away on the calling thread, which is
                // the worker thread when reached through handleMessage.
                readyCallback.onReady();
            }
        } catch (Exception e) {
            // Only exceptions thrown synchronously here are caught. A listener that calls onReady
            // later on another thread runs collection outside this try.
            retryUpload(task, -1, e.toString());
        }
    }

    /**
     * Same validation and retry flow as the UploadParams variant, but it reports through
     * uploadCallback and signs the URL with the task's session data.
     */
    private void processUploadedFile(UploadTask task, int status, File compressedLog) {
        String errorMsg = "";
        if (uploader == null) {
            errorMsg = decodeString(48,89,7137);
        }
        if (task == null) {
            errorMsg = decodeString(89,128,5186);
        }
        if (compressedLog == null) {
            errorMsg = decodeString(128,161,7792);
        }

        if (!TextUtils.isEmpty(errorMsg)) {
            logger.error(decodeString(161,176,5292), errorMsg);
            if (uploadCallback != null) {
                uploadCallback.onFailure(errorMsg, task);
            }
            return;
        }

        try {
            String packageName = TextUtils.isEmpty(config.getPackageName()) ? AppInfo2.getPackageName(AppInfo2.getAppContext()): config.getPackageName();
            // Also receives logDir and the logger, and uses the task's endTime, session and user
            // fields in addition to the arguments buildDetailedUrl takes.
            final String url = LogUrlBuilder.buildSignedUrl(task.appId, task.logType, compressedLog.getName(), status, "",
                    task.deviceId, config.getUrlParamProvider(), config.getExtraParamProvider(), packageName, task.sessionId, task.userId,
                    task.endTime, logDir, task.extra, logger);

            logger.debug(decodeString(176,186,4843), decodeString(186,207,4496)+url);

            UploadResponse response = uploader.upload(url, compressedLog);
            if (response != null && response.getCode() == 200) {
                // A 200 response is passed to uploadCallback as a whole, so the caller can read
                // the response itself.
                handleResponse(response);
            } else {
                String failMsg = decodeString(207,227,8129);
                if (response == null) {
                    failMsg += decodeString(227,243,2278);
                } else {
                    failMsg += decodeString(243,260,843) + response.getCode() + decodeString(260,269,7786) + response.getMessage();
                }
                // Non-200 or null responses share status -110 with the UploadParams path.
                retryUpload(task, -110, failMsg);
            }
        } catch (IOException exception) {
            // Same -111 handling as for UploadParams, but the failure is reported with this task
            // and the messages differ.
            retryUpload(task, -111, exception.toString());
            logger.error(decodeString(161,176,5292), decodeString(301,336,9091) + exception.toString());
            if (LogManager.isDebugMode()) {
                exception.printStackTrace();
            }
        } catch (Exception exception) {
            retryUpload(task, -111, exception.toString());
            logger.error(decodeString(161,176,5292), decodeString(269,301,2928) + exception.toString());
            if (LogManager.isDebugMode()) {
                exception.printStackTrace();
            }
        }
    }

    /**
     * Status-only report for UploadTask. The URL is signed like the upload URL but carries
     * errorMsg and no file name.
     */
    private void uploadPayload(UploadTask task, int status, String errorMsg) {
        if (this.uploader == null) {
            logger.error(decodeString(336,351,8647), decodeString(351,391,5760));
            return;
        }
        if (task == null) {
            logger.error(decodeString(336,351,8647), decodeString(391,429,5820));
            return;
        }
        try {
            String packageName = TextUtils.isEmpty(config.getPackageName()) ? AppInfo2.getPackageName(AppInfo2.getAppContext()): config.getPackageName();
            final String url = LogUrlBuilder.buildSignedUrl(task.appId, task.logType, "", status, errorMsg,
                    task.deviceId, config.getUrlParamProvider(), config.getExtraParamProvider(), packageName, task.sessionId, task.userId,
                    task.endTime, logDir, task.extra, logger);

            logger.debug(decodeString(429,439,8871), decodeString(439,464,7893)+url);

            // A failed ping is only logged, and unlike the UploadParams version it prints no stack
            // trace in debug mode.
            this.uploader.ping(url);
        } catch (Exception exception) {
            logger.error(decodeString(336,351,8647), decodeString(464,482,2586) + exception.toString());
        }
    }

    /**
     * Mirrors onUploadSuccess: it resets the shared counter and clears staged archives before
     * notifying the caller.
     */
    private void handleResponse(UploadResponse response) {
        retryCount = 0;
        LogFileCollector.clean(logDir);
        if (uploadCallback != null) {
            uploadCallback.onResponse(response);
        }
    }

    // Retries up to three times with a growing delay, then reports the failure
    private void retryUpload(UploadTask task, int status, String errorMsg) {
        // Same three-retry schedule and shared counter as the UploadParams overload, so failures
        // of the two job types count toward one limit.
        LogFileCollector.clean(logDir);
        if (retryCount >= 3) {
            logger.info(decodeString(906,921,8577),decodeString(921,941,3720));
            retryCount = 0;
            if (uploadCallback != null) {
                uploadCallback.onFailure(decodeString(941,958,2016) + String.valueOf(errorMsg), task);
            }
            // The final status report is sent after the caller has already been told of the
            // failure.
            uploadPayload(task, status, errorMsg);
        } else {
            retryCount++;
            scheduleUpload(task, retryCount * 2000);
        }
    }


    /**
     * 查询用户追踪配置
     * @param imei 设备IMEI
     * @param openId 设备唯一id
     * @param callback 查询结果回调接口
     */
    public void requestUserTrace(String imei, String openId, QueryCallback callback) {
        // The callback is stored on the request so that it reaches the worker thread together with
        // the query parameters.
        QueryRequest request = new QueryRequest(imei, openId);
        request.setCallback(callback);
        Message msg = Message.obtain();
        msg.obj = request;
        // Queued without delay, but it still waits behind any upload already running or due on the
        // worker thread.
        workHandler.sendMessage(msg);
    }

    /**
     * Blocking configuration fetch that runs on the worker thread and reports through the
     * callback.
     */
    private void queryUserTrace(String imei, String openId, QueryCallback callback) {
        // Without a client the query only logs and returns, and the callback is never invoked.
        if (this.uploader == null) {
            logger.error(decodeString(1003,1018,299), decodeString(1018,1060,352));
            return;
        }

        try {
            // This line and the next read the config field; from the next local declaration on,
            // the name config refers to the fetched DTO instead.
            String packageName = TextUtils.isEmpty(config.getPackageName()) ? AppInfo2.getPackageName(AppInfo2.getAppContext()): config.getPackageName();

            String url = LogUrlBuilder.buildBasicUrl(imei,openId, config.getUrlParamProvider(), config.getExtraParamProvider(), packageName);

            logger.debug(decodeString(1060,1070,4961), decodeString(1070,1087,553)+url);

            UserTraceConfigDto config = this.uploader.fetchConfig(url);
            // A response counts as success only when it is non-null and has a non-empty IMEI or
            // open ID. A DTO with both empty goes to onFailure.
            if (config != null && (!TextUtils.isEmpty(config.getImei()) || !TextUtils.isEmpty(
                    config.getOpenId()))) {
                if (callback != null) {
                    logger.info(decodeString(1003,1018,299), decodeString(1087,1102,8411));
                    callback.onSuccess(config);
                }
            } else {
                if (callback != null) {
                    callback.onFailure(decodeString(1102,1142,1798));
                }
            }
        } catch (Exception exception) {
            // Any exception from building the URL or fetching is turned into onFailure with the
            // exception's text, and a null callback makes this a no-op.
            if (callback != null) {
                callback.onFailure(exception.toString());
            }
        }

    }

    /**
     * Inner, non-static class, so instances are tied to this LogUploader. It is created only by
     * requestUserTrace.
     */
    public class QueryRequest {
        String imei;
        String openId;
        QueryCallback callback;

        QueryRequest(String imei, String openId) {
            this.imei = imei;
            this.openId = openId;
        }

        void setCallback(QueryCallback callback) {
            this.callback = callback;
        }
    }

    /**
     * onResponse is called only for HTTP 200. onFailure covers the Wi-Fi check, validation and
     * final retry failures.
     */
    public interface UploadCallback {
        void onResponse(UploadResponse response);
        void onFailure(String errMsg, UploadTask task);
    }

    /**
     * Exactly one method is called per query, except when no upload client is set, in which case
     * neither is called.
     */
    public interface QueryCallback {
        void onSuccess(UserTraceConfigDto userTraceConfigDto);
        void onFailure(String errMsg);
    }

    /**
     * For UploadParams jobs: onSuccess after a 200 upload, and onFailure on a Wi-Fi, validation or
     * final retry failure.
     */
    public interface ResultCallback {
        void onSuccess();
        void onFailure(String errMsg);
    }

}
