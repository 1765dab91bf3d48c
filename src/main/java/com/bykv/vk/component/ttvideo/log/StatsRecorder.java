package com.bykv.vk.component.ttvideo.log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The live session's retry statistics: the error codes seen, the retry events since the last error, the first error and
 * the error reports to upload. stopRetryMode 1 with stopRetryState 0 tells LiveErrorRetry to stop
 * retrying engine errors.
 */
public class StatsRecorder {
    public int stopRetryMode = 0;
    public int stopRetryState = 0;
    public final List<Integer> errorCodes = new ArrayList<>();
    public final List<Integer> retryEvents = new ArrayList<>();
    public final List<JSONObject> uploads = new ArrayList<>();
    public int firstErrorCode = 0;

    public synchronized void addErrorCode(int code) {
        errorCodes.add(code);
    }

    public synchronized void markRetryEvent(int code) {
        retryEvents.add(code);
    }

    public synchronized void clearRetryInfo() {
        retryEvents.clear();
    }

    public synchronized void onFirstError(int code, boolean fromEngine) {
        firstErrorCode = code;
    }

    public synchronized void uploadError(int code, JSONObject info) {
        uploads.add(info);
    }
}
