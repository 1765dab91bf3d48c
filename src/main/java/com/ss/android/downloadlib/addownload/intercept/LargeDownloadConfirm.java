/*
 * Asks the user once per model to confirm a download. It does this only when confirmation is
 * enabled, the download has a positive speed, and its total size is positive and no larger than a
 * configured limit. On a match it stores a callback in a static field, opens a message activity
 * and marks the model so later passes skip it. Returning true holds the request in the chain, and
 * only the callback's confirm handler resumes it. Both handlers log an event and clear the stored
 * callback.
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

import java.text.DecimalFormat;

import org.json.JSONException;
import org.json.JSONObject;

public class LargeDownloadConfirm implements DownloadInterceptor {

    /**
     * Shared by all instances and holds at most one pending callback, so a newer prompt overwrites
     * an older one.
     */
    private static com.ss.android.downloadlib.addownload.dialog.ConfirmDialogCallback sCallback;

    /**
     * The setting is in megabytes: the default 100 gives 100 * 1024 * 1024 = 104857600 bytes, and
     * the product fits in an int only for settings up to 2047.
     */
    private int getMaxBytes(int downloadId){
        int maxSize = DownloadSettings.obtain(downloadId)
                .optInt(decodeString(0, 23, 3911), 100);
        return maxSize * 1024 * 1024;
    }

    /**
     * Null before any prompt and again after either handler has run.
     */
    public static com.ss.android.downloadlib.addownload.dialog.ConfirmDialogCallback getCallback(){
        return sCallback;
    }

    private static String formatSize(long size){

        DecimalFormat decimalFormat = new DecimalFormat(decodeString(23, 27, 3361));
        String sizeStr;
        
        // 1073741824 is 1024^3, and integer division truncates, so 1610612736 bytes gives 1
        // followed by the one-char suffix.
        if (size >= 1073741824L){
            sizeStr = (size / 1073741824L) + decodeString(27, 28, 9318);
        }else {
            sizeStr = decodeString(28, 29, 7258);
            // At or above 1048576 bytes the whole megabyte count is used, so 5242880 gives 5.
            // Below it, 524288 bytes becomes 0.5 as a float and is formatted with the pattern.
            if (size >= 1048576L){
                sizeStr = (size / 1048576L) +sizeStr;
            }else {
                sizeStr = decimalFormat.format(size / 1048576F) + sizeStr;
            }
        }
        
        return sizeStr;
    }

    private boolean isConfirmEnabled(AdEvent adEvent){
        // The model is passed here, so AdModel is an AdEvent. The prompt needs both the per-event
        // config value 1 and the event's own permission.
        boolean confirmEnabled = SettingsHelper.getDownloadConfig(adEvent)
                .optInt(decodeString(29, 59, 9305), 0) == 1;

        return confirmEnabled && adEvent.isConfirmSupported();
    }

    @Override
    public boolean intercept(AdModel model, int downloadId, DownloadCallback callback) {

        if (model == null){
            return false;
        }

        // The flag set after the activity starts limits each model to one prompt.
        if (model.isLargeConfirmShown()){
            return false;
        }

        if (!isConfirmEnabled(model)){
            return false;
        }

        DownloadInfo downloadInfo = DownloadInfoProvider.getInstance((Context) null).getDownloadInfo(model.getDownloadUrl());
        if (downloadInfo == null){
            return false;
        }
        long downloadSpeed = ProgressHelper.getDownloadSpeed(downloadInfo.getId(),
                downloadInfo.getCurBytes(), downloadInfo.getTotalBytes());
        long totalBytes = downloadInfo.getTotalBytes();

        // With the default limit, a total of 52428800 bytes gets the prompt; 157286400 bytes
        // exceeds it, and the request goes on without one.
        if (downloadSpeed <= 0 || totalBytes <= 0 || totalBytes > getMaxBytes(model.getDownloadId())){
            return false;
        }
        // Because it is stored statically, the callback can be reached through getCallback without
        // this instance.
        sCallback = new com.ss.android.downloadlib.addownload.dialog.ConfirmDialogCallback() {
            @Override
            public void onCancel() {
                // Cleared first so a callback that has already been answered cannot be fetched
                // again.
                sCallback = null;
                JSONObject extra = new JSONObject();
                try {
                    extra.putOpt(decodeString(0, 19, 3680), decodeString(19, 27, 5105));
                    extra.putOpt(decodeString(27, 48, 6181), decodeString(48, 55, 5399));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                // Cancel only reports the event and never calls proceed, so the held request stops
                // here.
                DownloadEventSender
                        .getInstance()
                        .sendExtraEvent(decodeString(55, 69, 5579), extra, model);
            }

            @Override
            public void onConfirm() {
                sCallback = null;
                JSONObject extra = new JSONObject();
                try {
                    extra.putOpt(decodeString(69, 88, 4490), decodeString(88, 96, 6583));
                    extra.putOpt(decodeString(96, 117, 7506), decodeString(117, 123, 4060));
                }catch (JSONException e){
                    e.printStackTrace();
                }
                DownloadEventSender
                        .getInstance()
                        .sendExtraEvent(decodeString(123, 137, 9506), extra, model);

                // Resumes the request the chain held back when intercept returned true.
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

            // An instance field of the anonymous callback, so a new table is built for each
            // prompt.
            private final short[] encodedStrings = new short[] {
                    3600, 3585, 3605, 3603, 3589, 3647, 3599, 3600, 3604, 3593, 3597, 3593,
                    3603, 3589, 3647, 3604, 3609, 3600, 3589, 5008, 4993, 5018, 5038, 4994, 5016, 5003, 5012, 6229,
                    6212, 6224, 6230, 6208, 6266, 6218, 6229, 6225, 6220, 6216, 6220, 6230, 6208, 6266, 6212, 6214,
                    6225, 6220, 6218, 6219, 5492, 5496, 5497, 5489, 5502, 5477, 5498, 5563, 5546, 5566, 5560, 5550,
                    5524, 5540, 5563, 5567, 5538, 5542, 5538, 5560, 5550, 4602, 4587, 4607, 4601, 4591, 4565, 4581,
                    4602, 4606, 4579, 4583, 4579, 4601, 4591, 4565, 4606, 4595, 4602, 4591, 6614, 6599, 6620, 6632,
                    6596, 6622, 6605, 6610, 7458, 7475, 7463, 7457, 7479, 7437, 7485, 7458, 7462, 7483, 7487, 7483,
                    7457, 7479, 7437, 7475, 7473, 7462, 7483, 7485, 7484, 4031, 4029, 4018, 4031, 4025, 4016, 9554,
                    9539, 9559, 9553, 9543, 9597, 9549, 9554, 9558, 9547, 9551, 9547, 9553, 9543
            };
        };
        // The placeholder is filled with the formatted difference between total bytes and speed.
        String message = String.format(decodeString(59, 83, 5991), formatSize(totalBytes - downloadSpeed));
        TTDelegateActivity.startWithMessage(model, message,
                decodeString(83, 85, 8869), decodeString(85, 87, 7150));
        model.setLargeConfirmShown(true);

        // True ends the chain for this request, so later interceptors do not run.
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
     * The outer methods' offsets index this table, not the callback's table.
     */
    private static short[] encodedStrings = new short[] {
            3895, 3878, 3890, 3892, 3874, 3864, 3880, 3895, 3891, 3886, 3882, 3886, 3892, 3874,
            3864, 3878, 3895, 3884, 3864, 3892, 3886, 3901, 3874, 3345, 3343, 3345, 3345, 9249, 7191, 9257, 9272, 9260,
            9258, 9276, 9222, 9270, 9257, 9261, 9264, 9268, 9264, 9258, 9276, 9222, 9272, 9257, 9266, 9222, 9258, 9264,
            9251, 9276, 9222, 9258, 9262, 9264, 9261, 9274, 9265, -25470, 22892, -26598, 22940, 17862, 22946, -32665,
            5954, 5908, -6037, 17428, 19297, 22892, -26598, 19691, 30071, -6037, 29000, 17217, 27008, 27018, 22892,
            -26598, -6024, 23618, 23624, 32108, 19378
    };

}
