package com.bykv.vk.component.ttvideo.playback;

import com.component.ttvideo.player.PlayerEvents;

/**
 * Info listener of a player.
 */
public interface EventE {
    boolean onInfo(PlayerEvents player, int what, int extra);
}
