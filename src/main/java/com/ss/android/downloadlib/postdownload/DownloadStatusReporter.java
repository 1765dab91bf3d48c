/*
 * Reports download status changes as ad events and schedules a delayed reminder sweep.
 * onStatusChanged passes the real status to reportDownloadEvent, which uses the AdModel's
 * failed-resume count as a marker for whether a report is due. scheduleRetryTask posts a task that
 * runs after 5000 ms and walks every loaded AdModel. For each download with the feature enabled,
 * it shows at most one of three reminders: downloaded but not installed, paused, or finished with
 * the file present. It counts how often each was shown in the DownloadInfo's sp values, capped by
 * a setting. The cache-sync-start and list-change callbacks do nothing.
 */
package com.ss.android.downloadlib.postdownload;

import android.support.annotation.WorkerThread;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.TaskExecutor;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.appdownloader.depend.DownloadStatusListener;
import com.ss.android.socialbase.downloader.depend.DownloadCacheSyncListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;

import java.util.List;

import org.json.JSONObject;

public class DownloadStatusReporter implements DownloadStatusListener, DownloadCacheSyncListener {
    private static short[] ENCODED = {(short) 7482, (short) 7473, (short) 7465, (short) 7472, (short) 7474, (short) 7473, (short) 7487, (short) 7482, (short) 7425, (short) 7479, (short) 7482, (short) 7894, (short) 7897, (short) 7893, (short) 7901, (short) 4621, (short) 4618, (short) 4628, (short) 2914, (short) 2921, (short) 2929, (short) 2920, (short) 2922, (short) 2921, (short) 2919, (short) 2914, (short) 2905, (short) 2930, (short) 2927, (short) 2923, (short) 2915, (short) 8635, (short) 8624, (short) 8616, (short) 8625, (short) 8627, (short) 8624, (short) 8638, (short) 8635, (short) 8576, (short) 8620, (short) 8619, (short) 8638, (short) 8619, (short) 8618, (short) 8620, (short) 3884, (short) 3898, (short) 3901, (short) 3856, (short) 3885, (short) 3894, (short) 3899, (short) 3882, (short) 3900, (short) 2366, (short) 2341, (short) 2366, (short) 2347, (short) 2342, (short) 2325, (short) 2344, (short) 2355, (short) 2366, (short) 2351, (short) 2361, (short) 9227, (short) 9226, (short) 9224, (short) 9245, (short) 9275, (short) 9235, (short) 9229, (short) 9218, (short) 9229, (short) 5168, (short) 5179, (short) 5158, (short) 5181, (short) 5176, (short) 5132, (short) 5168, (short) 5180, (short) 5158, (short) 5181, (short) 5159, (short) 9226, (short) 9223, (short) 9235, (short) 9224, (short) 9221, (short) 9230, (short) 9273, (short) 9236, (short) 9219, (short) 9237, (short) 9235, (short) 9227, (short) 9219, (short) 9218, (short) 2520, (short) 2527, (short) 2519, (short) 2514, (short) 2523, (short) 2522, (short) 2529, (short) 2508, (short) 2523, (short) 2509, (short) 2507, (short) 2515, (short) 2523, (short) 2529, (short) 2525, (short) 2513, (short) 2507, (short) 2512, (short) 2506, (short) 4439, (short) 4447, (short) 4432, (short) 4439, (short) 4438, (short) 4439, (short) 4438, (short) 4461, (short) 4435, (short) 4438, (short) 9157, (short) 9166, (short) 9174, (short) 9167, (short) 9165, (short) 9166, (short) 9152, (short) 9157, (short) 9214, (short) 9172, (short) 9167, (short) 9154, (short) 9166, (short) 9164, (short) 9169, (short) 9165, (short) 9156, (short) 9173, (short) 9156, (short) 9157};

    // Decodes an XOR-encoded string from the table range [i, i2) with key i3.
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    @Override
    public void onCacheSyncStart() {
    }

    @Override
    public void onStatusChanged(DownloadInfo downloadInfo, boolean onlyWifi) {
        if (downloadInfo != null) {
            // The real status is reported, and the onlyWifi flag arrives in reportDownloadEvent as
            // isOrder.
            reportDownloadEvent(downloadInfo, downloadInfo.getRealStatus(), onlyWifi);
        }
    }

    @Override
    public void onStatusListChanged(List<DownloadInfo> list) {
    }

    @WorkerThread
    public void reportDownloadEvent(final DownloadInfo di, final int status, final boolean isOrder) {
        // Models are loaded first so that a model persisted earlier can be found by getModel.
        DownloadModelManager.getInstance().ensureLoaded();
        AdModel adModel = DownloadModelManager.getInstance().getModel(di);
        if (adModel != null) {
            try {
                // When isOrder is true, the model takes the download's count and a report is sent.
                // When it is false and the count is already -1, nothing is sent. Otherwise the
                // count is set to -1 and one report is sent, so a run of false calls reports only
                // the first until a true call resets the count.
                if (isOrder) {
                    adModel.setFailedResumeCount(di.getFailedResumeCount());
                } else if (adModel.getFailedResumeCount() == -1) {
                    return;
                } else {
                    adModel.setFailedResumeCount(-1);
                }
                // The updated count is saved through DownloadEventManager before the event goes
                // out.
                DownloadEventManager.getInstance().updateModel(adModel);
                JSONObject extra = new JSONObject();
                extra.put(decode(0, 11, 7518), di.getId());
                extra.put(decode(11, 15, 7864), di.getName());
                extra.put(decode(15, 18, 4728), di.getUrl());
                extra.put(decode(18, 31, 2822), di.getDownloadTime());
                extra.put(decode(31, 46, 8671), status);
                extra.put(decode(46, 55, 3919), di.getCurBytes());
                extra.put(decode(55, 66, 2378), di.getTotalBytes());
                // The Wi-Fi-only flag is sent as 1 or 0.
                extra.put(decode(66, 75, 9316), di.isOnlyWifi() ? 1 : 0);
                extra.put(decode(75, 86, 5203), di.getChunkCount());
                // A false isOrder is reported as 2 and a true one as 1.
                extra.put(decode(86, 100, 9318), !isOrder ? 2 : 1);
                // This is the download's own count, which can differ from the -1 just stored in
                // the model.
                extra.put(decode(100, 119, 2494), di.getFailedResumeCount());
                DownloadEventSender.getInstance().sendLabelEventWithExtra(decode(119, 129, 4402), decode(129, 149, 9121), extra, adModel);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    @Override
    public void scheduleRetryTask() {
        TaskExecutor.getInstance().executeDelayed(new Runnable() {
            private static short[] ENCODED = {(short) -17140, (short) -17139, (short) -17130, (short) -17141, (short) -17148, (short) -17141, (short) -17151, (short) -17149, (short) -17130, (short) -17141, (short) -17139, (short) -17140, (short) -17091, (short) -17139, (short) -17134, (short) -17130, (short) -17091, (short) -17072, (short) -19258, (short) -19247, (short) -19257, (short) -19264, (short) -19243, (short) -19258, (short) -19264, (short) -19221, (short) -19238, (short) -19237, (short) -19264, (short) -19235, (short) -19246, (short) -19251, (short) -19221, (short) -19237, (short) -19260, (short) -19247, (short) -19238, (short) -19221, (short) -19243, (short) -19260, (short) -19260, (short) -19221, (short) -19241, (short) -19237, (short) -19263, (short) -19238, (short) -19264, (short) -26395, (short) -26396, (short) -26369, (short) -26398, (short) -26412, (short) -26396, (short) -26373, (short) -26386, (short) -26395, (short) -26412, (short) -26375, (short) -26386, (short) -26376, (short) -26369, (short) -26390, (short) -26375, (short) -26369, (short) -26412, (short) -26369, (short) -26398, (short) -26394, (short) -26386, (short) -26376, (short) -25385, (short) -25408, (short) -25386, (short) -25391, (short) -25404, (short) -25385, (short) -25391, (short) -25350, (short) -25397, (short) -25398, (short) -25391, (short) -25396, (short) -25405, (short) -25380, (short) -25350, (short) -25402, (short) -25398, (short) -25397, (short) -25391, (short) -25396, (short) -25397, (short) -25392, (short) -25408, (short) -25350, (short) -25402, (short) -25398, (short) -25392, (short) -25397, (short) -25391, (short) -23764, (short) -23763, (short) -23754, (short) -23765, (short) -23779, (short) -23775, (short) -23763, (short) -23764, (short) -23754, (short) -23765, (short) -23764, (short) -23753, (short) -23769, (short) -23779, (short) -23760, (short) -23769, (short) -23759, (short) -23754, (short) -23773, (short) -23760, (short) -23754, (short) -23779, (short) -23754, (short) -23765, (short) -23761, (short) -23769, (short) -23759, (short) -22887, (short) -22898, (short) -22888, (short) -22881, (short) -22902, (short) -22887, (short) -22881, (short) -22860, (short) -22907, (short) -22908, (short) -22881, (short) -22910, (short) -22899, (short) -22894, (short) -22860, (short) -22910, (short) -22907, (short) -22888, (short) -22881, (short) -22902, (short) -22905, (short) -22905, (short) -22860, (short) -22904, (short) -22908, (short) -22882, (short) -22907, (short) -22881, (short) -17182, (short) -17181, (short) -17160, (short) -17179, (short) -17197, (short) -17179, (short) -17182, (short) -17153, (short) -17160, (short) -17171, (short) -17184, (short) -17184, (short) -17197, (short) -17154, (short) -17175, (short) -17153, (short) -17160, (short) -17171, (short) -17154, (short) -17160, (short) -17197, (short) -17160, (short) -17179, (short) -17183, (short) -17175, (short) -17153};

            private static String decode(int i, int i2, int i3) {
                char[] cArr = new char[(i2 - i)];
                for (int i4 = 0; i4 < i2 - i; i4++) {
                    cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
                }
                return new String(cArr);
            }

            @Override
            public void run() {
                DownloadModelManager.getInstance().ensureLoaded();
                // Models are loaded first because the sweep runs on its own schedule and iterates
                // every value in the model map.
                for (AdModel adModel : DownloadModelManager.getInstance().getModels().values()) {
                    int id = adModel.getDownloadId();
                    // Id 0 means no download is bound to this model, so it is skipped.
                    if (id != 0) {
                        DownloadSettings downloadSettings = DownloadSettings.obtain(id);
                        // The feature runs only when this per-download setting reads exactly 1.
                        if (downloadSettings.getInt(decode(0, 18, -17054)) == 1) {
                            DownloadInfo downloadInfo = Downloader.getInstance(AdConfig2.getContext()).getDownloadInfo(id);
                            if (downloadInfo != null) {
                                int sp_value;
                                String splitName;
                                int which_time;
                                // The three branches are exclusive and the first match wins. A
                                // model counted as complete whose package is not installed goes
                                // here, even if the download status is -2 or -3.
                                if (DisplayUtils.isDownloadComplete(adModel) && !DisplayUtils.isInstalled(adModel.getPackageName())) {
                                    splitName = decode(18, 47, -19276);
                                    which_time = downloadInfo.getSpIntVal(splitName);
                                    // The limit defaults to 1, so each reminder shows once. For
                                    // example, a stored count of 0 is below 1, so the reminder is
                                    // shown and "1" is stored. On the next sweep 1 < 1 is false
                                    // and nothing is shown.
                                    if (which_time < downloadSettings.optInt(decode(47, 70, -26485), 1)) {
                                        DownloadReminder.getInstance().remindUninstalled(adModel);
                                        sp_value = which_time + 1;
                                        // The count is stored as a string under the same key that
                                        // getSpIntVal reads.
                                        downloadInfo.setSpValue(splitName, String.valueOf(sp_value));
                                    }
                                } else if (downloadInfo.getRealStatus() == -2) {
                                    splitName = decode(70, 99, -25435);
                                    which_time = downloadInfo.getSpIntVal(splitName);
                                    if (which_time < downloadSettings.optInt(decode(99, 126, -23742), 1)) {
                                        DownloadReminder.getInstance().remindPaused(adModel);
                                        sp_value = which_time + 1;
                                        downloadInfo.setSpValue(splitName, String.valueOf(sp_value));
                                    }
                                } else if (downloadInfo.getRealStatus() == -3 && DownloadUtils.isDownloadFileExist(downloadInfo) && !DisplayUtils.isDownloadComplete(adModel)) {
                                    splitName = decode(126, 154, -22805);
                                    which_time = downloadInfo.getSpIntVal(splitName);
                                    if (which_time < downloadSettings.optInt(decode(154, 180, -17268), 1)) {
                                        DownloadReminder.getInstance().remindFinished(adModel);
                                        sp_value = which_time + 1;
                                        downloadInfo.setSpValue(splitName, String.valueOf(sp_value));
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }, (long) 5000);
    }
}
