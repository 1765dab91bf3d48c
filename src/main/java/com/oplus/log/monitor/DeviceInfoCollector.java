/*
 * Gathers one snapshot of device and app facts into a string map and sends it as a single level-4
 * event. The facts are the build product, the ROM name, the OS release, the build display id, one
 * value from the log limits configuration, the free space on the data partition in kilobytes, and
 * the app's version name and code. All values are read before the dispatcher is checked, so the
 * lookups run even when nothing will be sent.
 */
package com.oplus.log.monitor;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.oplus.log.device.AppInfo2;
import com.oplus.log.device.DeviceUtils;
import com.oplus.log.device.LogConfigs;
import com.oplus.log.device.RomInfo2;

import java.util.HashMap;

public final class DeviceInfoCollector {
    /**
     * Each key below decodes its own slice with its own key. Slice 42 to 51 is not a map key but
     * the name looked up in the loaded limits.
     */
    private static short[] encoded = {3318, 3284, 3295, 3294, 3287, 3372, 3356, 3343, 3328, 3338, 3361, 3389, 3377, 3352,
            3339, 3356, 3357, 3335, 3329, 3328, 3481, 3470, 3457, 3477, 3516, 3503, 3512, 3513, 3491, 3493, 3492, 4123,
            4102, 4100, 4118, 4159, 4140, 4155, 4154, 4128, 4134, 4135, 9425, 9465, 9457, 9416, 9459, 9448, 9469, 9456,
            9382, 5713, 5698, 5710, 5712, 5738, 5753, 5734, 9470, 9433, 9411, 9426, 9413, 9433, 9430, 9435, 9457, 9413,
            9426, 9426, 9444, 9415, 9430, 9428, 9426, 5655, 5670, 5670, 5641, 5664, 5683, 5668, 5669, 5695, 5689, 5688,
            2544, 2497, 2497, 2542, 2503, 2516, 2499, 2498, 2520, 2526, 2527, 2514, 2526, 2517, 2516, 1995, 1992, 2010,
            1996, 2006, 1984, 1991, 1999, 1990, 1778, 1765, 1763, 1775, 1778, 1764, 1759, 1762, 1761, 1779, 1765, 1759,
            1769, 1774, 1766, 1775};

    private com.oplus.log.dispatch.LogDispatcher dispatcher;

    // Strings are stored XOR-encoded; decodes the slice [start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public DeviceInfoCollector(com.oplus.log.dispatch.LogDispatcher logDispatcher) {
        this.dispatcher = logDispatcher;
    }

    public final void collect(Context context) {
        HashMap<String, String> hashMap = new HashMap<>();
        String product = Build.PRODUCT;
        hashMap.put(decode(0, 5, 3259), product);
        String romName = RomInfo2.getRomName();
        hashMap.put(decode(5, 20, 3438), romName);
        String release = Build.VERSION.RELEASE;
        hashMap.put(decode(20, 31, 3530), release);
        String display = Build.DISPLAY;
        hashMap.put(decode(31, 42, 4169), display);
        // If the limits map lacks that entry, `String.valueOf` stores the four-letter text "null"
        // and not a null value.
        String valueOf = String.valueOf(LogConfigs.loadLimits().get(decode(42, 51, 9372)));
        hashMap.put(decode(51, 58, 5635), valueOf);
        // Converts bytes to kilobytes. For example, 2,097,152 free bytes are stored as "2048".
        String freeSpaceKb = String.valueOf(DeviceUtils.getFreeSpace(Environment.getDataDirectory()) / 1024);
        hashMap.put(decode(58, 75, 9399), freeSpaceKb);
        String versionName = AppInfo2.getVersionName(context);
        hashMap.put(decode(75, 86, 5718), versionName);
        // The version code is stored as its decimal text, because every value in the map is a
        // string.
        String versionCode = String.valueOf(AppInfo2.getVersionCode(context));
        hashMap.put(decode(86, 101, 2481), versionCode);
        if (this.dispatcher != null) {
            // The message text and the tag both come from fixed slices; all the variable data is
            // in the map.
            com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode(101, 110, 1929), decode(110, 126, 1664), (byte) 4, null, hashMap);
            this.dispatcher.dispatch(event);
        }
    }
}
