/*
 * Pairs a plugin file with its info file and, once checked, holds the version and md5 read from
 * that info. loadValidState parses the info file and accepts it only when the plugin file's
 * computed md5 passes IntegrityVerifier. Only that success sets md5 and version, so the getters
 * return null and 0 until then. renameFiles moves both files to new locations.
 */
package com.qq.e.comm.managers.plugin;

import com.qq.e.comm.util.FileUtil;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.IntegrityVerifier;
import com.qq.e.comm.util.Md5Util;
import com.qq.e.comm.util.StringUtil;

import java.io.File;

/**
 * 插件缓存entry
 */
class PluginCacheEntry {
    private static final short[] STRINGS = {4562, 4562, 4562, 4562, 4562, 2424, 2373, 2398, 2392, 2381, 2377, 2388,
            2386, 2387, 2333, 2378, 2389, 2388, 2385, 2392, 2333, 2398, 2389, 2392, 2398, 2390, 2388, 2387, 2394, 2333,
            2381, 2385, 2376, 2394, 2388, 2387};

    private String md5;
    private int version;

    private final File pluginFile;

    private final File infoFile;

    // Strings are stored XOR-masked; rebuilds STRINGS[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    public PluginCacheEntry(File pluginFile, File infoFile) {
        this.pluginFile = pluginFile;
        this.infoFile = infoFile;
    }

    /**
     * Never throws: a missing file, malformed info, a failed md5 check or any Throwable all yield
     * false, and only the true path updates version and md5.
     */
    boolean loadValidState() {
        try {
            // both files must exist
            if (!infoFile.exists() || !pluginFile.exists()) {
                return false;
            }

            String infos = StringUtil.readAll(infoFile);
            // The info text must split into exactly two parts, version first and md5 second; text
            // with three fields gives three parts and is rejected.
            String[] parts = infos.split(decode(0, 5, 4593));
            if (parts.length != 2) {
                return false;
            }

            // parse the infoFile
            String theMd5 = parts[1];
            int theVer = StringUtil.parseInteger(parts[0], 0);

            // and check the validity of the info
            IntegrityVerifier verifier = IntegrityVerifier.getInstance();
            if (pluginFile != null && pluginFile.exists() && verifier.verify(theMd5, Md5Util.encode(pluginFile))) {
                version = theVer;
                md5 = theMd5;
                return true;
            } else {
                return false;
            }
        } catch (Throwable e) {
            GDTLogger.d(decode(5, 36, 2365));
            return false;
        }
    }

    /**
     * Each move is skipped when the target is already the same file; the info file is moved only
     * after the plugin file is in place, so a failed first rename leaves the info file untouched
     * and returns false.
     */
    boolean renameFiles(File newPlugin, File newInfo) {
        return (newPlugin.equals(pluginFile) || FileUtil.renameTo(pluginFile, newPlugin)) &&
                (newInfo.equals(infoFile) || FileUtil.renameTo(infoFile, newInfo));
    }

    String getMd5() {
        return md5;
    }

    int getVersion() {
        return version;
    }
}
