package com.ss.android.socialbase.downloader.network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.ss.android.socialbase.downloader.downloader.DownloadCore;

/** Rates the active network by the downstream bandwidth the system estimates for it. */
public class NetworkQualityMonitor {

    private static final NetworkQualityMonitor INSTANCE = new NetworkQualityMonitor();

    public static NetworkQualityMonitor getInstance() {
        return INSTANCE;
    }

    public NetworkQuality getCurrentQuality() {
        Context context = DownloadCore.getAppContext();
        if (context == null) {
            return NetworkQuality.UNKNOWN;
        }
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            Network network = cm.getActiveNetwork();
            NetworkCapabilities caps = network == null ? null : cm.getNetworkCapabilities(network);
            if (caps == null) {
                return NetworkQuality.UNKNOWN;
            }
            int kbps = caps.getLinkDownstreamBandwidthKbps();
            if (kbps <= 0) {
                return NetworkQuality.UNKNOWN;
            }
            if (kbps < 150) {
                return NetworkQuality.POOR;
            }
            if (kbps < 550) {
                return NetworkQuality.MODERATE;
            }
            return kbps < 2000 ? NetworkQuality.GOOD : NetworkQuality.EXCELLENT;
        } catch (Exception e) {
            return NetworkQuality.UNKNOWN;
        }
    }
}
