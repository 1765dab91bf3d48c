// Stand-in: makes the native video engine (not in the project) for a player; here the MediaPlayer-backed TTVideoEngine.
package com.bykv.vk.c.video.player;

import android.content.Context;

import com.bykv.vk.component.ttvideo.TTVideoEngine;

public class VideoEngineFactory {
    public static TTVideoEngine create(Context context) {
        return new TTVideoEngine(context, 0);
    }
}
