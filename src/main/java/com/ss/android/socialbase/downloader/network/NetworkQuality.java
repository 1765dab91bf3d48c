package com.ss.android.socialbase.downloader.network;

/** How fast the current network is, by its downstream bandwidth. */
public enum NetworkQuality {
    UNKNOWN, POOR, MODERATE, GOOD, EXCELLENT
}
