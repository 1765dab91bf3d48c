/*
 * Keeps one process-wide OAID string in a volatile field. The static initializer seeds it from
 * CacheStore. getOaid fills it from GlobalConfig while it is empty, then from the custom
 * controller's developer value unless setOaid has already supplied one. Each load or set mirrors
 * the value to AdSlotDb slot 7, and controller-supplied or set values are persisted to
 * GlobalConfig through saveOaid. The getter never returns null.
 */
package com.bykv.vk.openvk.core.device;

import android.text.TextUtils;

import com.bykv.vk.openvk.TTCustomController;
import com.bykv.vk.openvk.cache.AdSlotDb;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.CacheStore;
import com.bykv.vk.openvk.core.GlobalConfig;

public class OaidHelper {

    private static short[] keyTable = {3667, 3677, 3669, 3672, 5943, 5920, 5935, 5915, 5925, 5940, 5940, 5915, 5928, 5931, 5923, 5915, 5931, 5925, 5933, 5920, 8269, 8282, 8277, 8289, 8287, 8270, 8270, 8289, 8274, 8273, 8281, 8289, 8273, 8287, 8279, 8282};

    /**
     * An empty string means no OAID is known yet.
     */
    private static volatile String oaid = "";

    /**
     * Set only by setOaid; once it is true, getOaid no longer asks the controller.
     */
    private static volatile boolean oaidOverridden = false;

    public static String getOaid() {
        if (TextUtils.isEmpty(oaid)) {
            // One day in milliseconds: 24*60*60*1000 = 86,400,000, computed as a long.
            oaid = GlobalConfig.getString(decode(4, 20, 5956), 24L * 60 * 60 * 1000);
            AdSlotDb.saveValue(7, oaid == null ? "" : oaid);
        }
        // The controller is asked only while the value is still empty and setOaid has not been
        // called with a non-empty value.
        if (TextUtils.isEmpty(oaid) && !oaidOverridden) {
            TTCustomController controller = GlobalConfig.getInstance().getCustomController();
            if (controller != null && !TextUtils.isEmpty(controller.getDevOaid())) {
                oaid = controller.getDevOaid();
                saveOaid();
            }
            AdSlotDb.saveValue(7, oaid == null ? "" : oaid);
        }
        return oaid == null ? "" : oaid;
    }

    public static void setOaid(String oaid) {
        try {
            // Empty input is ignored, so setOaid clears neither the value nor the override flag.
            if (TextUtils.isEmpty(oaid)) {
                return;
            }
            OaidHelper.oaidOverridden = true;
            OaidHelper.oaid = oaid;
            AdSlotDb.saveValue(7, OaidHelper.oaid == null ? "" : OaidHelper.oaid);
            saveOaid();
        } catch (Throwable e) {
        }
    }

    private static void saveOaid() {
        // Never writes an empty value to GlobalConfig.
        if (TextUtils.isEmpty(oaid)) {
            return;
        }
        String value = oaid;
        GlobalConfig.putString(decode(20, 36, 8254), value);
    }

    static {
        // Runs once, when the class is first used and before any getOaid or setOaid; any failure
        // is swallowed and leaves the empty string.
        try {
            if (TextUtils.isEmpty(oaid)) {
                oaid = CacheStore.getInstance(AppContextHolder.getContext()).getString(decode(0, 4, 3644), "");
                AdSlotDb.saveValue(7, oaid == null ? "" : oaid);
            }
        } catch (Throwable e) {
        }
    }

    // XOR-decodes keyTable[offset, limit) with the given key
    private static String decode(int offset, int limit, int key) {
        char[] result = new char[limit - offset];

        for (int i = 0; i < limit - offset; i++) {
            result[i] = (char) ((int) keyTable[offset + i] ^ key);
        }

        return new String(result);
    }

}
