package com.component.ttvideo.player;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.component.ttvideo.playback.EventA;
import com.bykv.vk.component.ttvideo.playback.EventB;
import com.bykv.vk.component.ttvideo.playback.EventC;
import com.bykv.vk.component.ttvideo.playback.EventE;
import com.bykv.vk.component.ttvideo.playback.EventG;
import com.bykv.vk.component.ttvideo.playback.EventI;
import com.bykv.vk.component.ttvideo.playback.EventJ;

import java.io.FileDescriptor;
import java.io.IOException;
import java.util.Map;

/**
 * A video player as the SDK's views drive it.
 */
public interface PlayerEvents {
    boolean isDefaultPlayer();

    void setScreenOnWhilePlaying(boolean screenOn);

    int getVideoWidth();

    int getVideoHeight();

    void pause();

    void start();

    void stop();

    void prepareAsync();

    void prepare();

    void seekTo(int position);

    boolean isPlaying();

    int getCurrentPosition();

    int getDuration();

    float getFloatOption(int id, float defValue);

    int getCurrentState();

    void setIntOption(int id, int value);

    int getIntOption(int id, int defValue);

    void setStringOption(int id, String value);

    String getStringOption(int id);

    void setDataSourceFd(FileDescriptor fd, long offset, long length);

    void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    void setContextOption(Context context, int opt);

    void reset();

    void setLooping(boolean looping);

    boolean isLooping();

    void setVolume(float left, float right);

    void setSurface(Surface surface);

    void setDisplay(SurfaceHolder display);

    void release();

    void setOptionByName(String name, int value);

    int queryIntOption(int id, float value);

    long queryLongOption(int id, long value);

    void setMuted(boolean muted);

    int getBufferedPercent();

    long getLongOption(int id, long value);

    void setOnStateListener(EventA listener);

    void setOnCompletionListener(EventB listener);

    void setOnErrorListener(EventC listener);

    void setOnInfoListener(EventE listener);

    void setOnSizeChangedListener(EventG listener);

    void setOnBufferingListener(EventI listener);

    void setOnSeekListener(EventJ listener);
}
