package com.ss.android.downloadlib.guide.install;

/** Run by the delegate activity on the caller's behalf. */
public interface InstallCallback {

    void invoke();
}
