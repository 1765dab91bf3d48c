/* Stand-in for the Zeus framework's ABI helper: the device's primary ABI. */
package com.bytedance.pangle.helper;

import android.os.Build;

public class AbiUtils {
    public static String getAbi() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }
}
