/*
 * Runs after a download completes when SettingsHelper enables it for that download's settings.
 * First it renames the saved file to the app label read from its package info plus a suffix from
 * the table. Then it makes sure MediaStore knows the file: if a Files row for the path exists, its
 * content URI is stored in the DownloadInfo's DB JSON. If not, a media scan is requested and the
 * returned URI is stored when the scan completes. Scanning happens only when renameFile returns
 * true.
 */
package com.ss.android.downloadlib.postdownload;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.helper.SettingsHelper;
import com.ss.android.socialbase.appdownloader.ActivityFinisher;
import com.ss.android.socialbase.downloader.depend.DownloadCompleteHandler;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;

import java.io.File;

public class MediaScanHandler implements DownloadCompleteHandler {
    private static short[] ENCODED = {(short) 6246, (short) 6267, (short) 6263, (short) 6246, (short) 6257, (short) 6253, (short) 6242, (short) 6255, (short) 5300, (short) 5250, (short) 5263, (short) 1619, (short) 1640, (short) 1645, (short) 1656, (short) 1645, (short) 1585, (short) 1587, (short) 1580, (short) 1394, (short) 1405, (short) 1400, (short) 1393, (short) 1355, (short) 1399, (short) 1403, (short) 1402, (short) 1376, (short) 1393, (short) 1402, (short) 1376, (short) 1355, (short) 1377, (short) 1382, (short) 1405, (short) 444, (short) 429, (short) 429, (short) 433, (short) 436, (short) 446, (short) 444, (short) 425, (short) 436, (short) 434, (short) 435, (short) 498, (short) 427, (short) 435, (short) 441, (short) 499, (short) 444, (short) 435, (short) 441, (short) 431, (short) 434, (short) 436, (short) 441, (short) 499, (short) 429, (short) 444, (short) 446, (short) 438, (short) 444, (short) 442, (short) 440, (short) 496, (short) 444, (short) 431, (short) 446, (short) 437, (short) 436, (short) 427, (short) 440, (short) 2401, (short) 2350, (short) 2367, (short) 2340};

    // Decodes an XOR-encoded string from the table range [i, i2) with key i3.
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    private boolean renameFile(DownloadInfo info) {
        String path = info.getSavePath() + File.separator + info.getName();
        File targetFile = new File(path);
        // Package info is read from the file currently on disk, under its current name.
        PackageInfo packageInfo = ActivityFinisher.getPackageInfo(info, targetFile);
        String label = com.ss.android.socialbase.appdownloader.rom.apk.AppLabelResolver.getLabel(AdConfig2.getContext(), packageInfo, path);
        // Without a label there is nothing to rename to, and the false result also skips scanning.
        if (TextUtils.isEmpty(label)) {
            return false;
        }
        StringBuilder sb = new StringBuilder();
        sb.append(label);
        sb.append(decode(74, 78, 2383));
        String name = sb.toString();
        // A file that already has the label name counts as success without a rename, so scanning
        // still runs.
        if (name.equals(info.getName())) {
            return true;
        }
        boolean renamed = false;
        try {
            File dest = new File(info.getSavePath() + File.separator + name);
            // renameTo reports failure by returning false. The DownloadInfo name changes only on
            // success, so it keeps matching the file on disk.
            renamed = targetFile.renameTo(dest);
            if (renamed) {
                info.setName(name);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return renamed;
    }

    private void scanMedia(Context ctx, DownloadInfo info) {
        // This is the path after any rename, because renameFile has already updated the info's
        // name.
        final String path = info.getSavePath() + File.separator + info.getName();
        final DownloadInfo si = info;
        ContentResolver contentResolver = ctx.getContentResolver();
        Uri uri = MediaStore.Files.getContentUri(decode(0, 8, 6147));
        String[] projection = new String[1];
        String idColumn = decode(8, 11, 5355);
        projection[0] = idColumn;
        // The selection has one placeholder, bound to the full path, and only the id column is
        // requested.
        Cursor cursor = contentResolver.query(uri, projection, decode(11, 19, 1548), new String[]{path}, null);
        // A null cursor or an empty result means there is no row yet, so an asynchronous scan is
        // requested.
        if (cursor == null || !cursor.moveToFirst()) {
            MediaScannerConnection.OnScanCompletedListener listener = new MediaScannerConnection.OnScanCompletedListener() {
                private static short[] ENCODED = {(short) 8729, (short) 8726, (short) 8723, (short) 8730, (short) 8736, (short) 8732, (short) 8720, (short) 8721, (short) 8715, (short) 8730, (short) 8721, (short) 8715, (short) 8736, (short) 8714, (short) 8717, (short) 8726};

                private static String decode(int i, int i2, int i3) {
                    char[] cArr = new char[(i2 - i)];
                    for (int i4 = 0; i4 < i2 - i; i4++) {
                        cArr[i4] = (char) (ENCODED[i + i4] ^ i3);
                    }
                    return new String(cArr);
                }

                @Override
                public void onScanCompleted(String path, Uri uri) {
                    // A null URI means the scan produced no entry, and nothing is stored.
                    if (uri != null) {
                        si.safePutToDBJsonData(decode(0, 16, 8831), uri.toString());
                        // The callback runs after handle has returned, so the cache is updated
                        // here to keep the stored value.
                        DownloadCore.getDownloadCache().updateDownloadInfo(si);
                    }
                }
            };
            // The mime type from the table is passed for the single path.
            MediaScannerConnection.scanFile(ctx, new String[]{path}, new String[]{decode(35, 74, 477)}, listener);
        } else {
            String contentUri;
            int columnIndex = cursor.getColumnIndex(idColumn);
            // The id is read as an int and widened to long for withAppendedId.
            int rowId = cursor.getInt(columnIndex);
            contentUri = ContentUris.withAppendedId(MediaStore.Files.getContentUri(decode(0, 8, 6147)), (long) rowId).toString();
            String string3 = decode(19, 35, 1300);
            // An existing row is recorded straight away, with no scan and no explicit cache
            // update.
            info.safePutToDBJsonData(string3, contentUri);
        }
        // Reached on both branches, including when the cursor is null.
        DownloadUtils.safeClose(new Cursor[]{cursor});
    }

    @Override
    public void handle(DownloadInfo downloadInfo) throws BaseException {
        // Scanning depends on renameFile returning true.
        if (downloadInfo != null && renameFile(downloadInfo)) {
            scanMedia(AdConfig2.getContext(), downloadInfo);
        }
    }

    @Override
    public boolean needHandle(DownloadInfo downloadInfo) {
        // Only downloads that SettingsHelper enables under their own settings are handled.
        return downloadInfo != null && SettingsHelper.isEnabledFor(DownloadSettings.obtain(downloadInfo.getId()));
    }
}
