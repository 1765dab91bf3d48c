/*
 * Static helpers that report outcomes of the compliance flow through DownloadEventSender. The
 * status methods wrap a numeric code in a JSON extra and send it under one fixed tag; the ById
 * variants first resolve the model box from DownloadModelManager. The action methods send a
 * caller-given tag, with or without JSON.
 */
package com.ss.android.downloadlib.addownload.compliance;

import com.ss.android.downloadlib.addownload.model.DownloadModelBox;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.event.DownloadEventSender;

import org.json.JSONObject;

class ComplianceEvents {
    private static short[] $ = {};

    // Decodes an XOR-encoded string from the table
    private static String $(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ mask);
        }
        return new String(chars);
    }

    /**
     * Codes passed here by callers: 2 for a failed info request, 7 for unusable info, 11 for a
     * missing controller and 12 for an empty icon URL.
     */
    public static void logStatusById(int statusCode, long downloadId) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt($(0, 10, 1048), statusCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadEventSender.getInstance().sendTaggedEvent($(10, 29, 817), extra, DownloadModelManager.getInstance().getModelInfo(downloadId));
    }

    /**
     * Codes 3, 6 and 9 come from click handling: no usable creator id, nothing to query, and an
     * empty log extra.
     */
    public static void logStatus(int statusCode, DownloadModelBox modelBox) {
        JSONObject extra = new JSONObject();
        try {
            extra.putOpt($(29, 39, 1670), statusCode);
        } catch (Exception e) {
            e.printStackTrace();
        }
        DownloadEventSender.getInstance().sendTaggedEvent($(39, 58, 1307), extra, modelBox);
    }

    /**
     * Nothing is sent for an invalid model box; a valid one gets the tag as its click label before
     * a fixed event tag is sent.
     */
    public static void logActionById(String tag, long downloadId) {
        DownloadModelBox modelBox = DownloadModelManager.getInstance().getModelInfo(downloadId);
        if (!modelBox.isInvalid()) {
            modelBox.eventConfig.setClickLabel(tag);
            DownloadEventSender.getInstance().sendEventByTag($(58, 77, 7491), modelBox);
        }
    }

    public static void logActionWithInfo(String tag, DownloadModelBox modelBox) {
        DownloadEventSender.getInstance().sendEventByTag(tag, modelBox);
    }

    public static void logActionWithJson(String tag, JSONObject json, long downloadId) {
        DownloadEventSender.getInstance().sendTaggedEvent(tag, json, DownloadModelManager.getInstance().getModelInfo(downloadId));
    }

    public static void logAction(String tag, long downloadId) {
        logActionWithJson(tag, null, downloadId);
    }
}
