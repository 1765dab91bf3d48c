/*
 * Turns app-level download callbacks into ad-side actions. Each callback looks up the DownloadInfo
 * through Downloader and the matching AdModel through DownloadModelManager, then hands the work to
 * the event sender, the install reminder queue, InstallManager or AdControllerManager. Only the
 * application context is kept, and downloads without an AdModel are dropped without any event. The
 * install-state and download-permission checks go to InstallManager and to the checker configured
 * in AdConfig2.
 */
package com.ss.android.downloadlib.postdownload;

import android.content.Context;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.AdControllerManager;
import com.ss.android.downloadlib.DownloadEventHandler;
import com.ss.android.downloadlib.addownload.reminder.InstallReminderManager;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.InstallManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.socialbase.appdownloader.depend.AppDownloadEventListener;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import org.json.JSONObject;

public class DownloadActionListener implements AppDownloadEventListener {
    /**
     * Character table read by decode. Each call site picks a slice and a key, so the offsets in
     * those calls must stay in step with the table's contents and order.
     */
    private static short[] ENCODED = {(short) 5540, (short) 5551, (short) 5559, (short) 5550, (short) 5548, (short) 5551, (short) 5537, (short) 5540, (short) 5535, (short) 5550, (short) 5551, (short) 5556, (short) 5545, (short) 5542, (short) 5545, (short) 5539, (short) 5537, (short) 5556, (short) 5545, (short) 5551, (short) 5550, (short) 5999, (short) 5988, (short) 6012, (short) 5989, (short) 5991, (short) 5988, (short) 5994, (short) 5999, (short) 5972, (short) 5989, (short) 5988, (short) 6015, (short) 5986, (short) 5997, (short) 5986, (short) 5992, (short) 5994, (short) 6015, (short) 5986, (short) 5988, (short) 5989, (short) 5972, (short) 5992, (short) 5991, (short) 5986, (short) 5992, (short) 5984, (short) 254, (short) 245, (short) 237, (short) 244, (short) 246, (short) 245, (short) 251, (short) 254, (short) 197, (short) 244, (short) 245, (short) 238, (short) 243, (short) 252, (short) 243, (short) 249, (short) 251, (short) 238, (short) 243, (short) 245, (short) 244, (short) 197, (short) 249, (short) 245, (short) 244, (short) 238, (short) 243, (short) 244, (short) 239, (short) 255, (short) 2902, (short) 2909, (short) 2885, (short) 2908, (short) 2910, (short) 2909, (short) 2899, (short) 2902, (short) 2925, (short) 2908, (short) 2909, (short) 2886, (short) 2907, (short) 2900, (short) 2907, (short) 2897, (short) 2899, (short) 2886, (short) 2907, (short) 2909, (short) 2908, (short) 2925, (short) 2882, (short) 2899, (short) 2887, (short) 2881, (short) 2903, (short) 3073, (short) 3082, (short) 3090, (short) 3083, (short) 3081, (short) 3082, (short) 3076, (short) 3073, (short) 3130, (short) 3083, (short) 3082, (short) 3089, (short) 3084, (short) 3075, (short) 3084, (short) 3078, (short) 3076, (short) 3089, (short) 3084, (short) 3082, (short) 3083, (short) 3130, (short) 3084, (short) 3083, (short) 3094, (short) 3089, (short) 3076, (short) 3081, (short) 3081, (short) 2789, (short) 2804, (short) 2804, (short) 2792, (short) 2797, (short) 2791, (short) 2789, (short) 2800, (short) 2797, (short) 2795, (short) 2794, (short) 2731, (short) 2802, (short) 2794, (short) 2784, (short) 2730, (short) 2789, (short) 2794, (short) 2784, (short) 2806, (short) 2795, (short) 2797, (short) 2784, (short) 2730, (short) 2804, (short) 2789, (short) 2791, (short) 2799, (short) 2789, (short) 2787, (short) 2785, (short) 2729, (short) 2789, (short) 2806, (short) 2791, (short) 2796, (short) 2797, (short) 2802, (short) 2785, (short) 3852, (short) 3867, (short) 3854, (short) 3857, (short) 3852, (short) 3850, (short) 3873, (short) 3866, (short) 3857, (short) 3849, (short) 3856, (short) 3858, (short) 3857, (short) 3871, (short) 3866, (short) 3873, (short) 3869, (short) 3871, (short) 3856, (short) 3869, (short) 3867, (short) 3858};

    // Decodes an XOR-encoded string from the table range [i, i2) with key i3.
    private static String decode(int i, int i2, int i3) {
        // The result length is i2 - i. A call needs i <= i2 <= table length, or the array size or
        // the table index throws.
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            // Each entry is XORed with the key and narrowed to a char. For example, entry 5 with
            // key 3 gives char code 6.
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private Context context;

    public DownloadActionListener(Context context) {
        // The caller must pass a non-null context, or this line throws. Holding the application
        // context keeps the listener from pinning a shorter-lived context.
        this.context = context.getApplicationContext();
    }

    @Override
    public void handleDownloadEvent(int downloadId, int status, String downloadUrl, int progress, long currentBytes) {
        if (this.context != null) {
            DownloadInfo downloadInfo = Downloader.getInstance(this.context).getDownloadInfo(downloadId);
            // A missing record, or one whose stored status is 0, produces no event.
            if (downloadInfo != null && downloadInfo.getStatus() != 0) {
                AdModel adModel = DownloadModelManager.getInstance().getModel(downloadInfo);
                if (adModel != null) {
                    DownloadEventSender eventSender;
                    String eventType;
                    // The switch reads the status argument, not downloadInfo.getStatus(). Cases 1
                    // and 3 finish their own work and return. Cases 5, 6 and 7 only pick a label
                    // for the shared send below. Every other status is ignored.
                    switch (status) {
                        case 1:
                            DownloadEventHandler.handleDownloadStart(downloadInfo, adModel);
                            String mimeType = downloadInfo.getMimeType();
                            // The string is compared against the mime type with equals on the
                            // fixed value, so a null mime type just fails the match. Only a match
                            // queues the download with InstallReminderManager, and both branches
                            // return.
                            if (decode(134, 173, 2692).equals(mimeType)) {
                                InstallReminderManager.getInstance().addPending(downloadInfo.getId(), adModel.getId(), adModel.getLogExtra(), adModel.getPackageName(), downloadInfo.getTitle(), adModel.getAppName(), downloadInfo.getTargetFilePath());
                                return;
                            }
                            return;
                        case 3:
                            // Size details are added to a fresh JSON object, which is sent with
                            // the same first label that the shared send uses.
                            JSONObject extra = DownloadEventHandler.appendSizeInfo(new JSONObject(), downloadInfo);
                            DownloadEventSender.getInstance().sendLabelEventWithExtra(decode(0, 21, 5568), decode(105, 134, 3173), extra, adModel);
                            return;
                        case 5:
                            eventSender = DownloadEventSender.getInstance();
                            eventType = decode(78, 105, 2866);
                            break;
                        case 6:
                            eventSender = DownloadEventSender.getInstance();
                            eventType = decode(48, 78, 154);
                            break;
                        case 7:
                            eventSender = DownloadEventSender.getInstance();
                            eventType = decode(21, 48, 5899);
                            break;
                        default:
                            return;
                    }
                    // Reached only from cases 5, 6 and 7, each of which has set both eventSender
                    // and eventType before the break.
                    eventSender.sendEvent(decode(0, 21, 5568), eventType, adModel);
                }
            }
        }
    }

    @Override
    public void onDownloadFinished(int id, int version, String tag, String packageName, String filepath) {
        if (this.context != null) {
            DownloadInfo downloadInfo = Downloader.getInstance(this.context).getDownloadInfo(id);
            // Only records whose status is -3 are handed on. The package name from the callback is
            // written into the DownloadInfo first, so InstallManager sees it.
            if (downloadInfo != null && downloadInfo.getStatus() == -3) {
                downloadInfo.setPackageName(packageName);
                InstallManager.getInstance().handleDownloadSuccess(this.context, downloadInfo);
            }
        }
    }

    @Override
    public void onAppInstalled(Context context, String packageName) {
        // The Context argument is unused. Only the package name is passed on.
        DownloadEventHandler.getInstance().onPackageInstalled(packageName);
    }

    @Override
    public void reportFailure(DownloadInfo downloadInfo) {
        if (downloadInfo != null) {
            // The controller is told about the failure before any event is sent.
            AdControllerManager.getInstance().onDownloadFailed(downloadInfo);
            // One exception with code 1012 and an empty message is used by both branches.
            BaseException e = new BaseException(1012, "");
            // When the per-download setting is missing it defaults to 1, so the fail event is the
            // default path. Any other value sends a status event instead.
            if (DownloadSettings.obtain(downloadInfo.getId()).optInt(decode(173, 195, 3966), 1) == 1) {
                DownloadEventSender.getInstance().sendDownloadFailEvent(downloadInfo, e);
            } else {
                DownloadEventSender.getInstance().sendDownloadStatusEvent(downloadInfo, e);
            }
        }
    }

    @Override
    public boolean checkInstallState() {
        // Reports whatever InstallManager says about pending installs.
        return InstallManager.getInstance().hasPendingInstall();
    }

    @Override
    public boolean checkDownload(int downloadId, boolean isNewDownload) {
        if (AdConfig2.getDownloadChecker() != null) {
            // Without a configured checker the answer is false. isNewDownload is passed through
            // and downloadId is not used.
            return AdConfig2.getDownloadChecker().check(isNewDownload);
        }
        return false;
    }
}
