// Stand-in: the native video player's base type (the player engine is not in the project); the members its
// proxy implements.
package com.component.ttvideo.player;

import android.content.Context;
import android.view.Surface;

public abstract class AbstractPlayer {
    protected abstract int setFloatParamInt(int key, float value);

    public abstract int setIntParam(int key, int value);

    public abstract int setLongParamInt(int key, long value);

    public abstract int setStringParam(int key, String value);

    public abstract void start();

    public abstract void setVolume(float left, float right);

    protected abstract void setLooping(int looping);

    public abstract void seekTo(long timeMs);

    public abstract void setSurface(Surface surface);

    public abstract void setDataSource(String path);

    public abstract void setOptionInt(String category, int value);

    protected abstract float getFloatParam(int key, float valueIfKeyNotFound);

    public abstract int getIntParam(int key, int valueIfKeyNotFound);

    public abstract long getLongParam(int key, long valueIfKeyNotFound);

    public abstract void pause();

    public abstract void setMode(int mode);

    public abstract void stop();

    public abstract void setCodec(int codec);

    public abstract String getStringParam(int key);

    public abstract int getCurrentPosition();

    protected abstract boolean isPlaying();

    protected abstract int getDuration();

    public abstract void prepare();

    public abstract void prepareAsync();

    public abstract void reset();

    public abstract void releaseResources();

    public abstract Context getContext();
}
