/*
 * Stand-in for the video engine's player factory: it makes the MediaPlayer-based stand-in player.
 */
package com.ixtavio.mobad.player.impl;

import android.content.Context;

import com.ixtavio.mobad.media.player.VideoPlayer;
import com.ixtavio.mobad.media.player.VideoPlayerListener;

public final class VideoPlayerFactory {
    private VideoPlayerFactory() {
    }

    public static VideoPlayer create(Context context, VideoPlayerListener listener) {
        return new VideoPlayer(context, listener);
    }
}
