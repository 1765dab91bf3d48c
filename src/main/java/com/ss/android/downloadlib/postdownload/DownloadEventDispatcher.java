/*
 * Bridges downloader monitor events to ad event reporting. Each event resolves its download id to
 * a DownloadInfo through the context held by AdConfig2, and then to an AdModel. The event is
 * dropped when either lookup fails, and otherwise goes to DownloadEventSender. For one specific
 * event name, the payload is replaced with the result of DisplayUtils.copyJson, and download
 * details and the ad id are added to it before sending.
 */
package com.ss.android.downloadlib.postdownload;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.DownloadEventHandler;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.monitor.MonitorDispatcher;

import org.json.JSONObject;

public class DownloadEventDispatcher implements MonitorDispatcher {
    private static short[] ENCODED = {(short) 9992, (short) 9999, (short) 10002, (short) 10005, (short) 9984, (short) 9997, (short) 9997, (short) 10046, (short) 10007, (short) 9992, (short) 9988, (short) 10006, (short) 10046, (short) 10003, (short) 9988, (short) 10002, (short) 10004, (short) 9997, (short) 10005, (short) 6642, (short) 6640, (short) 6651, (short) 6650, (short) 6643, (short) 6592, (short) 6646, (short) 6651};

    // Decodes an XOR-encoded string from the table range [i, i2) with key i3.
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    @Override
    public void dispatchEvent(int id, String event, JSONObject object) {
        // This uses the global context from AdConfig2 because the dispatcher holds no context of
        // its own.
        DownloadInfo info = Downloader.getInstance(AdConfig2.getContext()).getDownloadInfo(id);
        if (info != null) {
            AdModel adModel = DownloadModelManager.getInstance().getModel(info);
            if (adModel != null) {
                // equals is called on the fixed name, so a null event does not throw; it simply
                // goes out unenriched.
                if (decode(0, 19, 10081).equals(event)) {
                    object = DisplayUtils.copyJson(object);
                    DownloadEventHandler.appendDownloadInfo(object, info);
                    // putSafe adds the ad id under a key from the table, next to the fields added
                    // by appendDownloadInfo.
                    DisplayUtils.putSafe(object, decode(19, 27, 6559), adModel.getId());
                }
                // Every event whose download has an AdModel is sent here, whether or not it was
                // enriched.
                DownloadEventSender.getInstance().sendTaggedEvent(event, object, adModel);
            }
        }
    }

    /**
     * Same lookup as dispatchEvent, but the JSON is forwarded unchanged.
     */
    @Override
    public void onExtraEvent(int downloadId, String tag, JSONObject json) {
        DownloadInfo downloadInfo = Downloader.getInstance(AdConfig2.getContext()).getDownloadInfo(downloadId);
        if (downloadInfo != null) {
            AdModel adModel = DownloadModelManager.getInstance().getModel(downloadInfo);
            if (adModel != null) {
                // The tag and JSON reach sendExtraEvent exactly as received. Only the AdModel is
                // added.
                DownloadEventSender.getInstance().sendExtraEvent(tag, json, adModel);
            }
        }
    }
}
