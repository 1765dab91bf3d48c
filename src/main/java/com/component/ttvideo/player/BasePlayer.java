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

import java.io.IOException;
import java.util.Map;

/**
 * A player implementation behind PlayerWrapper: playback, options and the listeners it reports to.
 */
public abstract class BasePlayer {
    protected EventA stateListener;
    protected EventB completionListener;
    protected EventC errorListener;
    protected EventE infoListener;
    protected EventG sizeListener;
    protected EventI bufferingListener;
    protected EventJ seekListener;

    public void setListenerA(EventA listener) {
        stateListener = listener;
    }

    public void setListenerB(EventB listener) {
        completionListener = listener;
    }

    public void setListenerC(EventC listener) {
        errorListener = listener;
    }

    public void setListenerE(EventE listener) {
        infoListener = listener;
    }

    public void setListenerG(EventG listener) {
        sizeListener = listener;
    }

    public void setListenerI(EventI listener) {
        bufferingListener = listener;
    }

    public void setListenerJ(EventJ listener) {
        seekListener = listener;
    }

    public abstract void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException;

    public abstract void setDisplay(SurfaceHolder holder);

    public abstract void setSurface(Surface surface);

    public abstract void setScreenOnWhilePlaying(boolean screenOn);

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void start();

    public abstract void pause();

    public abstract void stop();

    public abstract void reset();

    public abstract void releaseResources();

    public abstract void seekTo(int position);

    public abstract boolean isPlaying();

    public abstract int getCurrentPosition();

    public abstract int getDuration();

    public abstract int getVideoWidth();

    public abstract int getVideoHeight();

    public abstract int getBufferedPercent();

    public abstract int getState();

    public abstract void setLooping(boolean looping);

    public abstract boolean isLooping();

    public abstract void setVolume(float left, float right);

    public abstract void setMuted(boolean muted);

    public abstract void setMode(Context context, int mode);

    public abstract void setOptionInt(String name, int value);

    public abstract void setIntParamDefault(int id, int value);

    public abstract int getIntParam(int id, int defValue);

    public abstract void setStringParamDefault(int id, String value);

    public abstract String getStringParam(int id);

    public abstract float getFloatParam(int id, float defValue);

    public abstract int getFloatParamDefault(int id, float defValue);

    public abstract long getLongParam(int id, long defValue);

    public abstract long getLongParamDefault(int id, long defValue);
}
