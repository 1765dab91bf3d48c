/*
 * Frees disk space for one download, then either restarts it or hands it to an external
 * clean-space handler. run looks up the AdModel, sends an event and computes the bytes still
 * needed. It then runs the handler's clearCache and both DownloadFileCleaner passes, plus the
 * external-cache wipe when retry is enabled for the download. If free space now covers the need,
 * it marks the model, registers it with DownloadEventManager, reports the bytes gained and
 * restarts the download. Otherwise, a present handler gets a registered listener and a cleanSpace
 * request; with no handler, only an event carrying the value 3 is sent.
 */
package com.ss.android.downloadlib.addownload.clean;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadEventManager;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.downloadlib.helper.SettingsHelper;
import com.ss.android.socialbase.downloader.downloader.Downloader;
import com.ss.android.socialbase.downloader.model.DownloadInfo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 清理缓存后检查剩余空间，空间足够则重新开始下载，否则交给清理空间处理
 */
public class DownloadFinishTask implements Runnable {
    /**
     * Same XOR table scheme as DownloadFileCleaner, read in the slices 0-15, 15-16, 16-32, 32-69,
     * 69-87 and 87-109.
     */
    private static short[] encodedStrings = {-26506, -26503, -26512, -26508, -26501, -26522, -26523, -26508, -26506, -26512, -26550,
            -26527, -26508, -26522, -26498, -17990, -25540, -25544, -25564, -25543, -25560, -25582, -25554, -25567,
            -25560, -25556, -25565, -25582, -25538, -25564, -25545, -25560, -22075, -22070, -22077, -22073, -22072,
            -22059, -22058, -22073, -22075, -22077, -22023, -22078, -22071, -22063, -22072, -22070, -22071, -22073,
            -22078, -22023, -22073, -22080, -22062, -22077, -22060, -22023, -22057, -22061, -22065, -22062, -22077,
            -22023, -22075, -22070, -22077, -22073, -22072, -21460, -21449, -21456, -21464, -21504, -21445, -21450,
            -21442, -21453, -21456, -21448, -21504, -21459, -21446, -21460, -21462, -21453, -21461, -22538, -22535,
            -22544, -22540, -22533, -22554, -22555, -22540, -22538, -22544, -22582, -22558, -22532, -22533, -22543,
            -22534, -22558, -22582, -22554, -22531, -22534, -22558};
    /**
     * Set once by the constructor; a null value makes run return at once.
     */
    private DownloadInfo downloadInfo;
    /**
     * 按异或密钥还原内置字符串
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(chars);
    }
    public DownloadFinishTask(DownloadInfo downloadInfo) {
        this.downloadInfo = downloadInfo;
    }
    @Override
    public void run() {
        if (downloadInfo == null){
            return;
        }
        AdModel model = DownloadModelManager.getInstance().getModel(downloadInfo);
        // Without a model nothing is cleaned or reported.
        if (model == null) {
            return;
        }
        DownloadEventSender.getInstance().sendModelEvent(decode(0, 15, -26603), model);
        // needed = (1 + config) * total - current: with a config of 0.1, 1,000 total bytes and 400
        // downloaded, (long)(1.1 * 1000) - 400 = 700 bytes.
        double factor = 1 + SettingsHelper.getDoubleConfig(downloadInfo.getId());
        long reserved = (long)(factor * downloadInfo.getTotalBytes()) - downloadInfo.getCurBytes();
        // Despite the name, this holds the available bytes before cleaning; it is the baseline for
        // the gain reported below.
        long startTime = DisplayUtils.getAvailableBytes(0L);
        if (AdConfig2.getCleanSpaceHandler() != null){
            AdConfig2.getCleanSpaceHandler().clearCache();
        }
        DownloadFileCleaner.clearExpiredDownloads();
        DownloadFileCleaner.clearOldSuccessfulFiles();
        // The external cache is only wiped when retry is enabled for the model's download id.
        if (SettingsHelper.isRetryEnabled(model.getDownloadId())){
            DownloadFileCleaner.clearExternalCache(AdConfig2.getContext());
        }
        long spareBytes = DisplayUtils.getAvailableBytes(0L);
        if (spareBytes >= reserved) {
            model.setCleanType(decode(15, 16, -18037));
            DownloadEventManager.getInstance().addModel(model);
            JSONObject object = new JSONObject();
            try {
                // Bytes gained by cleaning: 5,000 free before and 8,000 after gives 3,000.
                object.putOpt(decode(16, 32, -25523), spareBytes - startTime);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadEventSender.getInstance().sendExtraEvent(decode(32, 69, -22106), object, model);
            // The restart comes after the model is registered and the event is sent.
            Downloader.getInstance(AdConfig2.getContext()).restart(downloadInfo.getId());
        } else if (AdConfig2.getCleanSpaceHandler() != null) {
            model.setSpaceEnough(false);
            // Registers an empty listener under the model key, replacing any listener stored
            // earlier for that key.
            DownloadTaskRegistry.getInstance().putListener(model.getModelKey(), new CleanSpaceListener() {});
            // The handler receives the same needed-bytes figure computed above; a true result
            // marks the model as handled.
            boolean pass = AdConfig2.getCleanSpaceHandler().cleanSpace(downloadInfo.getId(), downloadInfo.getUrl(), true, reserved);
            if (pass) {
                model.setCleanHandled(true);
            }
        } else {
            JSONObject object = new JSONObject();
            try {
                object.putOpt(decode(69, 87, -21409), 3);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            DownloadEventSender.getInstance().sendExtraEvent(decode(87, 109, -22635), object, model);
        }
    }
}
