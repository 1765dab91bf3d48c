/*
 * Asks the user once per model to confirm a download whose progress is past a configured
 * percentage, when confirmation is enabled. Progress is computed from current and total bytes and
 * passed through ProgressHelper.adjustPercent before the threshold test. On a match it stores a
 * callback in a static field, opens a secondary message activity and marks the model as prompted.
 * Returning true holds the request in the chain. Confirm resumes it, cancel only logs an event,
 * and both clear the stored callback.
 */
package com.ss.android.downloadlib.addownload.intercept;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdEvent;
import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.DownloadInfoProvider;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.ProgressHelper;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.helper.SettingsHelper;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONException;
import org.json.JSONObject;

public class PercentDownloadConfirm implements DownloadInterceptor {

    /**
     * One static slot for every instance, so a second prompt replaces the first prompt's pending
     * callback.
     */
    private static com.ss.android.downloadlib.addownload.dialog.ConfirmDialogCallback sCallback;

    /**
     * The threshold is a whole percentage with a default of 50.
     */
    private int getPercentThreshold(int downloadId){
        return DownloadSettings.obtain(downloadId)
                .optInt(decodeString(0, 31, 4977), 50);
    }

    /**
     * Returns null when no prompt is waiting for an answer.
     */
    public static com.ss.android.downloadlib.addownload.dialog.ConfirmDialogCallback getCallback(){
        return sCallback;
    }

    private boolean isConfirmEnabled(AdEvent adEvent){
        // The request is passed as an AdEvent here. The prompt needs both the config value 1 and
        // the event's own permission.
        boolean confirmEnabled = SettingsHelper.getDownloadConfig(adEvent)
                .optInt(decodeString(31, 69, 7126), 0) == 1;
        return confirmEnabled && adEvent.isConfirmSupported();
    }

    @Override
    public boolean intercept(AdModel model, int downloadId, DownloadCallback callback) {

        if (model == null){
            return false;
        }

        // Set after the activity starts, so each model is prompted at most once.
        if (model.isPercentConfirmShown()){
            return false;
        }

        if (!isConfirmEnabled(model)){
            return false;
        }

        DownloadInfo downloadInfo = DownloadInfoProvider.getInstance((Context) null).getDownloadInfo(model.getDownloadUrl());
        if (downloadInfo == null){
            return false;
        }
        long curBytes = downloadInfo.getCurBytes();
        long totalBytes = downloadInfo.getTotalBytes();

        // Both values must be positive: zero total bytes would divide by zero, and zero progress
        // never needs a prompt.
        if (curBytes <= 0 || totalBytes <= 0){
            return false;
        }
        // curBytes is a long, so curBytes * 100 does not overflow for real sizes. The division
        // truncates: 599 of 1000 bytes gives 59.
        int percent = (int) (curBytes * 100 / totalBytes);
        percent = ProgressHelper.adjustPercent(downloadInfo.getId(), percent);

        // The comparison is strict: with the default 50, a percent of exactly 50 passes silently,
        // while 51 shows the prompt.
        if (percent <= getPercentThreshold(model.getDownloadId())){
            return false;
        }

        sCallback = new com.ss.android.downloadlib.addownload.dialog.ConfirmDialogCallback() {
            @Override
            public void onCancel() {
                // Cleared before logging so getCallback no longer returns an answered callback.
                sCallback = null;
                JSONObject extra = new JSONObject();
                try {
                    extra.putOpt(decodeString(0, 19, 5511), decodeString(19, 35, 5484));
                    extra.putOpt(decodeString(35, 56, 9896), decodeString(56, 63, 6597));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // No proceed call on cancel, so the request held by the chain goes no further.
                DownloadEventSender
                        .getInstance()
                        .sendExtraEvent(decodeString(63, 77, 8805), extra, model);
            }

            @Override
            public void onConfirm() {
                sCallback = null;
                JSONObject extra = new JSONObject();
                try {
                    extra.putOpt(decodeString(77, 96, 3486), decodeString(96, 112, 6006));
                    extra.putOpt(decodeString(112, 133, 1320), decodeString(133, 139, 1424));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                DownloadEventSender
                        .getInstance()
                        .sendExtraEvent(decodeString(139, 153, 5300), extra, model);
                // The only path that resumes the download after this interceptor returned true.
                callback.proceed(model);
            }

            // XOR-decodes the chars from index up to len with key
            private String decodeString(int index, int len, int key) {
                char[] chars = new char[len - index];
                for (int i = 0; i < len - index; i++) {
                    chars[i] = (char) (encodedStrings[i + index] ^ key);
                }
                return new String(chars);
            }

            // Every slice used by the two handlers runs back to back through this table, so any
            // edit shifts the offsets.
            private final short[] encodedStrings = new short[] {
                    5623, 5606, 5618, 5620, 5602, 5592, 5608, 5623, 5619, 5614, 5610, 5614,
                    5620, 5602, 5592, 5619, 5630, 5623, 5602, 5384, 5379, 5403, 5378, 5376, 5379, 5389, 5384,
                    5427, 5404, 5385, 5406, 5391, 5385, 5378, 5400, 9944, 9929, 9949, 9947, 9933, 9975, 9927,
                    9944, 9948, 9921, 9925, 9921, 9947, 9933, 9975, 9929, 9931, 9948, 9921, 9927, 9926, 6566,
                    6570, 6571, 6563, 6572, 6583, 6568, 8725, 8708, 8720, 8726, 8704, 8762, 8714, 8725, 8721,
                    8716, 8712, 8716, 8726, 8704, 3566, 3583, 3563, 3565, 3579, 3521, 3569, 3566, 3562, 3575,
                    3571, 3575, 3565, 3579, 3521, 3562, 3559, 3566, 3579, 5906, 5913, 5889, 5912, 5914, 5913,
                    5911, 5906, 5929, 5894, 5907, 5892, 5909, 5907, 5912, 5890, 1368, 1353, 1373, 1371, 1357,
                    1399, 1351, 1368, 1372, 1345, 1349, 1345, 1371, 1357, 1399, 1353, 1355, 1372, 1345, 1351,
                    1350, 1523, 1521, 1534, 1523, 1525, 1532, 5316, 5333, 5313, 5319, 5329, 5355, 5339, 5316,
                    5312, 5341, 5337, 5341, 5319, 5329
            };
        };
        // The adjusted percent fills the message placeholder, so the user sees the same value that
        // passed the threshold.
        String message = String.format(decodeString(69, 91, 7355), percent);
        TTDelegateActivity.startWithMessageSecondary(model, message,
                decodeString(91, 93, 5631), decodeString(93, 95, 2904));

        model.setPercentConfirmShown(true);
        // True stops the chain, so the interceptors after this one are not consulted for this
        // request.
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
     * Read by the outer methods only; the callback keeps its own table.
     */
    private static short[] encodedStrings = new short[] {
            4865, 4880, 4868, 4866, 4884, 4910, 4894, 4865, 4869, 4888, 4892, 4888, 4866, 4884,
            4910, 4885, 4894, 4870, 4895, 4893, 4894, 4880, 4885, 4910, 4865, 4884, 4867, 4882, 4884, 4895, 4869, 7078,
            7095, 7075, 7077, 7091, 7049, 7097, 7078, 7074, 7103, 7099, 7103, 7077, 7091, 7049, 7090, 7097, 7073, 7096,
            7098, 7097, 7095, 7090, 7049, 7078, 7091, 7076, 7093, 7091, 7096, 7074, 7049, 7077, 7073, 7103, 7074, 7093,
            7102, 16713, 21168, -27706, 7326, 7368, 7326, 7326, -7241, 20424, 16573, 21168, -27706, 18231, 32427, -7241,
            31380, 18589, 25180, 25174, 21168, -27706, -7260, 27416, 27410, 28122, 23300
    };

}
