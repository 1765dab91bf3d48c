package com.bykv.vk.component.ttvideo.playback;

import com.component.ttvideo.player.PlayerEvents;

/**
 * Buffering listener of a player.
 */
public interface EventI {
    void onBufferingUpdate(PlayerEvents player, int percent);
}
