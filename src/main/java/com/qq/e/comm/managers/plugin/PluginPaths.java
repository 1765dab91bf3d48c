/*
 * Maps a Context to the plugin's directories and files, building File objects without creating the
 * files. One directory comes from getPluginDir. A second, data directory holds a state file and
 * three pairs, each a plugin file plus its info file: the installed plugin, a backup, and a
 * download staging pair that PluginDownloader renames into the installed pair.
 */
package com.qq.e.comm.managers.plugin;

import android.content.Context;

import com.qq.e.comm.util.SystemUtil;

import java.io.File;

/**
 * 用来管理插件相关的目录和文件
 */

class PluginPaths {

    private static final short[] STRINGS = {2164, 2126, 2144, 2144, 2126, 2162, 2174, 2172, 2126, 2145, 2173, 2148,
            2166, 2168, 2175, 1303, 1325, 1283, 1283, 1325, 1297, 1309, 1311, 1325, 1302, 1303, 1290, 6246, 6243, 6263,
            6258, 6247, 6262, 6220, 6271, 6256, 3556, 3559, 3575, 3548, 3571, 3567, 3574, 3556, 3562, 3565, 3501, 3565,
            3558, 3579, 3575, 3761, 3762, 3746, 3721, 3750, 3770, 3747, 3761, 3775, 3768, 3832, 3768, 3763, 3758, 3746,
            3832, 3749, 3775, 3761, 1814, 1813, 1797, 1838, 1793, 1821, 1796, 1814, 1816, 1823, 1887, 1819, 1808, 1795,
            8976, 8979, 8963, 9000, 8967, 8987, 8962, 8976, 8990, 8985, 9049, 8989, 8982, 8965, 9049, 8964, 8990, 8976,
            3633, 3634, 3618, 3593, 3622, 3642, 3619, 3633, 3647, 3640, 3704, 3618, 3643, 3622, 5666, 5665, 5681, 5658,
            5685, 5673, 5680, 5666, 5676, 5675, 5739, 5681, 5672, 5685, 5739, 5686, 5676, 5666};

    /**
     * Both directory names are computed once at class load by passing fixed base names through
     * SystemUtil.buildNewPathByProcessName, then reused by every call.
     */
    private static String dataDirName = SystemUtil.buildNewPathByProcessName(decode(0, 15, 2065));
    private static String pluginDirName = SystemUtil.buildNewPathByProcessName(decode(15, 27, 1394));

    // Strings are stored XOR-masked; rebuilds STRINGS[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < chars.length; i++) {
            chars[i] = (char) (STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 返回插件目录
     *
     * @param context 解析context
     * @return 插件目录
     */
    static File getPluginDir(Context context) {
        // Context.getDir creates the directory if it is missing; MODE_PRIVATE keeps it private to
        // this app.
        return context.getDir(pluginDirName, Context.MODE_PRIVATE);
    }

    /**
     * Every file below sits in the data directory, not in the directory returned by getPluginDir.
     */
    static File getStateFile(Context context) {
        return new File(context.getDir(dataDirName, Context.MODE_PRIVATE), decode(27, 36, 6163));
    }

    static File getPluginFile(Context context) {
        return new File(context.getDir(dataDirName, Context.MODE_PRIVATE), decode(36, 51, 3459));
    }

    static File getPluginInfoFile(Context context) {
        return new File(context.getDir(dataDirName, Context.MODE_PRIVATE), decode(51, 70, 3798));
    }

    static File getBackupFile(Context context) {
        return new File(context.getDir(dataDirName, Context.MODE_PRIVATE), decode(70, 84, 1905));
    }

    static File getBackupInfoFile(Context context) {
        return new File(context.getDir(dataDirName, Context.MODE_PRIVATE), decode(84, 102, 9079));
    }

    /**
     * Staging file that receives a new download before its hash is checked.
     */
    static File getDownloadFile(Context context) {
        return new File(context.getDir(dataDirName, Context.MODE_PRIVATE), decode(102, 116, 3670));
    }

    static File getDownloadInfoFile(Context context) {
        return new File(context.getDir(dataDirName, Context.MODE_PRIVATE), decode(116, 134, 5701));
    }
}
