package com.bykv.vk.component.ttvideo.playback;

import com.component.ttvideo.player.PlayerEvents;

/**
 * Error listener of a player.
 */
public interface EventC {
    boolean onError(PlayerEvents player, int what, int extra);
}
