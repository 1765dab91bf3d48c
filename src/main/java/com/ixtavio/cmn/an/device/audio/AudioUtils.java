package com.ixtavio.cmn.an.device.audio;

import android.content.Context;
import android.media.AudioManager;

/**
 * The media stream's current volume; 0 when it can't be read.
 */
public class AudioUtils {

    public static int getCurrentVolume(Context context) {
        try {
            AudioManager manager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            return manager == null ? 0 : manager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } catch (Throwable e) {
            return 0;
        }
    }
}
