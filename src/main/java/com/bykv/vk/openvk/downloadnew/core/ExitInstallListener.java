package com.bykv.vk.openvk.downloadnew.core;

/** Told when the exit-install prompt is done and the host may leave. */
public interface ExitInstallListener {
    void onExitInstall();
}
