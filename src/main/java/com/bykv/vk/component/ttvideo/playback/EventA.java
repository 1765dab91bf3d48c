package com.bykv.vk.component.ttvideo.playback;

import com.component.ttvideo.player.PlayerEvents;

/**
 * State listener of a player.
 */
public interface EventA {
    void onStateChanged(PlayerEvents player, int state);
}
