/*
 * Bootstraps the ad SDK on an application context: initialize stores the context, sets the
 * channel, brings up device, install, core and file modules, registers a resource loader that
 * downloads URLs into files chosen by the file service, marks the SDK initialized, then queues
 * background tasks on the shared executor. Those tasks delete temp files older than five days,
 * delete the older half of the contents of cache and log directories that reach their limits, and
 * drop stored timestamps older than three days. startIfEligible starts install monitoring and
 * common services only after initialize has succeeded; destroy stops the monitor, clears the
 * loader and forgets the context.
 */
package com.ixtavio.mobad;

import android.content.Context;
import android.os.Build;

import com.ixtavio.cmn.an.device.DeviceEnv;
import com.ixtavio.cmn.an.io.file.FileUtils;
import com.ixtavio.cmn.location.LocationHelper;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.sdk.info.SdkInfo;
import com.ixtavio.cmn.storage.CacheDirs;
import com.ixtavio.cmn.storage.LogDirs;
import com.ixtavio.cmn.storage.TempDirs;
import com.ixtavio.cmn.util.time.TimeUtils;
import com.ixtavio.fetch.core.FetchCallback;
import com.ixtavio.fetch.core.Fetcher;
import com.ixtavio.mobad.cmn.report.AdUtils;
import com.ixtavio.mobad.cmn.service.common.CommonService;
import com.ixtavio.mobad.cmn.service.file.FileService;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallMonitor;
import com.ixtavio.mobad.core.CoreManager;
import com.ixtavio.mobad.loader.ResourceLoader;
import com.ixtavio.mobad.res.loader.LoaderRegistry;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;
import java.util.Map;

final class SdkInitializer {
    private static short[] encoded = {};
    /**
     * Application context set by initialize and cleared by destroy; the background trims,
     * removeExpiredEntries and startIfEligible all read this field, so they depend on initialize
     * having run first.
     */
    private Context appContext;

    // Decodes an XOR-obfuscated string from the encoded table.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            // The XOR result is cast to char, so only the low 16 bits are kept; a negative key, as
            // the task-local decoders use, still works because the bits above 16 are dropped.
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public SdkInitializer() {
    }

    private void initModules(final Context context) {
        // Build.BRAND can be null, so an empty string is passed instead and DeviceEnv and
        // FileService always get a non-null brand.
        String brand = Build.BRAND != null ? Build.BRAND : "";
        DeviceEnv.init(context, brand);
        PkgInstallManager.getInstance().init(context);
        CoreManager.getInstance().init(context);
        FileService.getInstance().init(context, brand, SdkInfo.getVersion());
        // Installs the process-wide loader: a URL is mapped to a local target file by FileService
        // and then fetched into it; destroy replaces this loader with null.
        LoaderRegistry.getInstance().setLoader(new ResourceLoader() {
            @Override
            public void load(final String url, final ResourceLoader.Callback callback) {
                File file = FileService.getInstance().getFile(context, url);
                // No target file means the URL cannot be stored, so the caller gets a failure with
                // an empty message and no fetch starts; a null callback is tolerated here and in
                // the fetch result.
                if (file == null) {
                    if (callback != null) {
                        callback.onResult(false, "");
                    }
                    return;
                }
                // Fetcher writes to the absolute path of the chosen file, and its success flag and
                // message are passed unchanged to the caller's callback.
                Fetcher.fetch(url, file.getAbsolutePath(), new FetchCallback() {
                    @Override
                    public void onResult(boolean success, String message) {
                        if (callback != null) {
                            callback.onResult(success, message);
                        }
                    }
                });
            }

            @Override
            public void release(String url) {
                // Releasing is left entirely to FileService, keyed by the same URL that was given
                // to load.
                FileService.getInstance().release(url);
            }
        });
    }

    /**
     * Shrinks dir once it reaches either limit, deleting the older half of its entries. Example:
     * 60 entries against a limit of 50 trigger a trim, and the 30 oldest are candidates; a
     * directory among them is kept but still uses up one of those 30 slots.
     */
    private void trimDirectory(File dir, long maxSize, int maxCount) {
        String tag = decode(0, 17, 2338);
        if (!dir.exists() || !dir.isDirectory()) {
            Logger.debug(tag, decode(262, 278, 360));
            return;
        }
        long dirSize = FileUtils.getDirSize(dir.getAbsolutePath());
        int fileCount = AdUtils.countFilesByPath(dir.getAbsolutePath());
        // Both values must be below their limits to skip the trim; reaching either one is enough
        // to trim.
        if (dirSize < maxSize && fileCount < maxCount) {
            Logger.debug(tag, decode(17, 99, 6523));
            return;
        }
        Logger.debug(tag, decode(99, 172, 3260));
        if (dir.exists() && dir.isDirectory()) {
            File[] listFiles = dir.listFiles();
            if (listFiles != null && listFiles.length > 0) {
                // Oldest files first
                Arrays.sort(listFiles, new Comparator<File>() {
                    private int compareByLastModified(File file, File file2) {
                        // Collapses the long difference to -1, 0 or 1 so it fits compare's int
                        // result without truncating a large time gap.
                        long lastModified = file.lastModified() - file2.lastModified();
                        if (lastModified > 0) {
                            return 1;
                        }
                        return lastModified == 0 ? 0 : -1;
                    }

                    @Override
                    public boolean equals(Object obj) {
                        return true;
                    }

                    @Override
                    public int compare(File file, File file2) {
                        return compareByLastModified(file, file2);
                    }
                });
                // Delete the older half of the files
                for (int index = 0; index < listFiles.length / 2; index++) {
                    File file = listFiles[index];
                    // Integer division rounds down, so a single entry is never deleted and an odd
                    // count leaves the middle entry; only regular files are deleted, and
                    // directories in the older half are skipped.
                    if (file != null && file.exists() && file.isFile()) {
                        String messageStart = decode(172, 192, 971);
                        String messageMiddle = decode(192, 220, 545);
                        Logger.debug(tag, messageStart + file.lastModified() + messageMiddle + TimeUtils.getCurrentDate());
                        boolean deleted = file.delete();
                        StringBuilder sb = new StringBuilder();
                        sb.append(messageStart);
                        // This runs after the delete, and File.lastModified returns 0 for a
                        // missing file, so a successful delete logs 0 here while the earlier
                        // message shows the real time.
                        sb.append(file.lastModified());
                        sb.append(messageMiddle);
                        sb.append(TimeUtils.getCurrentDate());
                        // The suffix records whether delete succeeded, followed by the file name.
                        sb.append(deleted ? decode(220, 238, 8737) : decode(238, 262, 1817));
                        sb.append(file.getName());
                        Logger.debug(tag, sb.toString());
                    }
                }
            }
        }
    }

    private void startServices(Context context) {
        // startIfEligible already passes an application context, so this normally returns the same
        // object, and every service below receives it.
        Context applicationContext = context.getApplicationContext();
        LocationHelper.getInstance().stop();
        PkgInstallMonitor.getInstance(applicationContext).start();
        PkgInstallManager.getInstance().register(applicationContext);
        CommonService.getInstance(applicationContext).start();
    }

    private void runCleanup() {
        // One queued task runs the four trims one after another; each trim catches its own
        // exceptions, so a failure in one directory does not stop the rest.
        ExecutorHolder.execute(new Runnable() {
            @Override
            public void run() {
                trimExternalCache();
                trimInternalCache();
                trimExternalLogs();
                trimInternalLogs();
            }
        });
    }

    private void cleanStaleFiles(final Context context) {
        ExecutorHolder.execute(new Runnable() {
            private final short[] encodedLocal = {};

            // Decodes an XOR-obfuscated string from this task's encoded table.
            private String decodeLocal(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedLocal[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                String messageMiddle = decodeLocal(0, 28, -20698);
                String messageStart = decodeLocal(28, 48, -25855);
                String tag = decodeLocal(48, 65, -23256);
                try {
                    // Only the top level of the temp directory is scanned; subdirectories and
                    // their contents are neither checked nor deleted.
                    File file = new File(TempDirs.getPath(context));
                    if (file.exists() && file.isDirectory()) {
                        File[] listFiles = file.listFiles();
                        if (listFiles != null && listFiles.length > 0) {
                            for (File file2 : listFiles) {
                                if (file2 != null && file2.exists() && file2.isFile()) {
                                    Logger.debug(tag, messageStart + file2.lastModified() + messageMiddle + TimeUtils.getCurrentDate());
                                    // Files older than five days are deleted
                                    boolean deleted = file2.lastModified() + 432000000L < System.currentTimeMillis() && file2.delete();
                                    StringBuilder sb = new StringBuilder();
                                    sb.append(messageStart);
                                    sb.append(file2.lastModified());
                                    sb.append(messageMiddle);
                                    sb.append(TimeUtils.getCurrentDate());
                                    sb.append(deleted ? decodeLocal(65, 83, -16904) : decodeLocal(83, 107, -19193));
                                    sb.append(file2.getName());
                                    Logger.debug(tag, sb.toString());
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    // Any exception ends the whole scan; files not yet reached stay until
                    // initialize queues this task again.
                    Logger.warn(tag, "", e);
                }
            }
        });
    }

    private void trimExternalCache() {
        String tag = decode(278, 295, 279);
        Logger.debug(tag, decode(295, 316, 9768));
        try {
            // Nothing is trimmed when external cache storage is unavailable; the internal cache
            // has no such check.
            if (!CacheDirs.isExternalAvailable(this.appContext)) {
                return;
            }
            // External cache limits: 1073741824 bytes is 1 GiB, and 50 entries.
            trimDirectory(new File(CacheDirs.getExternalPath()), 1073741824L, 50);
        } catch (Exception e) {
            Logger.warn(tag, "", e);
        }
    }

    private void trimInternalCache() {
        String tag = decode(316, 333, 4002);
        Logger.debug(tag, decode(333, 355, 3356));
        try {
            // Internal limits are half the external ones: 536870912 bytes is 512 MiB, and 25
            // entries.
            trimDirectory(new File(CacheDirs.getInternalPath(this.appContext)), 536870912L, 25);
        } catch (Exception e) {
            Logger.warn(tag, "", e);
        }
    }

    private void trimExternalLogs() {
        String tag = decode(355, 372, 2249);
        Logger.debug(tag, decode(372, 399, 9934));
        try {
            if (!LogDirs.isExternalAvailable(this.appContext)) {
                return;
            }
            // Log directories use the same external limits as the cache: 1 GiB and 50 entries.
            trimDirectory(new File(LogDirs.getExternalPath()), 1073741824L, 50);
        } catch (Exception e) {
            Logger.warn(tag, "", e);
        }
    }

    private void trimInternalLogs() {
        String tag = decode(399, 416, 62);
        Logger.debug(tag, decode(416, 444, 80));
        try {
            // Internal log limits match the internal cache: 512 MiB and 25 entries.
            trimDirectory(new File(LogDirs.getInternalPath(this.appContext)), 536870912L, 25);
        } catch (Exception e) {
            Logger.warn(tag, "", e);
        }
    }

    public void startIfEligible() {
        // All three conditions must hold: the platform check, the initialized flag that initialize
        // sets only after initModules succeeds, and a context that destroy has not cleared;
        // otherwise the call does nothing.
        if (AdUtils.isKitKatOrAbove()) {
            try {
                if (AdUtils.isInitialized() && this.appContext != null) {
                    startServices(this.appContext);
                }
            } catch (Exception e) {
                Logger.warn(decode(444, 461, 654), "", e);
            }
        }
    }

    public void initialize(Context context, String channel) {
        String tag = decode(461, 478, 4370);
        try {
            // The context is stored first because initModules and every queued task below read
            // this field instead of the parameter.
            this.appContext = context.getApplicationContext();
            AdUtils.setChannel(channel);
            Logger.debug(tag, decode(478, 495, 8557));
            initModules(this.appContext);
            // Set only after all modules are up; if initModules throws, the flag stays unset, no
            // cleanup is queued and the error is logged.
            AdUtils.setInitialized();
            // These three calls only queue work on the shared executor, so initialize returns
            // before any file is deleted.
            cleanStaleFiles(this.appContext);
            runCleanup();
            removeExpiredEntries();
        } catch (Exception e) {
            Logger.error(tag, decode(495, 499, 6046), e);
        }
    }

    /**
     * Undoes initialize: the install watcher stops and the resource loader is dropped.
     */
    public void destroy() {
        // Without a stored context, as before initialize or after an earlier destroy, the monitor
        // step is skipped and only the loader is cleared.
        if (this.appContext != null) {
            PkgInstallMonitor.getInstance(this.appContext).stop();
        }
        LoaderRegistry.getInstance().setLoader(null);
        // After this, startIfEligible does nothing until initialize runs again.
        this.appContext = null;
    }

    /**
     * Also called from initialize; queues one pass over the long values stored by AdUtils and
     * removes those whose timestamp is more than three days old.
     */
    public void removeExpiredEntries() {
        ExecutorHolder.execute(new Runnable() {
            private final short[] encodedLocal = {};

            // Decodes an XOR-obfuscated string from this task's encoded table.
            private String decodeLocal(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedLocal[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                String tag = decodeLocal(0, 17, -19527);
                Logger.debug(tag, decodeLocal(17, 35, -26536));
                // appContext is read when the task runs, not when it is queued.
                Map<String, Long> allLongValues = AdUtils.getAllLongValues(appContext);
                // A null or empty map leaves nothing to remove.
                if (allLongValues != null && allLongValues.size() > 0) {
                    for (Map.Entry<String, Long> entry : allLongValues.entrySet()) {
                        Long value = entry.getValue();
                        // Entries older than three days are removed
                        if (value + 259200000L < TimeUtils.getCurrentTime()) {
                            Logger.debug(tag, decodeLocal(35, 50, -24487) + entry.getKey() + decodeLocal(50, 61, -23244) + value);
                            AdUtils.removeValue(appContext, entry.getKey());
                        }
                    }
                }
            }
        });
    }
}
