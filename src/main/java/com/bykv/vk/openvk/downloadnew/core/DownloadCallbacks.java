package com.bykv.vk.openvk.downloadnew.core;

/** Callbacks the host registers with the download glue. */
public final class DownloadCallbacks {

    private DownloadCallbacks() {
    }

    /** Gets each download event (its JSON, name and label); false declines it. */
    public interface Listener {
        boolean onEvent(int id, String json, String event, String label, Object userData);
    }
}
