/*
 * Collects one ad request's report data and turns it into a single query string. The stage methods
 * append a fixed numeric code under an ad id to a shared ReportParams. addEntry and addTracking
 * register a ReportTally per ad id, and dispatchCode feeds every tally the per-URL outcomes from
 * MaterialPreloader. buildQuery then appends each tally's serialized JSON under its ad id and
 * URL-encodes the whole buffer.
 */
package com.ixtavio.mobad.model.loader;

import android.text.TextUtils;

import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;

import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ReportCollector {
    private static short[] $ = {820, 809};
    private ReportParams params;
    /**
     * Holds one tally per ad id; adding the same id again replaces the tally. Because this is a
     * ConcurrentHashMap, dispatchCode can iterate it without ConcurrentModificationException while
     * entries are being added.
     */
    private Map<String, ReportTally> entries;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public ReportCollector() {
        params = new ReportParams();
        entries = new ConcurrentHashMap<>();
    }

    /**
     * Null info is ignored; the code is stored under info.adId.
     */
    private ReportCollector addCode(int code, AdInfo2 info) {
        if (info == null) {
            return this;
        }
        params.appendParam(info.adId, String.valueOf(code));
        return this;
    }

    /**
     * Appends code 9 for this ad. The stage methods below differ only in the code they append.
     */
    public ReportCollector addPrimary(AdInfo2 info) {
        return addCode(9, info);
    }

    public ReportCollector addEntry(AdInfo2 info, AdSource source) {
        if (info == null) {
            return this;
        }
        ReportTally entry = new ReportTally(info, source);
        entries.put(info.adId, entry);
        return this;
    }

    /**
     * Every tally receives the code and decides for itself whether url matches one of its sources.
     */
    public void dispatchCode(String url, int code) {
        if (entries != null && entries.size() > 0) {
            for (ReportTally entry : entries.values()) {
                if (entry != null) {
                    entry.recordCount(url, code);
                }
            }
        }
    }

    /**
     * No source is given, so this tally's primary key stays unset and only its source lists can
     * match URLs.
     */
    public ReportCollector addTracking(AdInfo2 info) {
        addEntry(info, null);
        return this;
    }

    public ReportCollector addStageTwo(AdInfo2 info) {
        return addCode(2, info);
    }

    public ReportCollector addStageThree(AdInfo2 info) {
        return addCode(3, info);
    }

    public ReportCollector addStageFour(AdInfo2 info) {
        return addCode(4, info);
    }

    public ReportCollector addStageSix(AdInfo2 info) {
        return addCode(6, info);
    }

    public ReportCollector addStageSeven(AdInfo2 info) {
        return addCode(7, info);
    }

    public ReportCollector addStageTen(AdInfo2 info) {
        return addCode(10, info);
    }

    /**
     * Appends into the same params that hold the stage codes, so tally values follow them. A
     * second call appends the tally values again.
     */
    protected String buildQuery() {

        for (String key : entries.keySet()) {
            ReportTally entry = entries.get(key);
            String data = entry.serialize();
            String result = null;
            if (TextUtils.isEmpty(data)) {
                String val = String.valueOf(0);
                params.appendParam(key, val);
            } else {
                try {
                    // The single-argument URLEncoder.encode uses the platform default charset. The
                    // whole string is encoded again below, so tally values end up encoded twice.
                    result = URLEncoder.encode($(0, 2, 772) + data);
                } catch (Exception e) {
                    result = String.valueOf(0);
                }
                params.appendParam(key, result);
            }
        }

        String ret = params.build();
        // An empty string is returned unencoded.
        if (!TextUtils.isEmpty(ret)) {
            try {
                ret = URLEncoder.encode(ret);
            } catch (Exception e) {
                ret = "";
            }
        }
        return ret;
    }

}
