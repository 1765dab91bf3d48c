package com.bykv.vk.component.ttvideo.playback;

import com.component.ttvideo.player.PlayerEvents;

/**
 * Seek listener of a player.
 */
public interface EventJ {
    void onSeekComplete(PlayerEvents player);
}
