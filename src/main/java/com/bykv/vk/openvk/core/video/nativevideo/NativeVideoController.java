package com.bykv.vk.openvk.core.video.nativevideo;

import com.bykv.vk.core.video.api.ScreenInfo;

/**
 * Drives the player of a native (feed) ad's video view.
 */
public class NativeVideoController {
    private final ScreenInfo videoPlayer;

    public NativeVideoController(ScreenInfo videoPlayer) {
        this.videoPlayer = videoPlayer;
    }

    public ScreenInfo getVideoPlayer() {
        return videoPlayer;
    }
}
