package com.ss.android.downloadlib.addownload.clean;

/** Kept per ad while a space cleanup for its download runs. */
public interface CleanSpaceListener {
}
