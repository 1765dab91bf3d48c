package com.bykv.vk.component.ttvideo.playback;

import com.component.ttvideo.player.PlayerEvents;

/**
 * Size change listener of a player.
 */
public interface EventG {
    void onSizeChanged(PlayerEvents player, int width, int height);
}
