/*
 * Handles finished downloads whose mime type FileTypeChecker enables under that download's
 * settings. handle works out a target file beside the downloaded one and passes both paths to the
 * configured UnknownInstallDialogListener through onPrepare. It then rewrites the DownloadInfo's
 * mime type, name and md5 to match the target. needHandle gates the step, and handle does nothing
 * when no listener is configured or the info is null.
 */
package com.ss.android.downloadlib.postdownload;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadad.api.config.UnknownInstallDialogListener;
import com.ss.android.downloadad.api.util.FileTypeChecker;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadModelManager;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.File;

public class FilePrepareHandler implements DownloadCompleteHandler {
    private static short[] ENCODED = {(short) 1199, (short) 1248, (short) 1265, (short) 1258, (short) 2230, (short) 2215, (short) 2215, (short) 2235, (short) 2238, (short) 2228, (short) 2230, (short) 2211, (short) 2238, (short) 2232, (short) 2233, (short) 2296, (short) 2209, (short) 2233, (short) 2227, (short) 2297, (short) 2230, (short) 2233, (short) 2227, (short) 2213, (short) 2232, (short) 2238, (short) 2227, (short) 2297, (short) 2215, (short) 2230, (short) 2228, (short) 2236, (short) 2230, (short) 2224, (short) 2226, (short) 2298, (short) 2230, (short) 2213, (short) 2228, (short) 2239, (short) 2238, (short) 2209, (short) 2226};

    // Decodes an XOR-encoded string from the table range [i, i2) with key i3.
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private File getTargetFile(String appName, String filepath) {
        File tempFile = new File(filepath);
        String filename = tempFile.getName();
        // 46 is the char code of '.'. For "game.tmp" the index is 4, so the base name becomes
        // "game". With no dot, or only a leading dot (index 0), the appName argument is kept.
        int i = filename.lastIndexOf(46);
        if (i > 0) {
            appName = filename.substring(0, i);
        }
        // The target sits in the same parent directory, with a suffix from the table appended to
        // the base name.
        return new File(tempFile.getParent(), appName + decode(0, 4, 1153));
    }

    @Override
    public void handle(DownloadInfo downloadInfo) throws BaseException {
        UnknownInstallDialogListener unKnownInstallDialogListener = AdConfig2.getUnknownInstallDialogListener();
        if (downloadInfo != null && unKnownInstallDialogListener != null) {
            // The package name is the fallback base name when the file name has no usable
            // extension.
            String packageName = downloadInfo.getPackageName();
            String filepath = downloadInfo.getTargetFilePath();
            File targetFile = getTargetFile(packageName, filepath);
            AdModel adModel = DownloadModelManager.getInstance().getModel(downloadInfo);
            // The ad's extra JSON goes through DisplayUtils.copyJson when an AdModel exists, and
            // null is passed otherwise.
            unKnownInstallDialogListener.onPrepare(packageName, filepath, targetFile, adModel != null ? DisplayUtils.copyJson(adModel.getExtraJson()) : null);
            // The DownloadInfo now describes the target file, so later steps see the new type and
            // name.
            downloadInfo.setMimeType(decode(4, 43, 2263));
            downloadInfo.setName(targetFile.getName());
            // The md5 is cleared because the type and name now point at a different file than the
            // one the old checksum described.
            downloadInfo.setMd5(null);
        }
    }

    @Override
    public boolean needHandle(DownloadInfo downloadInfo) {
        // Both the null check and the settings-based mime type test must pass for handle to run.
        return downloadInfo != null && FileTypeChecker.isEnabled(DownloadSettings.obtain(downloadInfo.getId()), downloadInfo.getMimeType());
    }
}
