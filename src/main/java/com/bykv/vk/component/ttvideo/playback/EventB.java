package com.bykv.vk.component.ttvideo.playback;

import com.component.ttvideo.player.PlayerEvents;

/**
 * Completion listener of a player.
 */
public interface EventB {
    void onCompletion(PlayerEvents player);
}
