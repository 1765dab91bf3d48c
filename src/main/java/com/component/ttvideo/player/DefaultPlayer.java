package com.component.ttvideo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * The player used when no native player loads: Android's MediaPlayer, its events reported to the
 * listeners with the wrapper as the player; options kept in maps.
 */
public class DefaultPlayer extends BasePlayer {
    public static final int STATE_IDLE = 0;
    public static final int STATE_PREPARED = 1;
    public static final int STATE_PLAYING = 2;
    public static final int STATE_PAUSED = 3;
    public static final int STATE_STOPPED = 4;
    public static final int STATE_COMPLETED = 5;
    public static final int STATE_ERROR = -1;

    private final PlayerEvents owner;
    private final MediaPlayer media = new MediaPlayer();
    private final Map<Integer, Object> options = new HashMap<>();
    private final Map<String, Integer> namedOptions = new HashMap<>();
    private int state = STATE_IDLE;
    private int bufferedPercent;
    private float volumeLeft = 1f;
    private float volumeRight = 1f;

    private DefaultPlayer(PlayerEvents owner) {
        this.owner = owner;
        media.setOnPreparedListener(mp -> setState(STATE_PREPARED));
        media.setOnCompletionListener(mp -> {
            setState(STATE_COMPLETED);
            if (completionListener != null) {
                completionListener.onCompletion(this.owner);
            }
        });
        media.setOnErrorListener((mp, what, extra) -> {
            setState(STATE_ERROR);
            return errorListener != null && errorListener.onError(this.owner, what, extra);
        });
        media.setOnInfoListener((mp, what, extra) -> infoListener != null && infoListener.onInfo(this.owner, what, extra));
        media.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (sizeListener != null) {
                sizeListener.onSizeChanged(this.owner, width, height);
            }
        });
        media.setOnBufferingUpdateListener((mp, percent) -> {
            bufferedPercent = percent;
            if (bufferingListener != null) {
                bufferingListener.onBufferingUpdate(this.owner, percent);
            }
        });
        media.setOnSeekCompleteListener(mp -> {
            if (seekListener != null) {
                seekListener.onSeekComplete(this.owner);
            }
        });
    }

    public static DefaultPlayer create(PlayerEvents owner, Context context) {
        return new DefaultPlayer(owner);
    }

    private void setState(int newState) {
        state = newState;
        if (stateListener != null) {
            stateListener.onStateChanged(owner, newState);
        }
    }

    @Override
    public void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        media.setDataSource(context, uri, headers);
    }

    @Override
    public void setDisplay(SurfaceHolder holder) {
        media.setDisplay(holder);
    }

    @Override
    public void setSurface(Surface surface) {
        media.setSurface(surface);
    }

    @Override
    public void setScreenOnWhilePlaying(boolean screenOn) {
        media.setScreenOnWhilePlaying(screenOn);
    }

    @Override
    public void prepare() {
        try {
            media.prepare();
        } catch (IOException | IllegalStateException e) {
            setState(STATE_ERROR);
            if (errorListener != null) {
                errorListener.onError(owner, MediaPlayer.MEDIA_ERROR_UNKNOWN, MediaPlayer.MEDIA_ERROR_IO);
            }
        }
    }

    @Override
    public void prepareAsync() {
        media.prepareAsync();
    }

    @Override
    public void start() {
        media.start();
        setState(STATE_PLAYING);
    }

    @Override
    public void pause() {
        media.pause();
        setState(STATE_PAUSED);
    }

    @Override
    public void stop() {
        media.stop();
        setState(STATE_STOPPED);
    }

    @Override
    public void reset() {
        media.reset();
        setState(STATE_IDLE);
    }

    @Override
    public void releaseResources() {
        media.release();
        options.clear();
    }

    @Override
    public void seekTo(int position) {
        media.seekTo(position);
    }

    @Override
    public boolean isPlaying() {
        return state == STATE_PLAYING;
    }

    @Override
    public int getCurrentPosition() {
        return media.getCurrentPosition();
    }

    @Override
    public int getDuration() {
        return media.getDuration();
    }

    @Override
    public int getVideoWidth() {
        return media.getVideoWidth();
    }

    @Override
    public int getVideoHeight() {
        return media.getVideoHeight();
    }

    @Override
    public int getBufferedPercent() {
        return bufferedPercent;
    }

    @Override
    public int getState() {
        return state;
    }

    @Override
    public void setLooping(boolean looping) {
        media.setLooping(looping);
    }

    @Override
    public boolean isLooping() {
        return media.isLooping();
    }

    @Override
    public void setVolume(float left, float right) {
        volumeLeft = left;
        volumeRight = right;
        media.setVolume(left, right);
    }

    @Override
    public void setMuted(boolean muted) {
        if (muted) {
            media.setVolume(0f, 0f);
        } else {
            media.setVolume(volumeLeft, volumeRight);
        }
    }

    @Override
    public void setMode(Context context, int mode) {
        media.setWakeMode(context, mode);
    }

    @Override
    public void setOptionInt(String name, int value) {
        namedOptions.put(name, value);
    }

    @Override
    public void setIntParamDefault(int id, int value) {
        options.put(id, value);
    }

    @Override
    public int getIntParam(int id, int defValue) {
        Object value = options.get(id);
        return value instanceof Integer ? (Integer) value : defValue;
    }

    @Override
    public void setStringParamDefault(int id, String value) {
        options.put(id, value);
    }

    @Override
    public String getStringParam(int id) {
        Object value = options.get(id);
        return value instanceof String ? (String) value : null;
    }

    @Override
    public float getFloatParam(int id, float defValue) {
        Object value = options.get(id);
        return value instanceof Float ? (Float) value : defValue;
    }

    @Override
    public int getFloatParamDefault(int id, float defValue) {
        return (int) getFloatParam(id, defValue);
    }

    @Override
    public long getLongParam(int id, long defValue) {
        Object value = options.get(id);
        return value instanceof Long ? (Long) value : defValue;
    }

    @Override
    public long getLongParamDefault(int id, long defValue) {
        return getLongParam(id, defValue);
    }
}
