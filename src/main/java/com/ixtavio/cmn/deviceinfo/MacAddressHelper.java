/*
 * Reads the device's Wi-Fi hardware address and keeps it in a static field, choosing the source by
 * API level. From API 31 up nothing is queried; from 23 to 30 it reads the network interface list;
 * below 23 it uses WifiManager connection info, but only if a permission check passes. Failures
 * are logged and leave an empty string, so the next call tries again. A non-empty value is served
 * from the cache on every later call, and each call logs the value and the elapsed milliseconds.
 */
package com.ixtavio.cmn.deviceinfo;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.Logger;

import java.net.NetworkInterface;
import java.util.Collections;
import java.util.Enumeration;

/**
 * wifi mac
 */
public class MacAddressHelper {
    private static short[] encoded = {5226, 5233, 5244, 5235, 5165, 2152, 2173, 2175, 2101, 2167, 4641, 4621, 4623, 4664,
            4611, 4611, 4608, 9119, 9117, 9100, 9141, 9113, 9115, 9135, 9105, 9100, 9104, 9142, 9117, 9100, 9135, 9111,
            9098, 9107, 9137, 9110, 9100, 9117, 9098, 9118, 9113, 9115, 9117, 5701, 5703, 5718, 5743, 5699, 5697, 5731,
            5702, 5702, 5712, 5703, 5713, 5713, 1662, 1618, 1616, 1639, 1628, 1628, 1631, 9081, 9078, 9084, 9066, 9079,
            9073, 9084, 9014, 9064, 9085, 9066, 9077, 9073, 9067, 9067, 9073, 9079, 9078, 9014, 9049, 9051, 9051, 9053,
            9035, 9035, 9031, 9039, 9041, 9054, 9041, 9031, 9035, 9036, 9049, 9036, 9053, 1517, 1523, 1532, 1523, 9294,
            9292, 9309, 9316, 9288, 9290, 9320, 9293, 9293, 9307, 9292, 9306, 9306, 9236, 8699, 8632, 8628, 8616, 8623,
            8591, 8626, 8630, 8638, 8673};
    /**
     * Address shared by all callers; only an empty value triggers a new lookup.
     */
    private static String macAddress = "";

    // XOR-decodes a slice of the encoded table
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 获取WIFI MAC 地址
     *
     * @return wifi mac
     */
    public static String getMacAddress(Context context) {
        String TAG = decode(56, 63, 1587);

        long startTime = System.currentTimeMillis();
        try {
            // Skips every lookup once a non-empty address is cached; an empty string left by an
            // earlier attempt does not count as cached.
            if (TextUtils.isEmpty(macAddress)) {
                // From API 31 the address is set to empty without any query.
                if ((Build.VERSION.SDK_INT >= 31)) {
                    macAddress = "";
                }else if (Build.VERSION.SDK_INT >= 23) {
                    macAddress = readMacFromInterfaces();
                } else if (context != null) {
                    // The permission name is decoded at call time; if the permission is not
                    // granted the address keeps its current value and WifiManager is not touched.
                    if (context != null && context.checkCallingOrSelfPermission(decode(63, 99, 8984)) == PackageManager.PERMISSION_GRANTED) {
                        // The service name is decoded too; a null manager also leaves the address
                        // unchanged.
                        WifiManager wifimanager = (WifiManager) context.getSystemService(decode(99, 103, 1434));
                        if (wifimanager != null) {
                            try {
                                WifiInfo wifiInfo = wifimanager.getConnectionInfo();
                                if (wifiInfo != null) {
                                    macAddress = wifiInfo.getMacAddress();
                                }
                            } catch (Exception e) {
                                Logger.e(TAG, decode(43, 56, 5666), e);
                            }
                        }
                    }
                }

            }
        } catch (Exception e) {
            Logger.e(TAG, decode(43, 56, 5666), e);
        }
        // A null from any source becomes an empty string, so neither the cache test nor the log
        // ever sees null.
        if (macAddress == null) {
            macAddress = "";
        }
        Logger.d(TAG, decode(103, 117, 9257) + macAddress + decode(117, 127, 8667) + (System.currentTimeMillis() - startTime));
        return macAddress;
    }

    /**
     * Walks the network interfaces and returns the hardware address of the first one whose name
     * matches a decoded name, ignoring case. It returns an empty string when no name matches, the
     * interface has no hardware address, or anything throws.
     */
    private static String readMacFromInterfaces() {
        String macSerialString = "";
        try {
            String interfaces = decode(0, 5, 5149);
            Enumeration<NetworkInterface> en = NetworkInterface.getNetworkInterfaces();
            if (en != null) {
                for (NetworkInterface element : Collections.list(en)) {
                    if (element.getName().equalsIgnoreCase(interfaces)) {
                        byte[] macBytes = element.getHardwareAddress();
                        if (macBytes == null) {
                            return "";
                        }
                        StringBuilder builder = new StringBuilder();
                        for (byte b : macBytes) {
                            // Each byte is appended through String.format with a decoded pattern,
                            // in the order the hardware address gives.
                            builder.append(String.format(decode(5, 10, 2125), b));
                        }

                        // Drops the last character left by the final byte's formatting; the length
                        // check covers a zero-length address, which leaves the builder empty and
                        // returns an empty string.
                        if (builder.length() > 0) {
                            builder.deleteCharAt(builder.length() - 1);
                        }
                        macSerialString = builder.toString();
                        return macSerialString;
                    }
                }
            }
        } catch (Throwable e) {
            // Throwable is caught, so errors as well as exceptions end here; they are logged at
            // debug level and the empty default is returned.
            Logger.d(decode(10, 17, 4716), decode(17, 43, 9208), e);
        }
        return macSerialString;
    }
}
