/* Stand-in for the Zeus framework's event reporter: keeps the reported events in memory. */
package com.bytedance.pangle.report;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ZeusReporter {
    public static final String EVENT_DOWNLOAD_START = "download_start";
    public static final String EVENT_DOWNLOAD_FINISH = "download_finish";

    public static final class DownloadStatus {
        public static final int START = 0;
        public static final int SUCCESS = 1;
        public static final int MD5_ERROR = 2;
        public static final int SIGNATURE_ERROR = 3;
        public static final int FAILED = 1000;
    }

    private static final ZeusReporter INSTANCE = new ZeusReporter();
    /** Each report: event name, category, metric, log. */
    public final List<Object[]> reports = new CopyOnWriteArrayList<>();

    public static ZeusReporter getInstance() {
        return INSTANCE;
    }

    public void report(String event, JSONObject category, JSONObject metric, JSONObject log) {
        reports.add(new Object[]{event, category, metric, log});
    }
}
