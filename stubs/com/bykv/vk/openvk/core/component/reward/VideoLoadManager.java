// Stand-in: what the bykv ad SDK's video load managers share (its core is not in the project): whether a
// load is under way.
package com.bykv.vk.openvk.core.component.reward;

public class VideoLoadManager {
    private volatile boolean loading;

    public void startLoading() {
        loading = true;
    }

    public void finishLoading() {
        loading = false;
    }

    public boolean isLoading() {
        return loading;
    }
}
