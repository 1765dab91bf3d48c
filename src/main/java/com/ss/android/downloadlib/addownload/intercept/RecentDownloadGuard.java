/*
 * Blocks a download when the recent check is enabled in its settings and the model's timestamp
 * lies within a configured window of now. A blocked request is reported as an event and never
 * resumed, because intercept returns true without calling the callback.
 */
package com.ss.android.downloadlib.addownload.intercept;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class RecentDownloadGuard implements DownloadInterceptor {

    /**
     * The returned value is compared directly with a millisecond difference, so the default 300
     * means 300 ms.
     */
    private long getRecentWindowMillis(int id){
        return DownloadSettings.obtain(id)
                .optInt(decodeString(0, 37, 9100), 300);
    }

    private boolean isRecentCheckEnabled(int id){
        // Only the exact value 1 turns the check on; the default 0 leaves every request alone.
        return DownloadSettings.obtain(id)
                .optInt(decodeString(37, 81, 1364), 0) == 1;
    }

    @Override
    public boolean intercept(AdModel model, int downloadId, DownloadCallback callback) {

        if (model == null){
            return false;
        }

        if (!isRecentCheckEnabled(model.getDownloadId())){
            return false;
        }

        long lastDownloadTime = model.getTimestamp();
        // A timestamp 1000 ms old gives 1000 > 300 and passes. One 100 ms old is blocked, as is a
        // timestamp later than now, whose difference is negative.
        if (System.currentTimeMillis() - lastDownloadTime > getRecentWindowMillis(model.getDownloadId())){
            return false;
        }

        JSONObject extra = new JSONObject();
        try {
            extra.putOpt(decodeString(81, 100, 9811), decodeString(100, 113, 8774));
        }catch (JSONException e){
            e.printStackTrace();
        }
        DownloadEventSender
                .getInstance()
                .sendExtraEvent(decodeString(113, 127, 5933), extra, model);

        // There is no proceed call here, so the chain ends and the download does not continue
        // through it.
        return true;
    }

    // XOR-decodes the chars from index up to len with key
    private static String decodeString(int index, int len, int key) {
        char[] chars = new char[len - index];
        for (int i = 0; i < len - index; i++) {
            chars[i] = (char) (encodedStrings[i + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * The slices run back to back from 0 up to the table's length of 127, so editing values breaks
     * every offset.
     */
    private static short[] encodedStrings=new short[] {
            9212, 9197, 9209, 9215, 9193, 9171, 9187, 9212, 9208, 9189, 9185, 9189, 9215, 9193,
            9171, 9185, 9189, 9215, 9208, 9197, 9191, 9193, 9171, 9199, 9184, 9189, 9199, 9191, 9171, 9189, 9186, 9208,
            9193, 9214, 9210, 9197, 9184, 1316, 1333, 1313, 1319, 1329, 1291, 1339, 1316, 1312, 1341, 1337, 1341, 1319,
            1329, 1291, 1337, 1341, 1319, 1312, 1333, 1343, 1329, 1291, 1335, 1336, 1341, 1335, 1343, 1291, 1341, 1338,
            1312, 1329, 1318, 1314, 1333, 1336, 1291, 1319, 1315, 1341, 1312, 1335, 1340, 9763, 9778, 9766, 9760, 9782,
            9740, 9788, 9763, 9767, 9786, 9790, 9786, 9760, 9782, 9740, 9767, 9770, 9763, 9782, 8747, 8751, 8757, 8754,
            8743, 8749, 8739, 8729, 8741, 8746, 8751, 8741, 8749, 5981, 5964, 5976, 5982, 5960, 6002, 5954, 5981, 5977,
            5956, 5952, 5956, 5982, 5960
    };

}
