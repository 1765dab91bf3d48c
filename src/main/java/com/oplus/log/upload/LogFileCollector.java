package com.oplus.log.upload;

import com.oplus.log.HostUrlConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs the day log files (name_yyyyMMdd.log) that cover a time window into one zip for upload.
 */
public class LogFileCollector {

    private static final long DAY = 24L * 60 * 60 * 1000;

    public interface Callback {
        void onSuccess(int status, File file);

        void onFailure(int status, String msg);
    }

    public static void collect(long begin, long end, HostUrlConfig config, String dir, String type, Callback callback) {
        File[] files = config.getLogPath() == null ? null : new File(config.getLogPath()).listFiles();
        List<File> chosen = new ArrayList<File>();
        if (files != null) {
            for (File file : files) {
                long day = dayOf(file.getName());
                if (day >= 0 && day <= end && day + DAY > begin) {
                    chosen.add(file);
                }
            }
        }
        if (chosen.isEmpty()) {
            callback.onFailure(-2, "no log files between " + begin + " and " + end);
            return;
        }
        try {
            File out = new File(dir);
            out.mkdirs();
            File zip = new File(out, type + "_" + begin + "_" + end + ".zip");
            ZipOutputStream stream = new ZipOutputStream(new FileOutputStream(zip));
            try {
                byte[] buffer = new byte[8192];
                for (File file : chosen) {
                    stream.putNextEntry(new ZipEntry(file.getName()));
                    FileInputStream in = new FileInputStream(file);
                    try {
                        int n;
                        while ((n = in.read(buffer)) > 0) {
                            stream.write(buffer, 0, n);
                        }
                    } finally {
                        in.close();
                    }
                    stream.closeEntry();
                }
            } finally {
                stream.close();
            }
            callback.onSuccess(chosen.size(), zip);
        } catch (Exception e) {
            callback.onFailure(-3, e.toString());
        }
    }

    /** Start of the file's day, or -1 when the name holds no date. */
    private static long dayOf(String name) {
        int dot = name.lastIndexOf(".log");
        int sep = name.lastIndexOf('_', dot);
        if (dot < 0 || sep < 0 || dot - sep != 9) {
            return -1;
        }
        try {
            return new SimpleDateFormat("yyyyMMdd", Locale.US).parse(name.substring(sep + 1, dot)).getTime();
        } catch (Exception e) {
            return -1;
        }
    }

    /** Deletes the archives left in the directory. */
    public static void clean(String dir) {
        File[] files = dir == null ? null : new File(dir).listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().endsWith(".zip")) {
                file.delete();
            }
        }
    }
}
