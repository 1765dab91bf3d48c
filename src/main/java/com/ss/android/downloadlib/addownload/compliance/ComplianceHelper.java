/*
 * Decides whether a download needs the compliance page and runs the flow that fetches app details
 * for it. isComplianceRequired checks the request flag, a nonzero setting, and that the link URL
 * does not match a configurable pattern. handleDownloadClick takes a creator id from the model's
 * log extra and reuses DownloadInfo2 when DownloadInfoManager already holds it. Otherwise it sends
 * a query through the configured network in an AsyncTask chain, where parseAndSaveInfo stores the
 * parsed info and starts its icon load in BitmapCache. Success opens TTDelegateActivity with the
 * info key; failure goes to continueDownload, which resumes the download through its controller.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Pair;

import com.ss.android.sdk.core.config.DownloadCallback;
import com.ss.android.sdk.core.config.Downloader2;
import com.ss.android.download.api.model.DownloadRequest2;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdDownloadController;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadInfo2;
import com.ss.android.downloadlib.addownload.model.DownloadModelBox;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.AdControllerManager;
import com.ss.android.downloadlib.monitor.ExceptionReporter;
import com.ss.android.downloadlib.helper.AsyncTask;
import com.ss.android.downloadlib.helper.DisplayUtils;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

public class ComplianceHelper {
    private static short[] $ = {};

    // Decodes an XOR-encoded string from the table
    private static String $(int start, int end, int mask) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ mask);
        }
        return new String(chars);
    }

    private ComplianceHelper() {
    }

    private static class SingletonHolder {
        private static ComplianceHelper INSTANCE = new ComplianceHelper();
    }

    public static ComplianceHelper getInstance() {
        return SingletonHolder.INSTANCE;
    }

    private SoftReference<Activity> activityRef;

    /**
     * Returns true only when the response holds a non-empty object under the info key and the
     * permission array, if present, holds only objects; absent text fields become empty strings.
     * Any JSON error or non-object permission entry is reported, logged as status 7, and yields
     * false.
     */
    private boolean parseAndSaveInfo(long effectiveId, final long downloadId, String content) {
        try {
            JSONObject downloadInfoObj = new JSONObject(content).optJSONObject($(0, 7, 4741));
            if (downloadInfoObj == null || downloadInfoObj.length() == 0) {
                ComplianceEvents.logStatusById(7, downloadId);
                return false;
            }

            DownloadInfo2 downloadInfo = new DownloadInfo2();
            // creator and creatorJobId hold the same two ids the success step passes to makeKey
            // when opening the delegate page.
            downloadInfo.creator = effectiveId;
            downloadInfo.creatorJobId = downloadId;
            downloadInfo.iconUrl = downloadInfoObj.optString($(7, 15, 3859));
            downloadInfo.description = downloadInfoObj.optString($(15, 23, 6975));
            downloadInfo.name = downloadInfoObj.optString($(23, 35, 5502));
            downloadInfo.version = downloadInfoObj.optString($(35, 47, 5397));
            downloadInfo.publishDate = downloadInfoObj.optString($(47, 61, 5095));
            downloadInfo.developer = downloadInfoObj.optString($(61, 71, 2193));

            JSONArray permissionArray = downloadInfoObj.optJSONArray($(71, 82, 7985));
            if (permissionArray != null) {
                for (int i = 0; i < permissionArray.length(); i++) {
                    JSONObject permissionObj = (JSONObject) permissionArray.get(i);
                    downloadInfo.permissions.add(new Pair<>(permissionObj.optString($(82, 97, 8225)), permissionObj.optString($(97, 112, 6610))));
                }
            }

            DownloadInfoManager.getInstance().put(downloadInfo);
            BitmapCache.getInstance().loadBitmap(downloadInfo.getKey(), downloadId, downloadInfo.iconUrl);
        } catch (Exception e) {
            ExceptionReporter.getInstance().reportException(e, $(112, 147, 695));
            ComplianceEvents.logStatusById(7, downloadId);
            return false;
        }
        return true;
    }

    public void openDelegate(long id) {
        TTDelegateActivity.startCompliance(id);
    }

    public void setActivity(Activity activity) {
        // Replaces any earlier reference; takeActivity hands it out once.
        activityRef = new SoftReference<>(activity);
    }

    public boolean isComplianceRequired(DownloadRequest2 request) {
        if (!request.isComplianceEnabled()) {
            return false;
        }
        // A missing setting reads as 0 through optInt, which turns the check off.
        if (AdConfig2.getSettings().optInt($(147, 168, 3491)) == 0) {
            return false;
        }
        // A request without link info is treated like one with an empty URL.
        String url = request.getLinkInfo() == null ? null : request.getLinkInfo().getUrl();
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        // The pattern comes from settings with a built-in default and must match the whole URL. A
        // matching URL is exempt; any other one needs the compliance page.
        Pattern pattern = Pattern.compile(AdConfig2.getSettings().optString($(168, 190, 2967), $(190, 278, 2367)));
        return  !pattern.matcher(url).matches();
    }

    /**
     * Returns false only when there is neither a creator id nor a query parameter to send.
     * Otherwise it returns true at once, and the page or the resumed download follows from the
     * cached info or the async request.
     */
    public boolean handleDownloadClick(@NonNull final DownloadModelBox modelBox) {
        long creatorId = 0L;
        if (!TextUtils.isEmpty(modelBox.model.getLogExtra())) {
            try {
                // A parse error is printed and leaves creatorId at 0, which the next check logs as
                // status 3 while the flow still goes on with the query parameter.
                JSONObject logExtra = new JSONObject(modelBox.model.getLogExtra());
                creatorId = DisplayUtils.optLong(logExtra, $(278, 288, 7216));
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (creatorId <= 0) ComplianceEvents.logStatus(3, modelBox);
        } else {
            creatorId = 0;
            ComplianceEvents.logStatus(9, modelBox);
            ExceptionReporter.getInstance().reportMessage($(288, 319, 3960));
        }

        final long jobId = modelBox.id;
        final long effectiveId = creatorId;
        // A cache hit skips the request; loadBitmap refetches the icon only if it has left the
        // bitmap cache.
        DownloadInfo2 infoFromCache = DownloadInfoManager.getInstance().get(effectiveId, jobId);
        if (infoFromCache != null) {
            BitmapCache.getInstance().loadBitmap(infoFromCache.getKey(), jobId, infoFromCache.iconUrl);
            openDelegate(infoFromCache.getKey());
            ComplianceEvents.logActionWithInfo($(319, 341, 526), modelBox);
            return true;
        }

        StringBuilder sb = new StringBuilder();
        // Each part is added only when present, and the separator only when both are. Example:
        // creator id 42 with query param a=b gives the id prefix, 42, the separator, the query
        // prefix and a=b. With id 0, only the query part remains.
        if (effectiveId > 0) sb.append($(341, 352, 4799)).append(effectiveId);
        if (!TextUtils.isEmpty(modelBox.model.getQueryParam())) {
            if (sb.length() > 0) sb.append($(352, 353, 7564));
            sb.append($(353, 366, 3540));
            sb.append(modelBox.model.getQueryParam());
        }

        if (sb.length() <= 0) {
            ComplianceEvents.logStatus(6, modelBox);
            return false;
        }

        String url = $(366, 421, 8549) + sb.toString();
        AsyncTask.create(new AsyncTask.TaskCallback<String, Boolean>() {
            private static short[] $ = {};

            private static String $(int start, int end, int mask) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ mask);
                }
                return new String(chars);
            }

            @Override
            public Boolean run(String input) {
                // The callback writes through a one-element array. The step returns whatever has
                // been written by the time execute returns, so false if no callback has run by
                // then.
                final boolean[] parseAndSaveTo = {false};
                Downloader2 downloader = AdConfig2.getNetwork();
                downloader.execute($(0, 3, 4892), input, new HashMap<String, Object>(), new DownloadCallback() {
                    @Override
                    public void onResponse(String content) {
                        parseAndSaveTo[0] = ComplianceHelper.this.parseAndSaveInfo(effectiveId, jobId, content);
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        ComplianceEvents.logStatusById(2, jobId);
                        parseAndSaveTo[0] = false;
                    }
                });
                return parseAndSaveTo[0];
            }
        }, url).then(new AsyncTask.TaskCallback<Boolean, Object>() {
            private static short[] $ = {};

            private static String $(int start, int end, int mask) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ mask);
                }
                return new String(chars);
            }

            @Override
            public Object run(Boolean input) {
                // True opens the delegate page with the key built from the same two ids. False,
                // from a failed request or parse, resumes the download without the page.
                if (input) {
                    ComplianceHelper.this.openDelegate(DownloadInfo2.makeKey(effectiveId, jobId));
                    ComplianceEvents.logAction($(0, 22, 5756), jobId);
                } else ComplianceHelper.this.continueDownload(jobId);
                return null;
            }
        }).start();
        return true;
    }

    /**
     * Clears the reference so one setActivity serves one take. A take with no set since the last
     * one finds activityRef null, and a cleared soft reference yields a null Activity.
     */
    public Activity takeActivity() {
        Activity activity = activityRef.get();
        activityRef = null;
        return activity;
    }

    public void continueDownload(long downloadId) {
        DownloadModelBox modelBox = DownloadModelManager.getInstance().getModelInfo(downloadId);
        // The controller is looked up by the model's id as a string. Without one, status 11 and an
        // error report are logged and nothing resumes.
        AdDownloadController downloadController = AdControllerManager.getInstance().getController(String.valueOf(modelBox.model.getId()));
        if (downloadController != null) downloadController.resumeDownload(true, true);
        else {
            ComplianceEvents.logStatusById(11, downloadId);
            ExceptionReporter.getInstance().reportError($(421, 447, 5821));
        }
    }

}
