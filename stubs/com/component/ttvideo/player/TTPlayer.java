// Stand-in: the native video player (the player engine is not in the project): Android's MediaPlayer, options
// kept in maps; prepared (status 1), completion (status 2) and errors (event -1) go to its listener.
package com.component.ttvideo.player;

import android.content.Context;
import android.media.MediaPlayer;
import android.os.RemoteException;
import android.view.Surface;

import java.util.HashMap;
import java.util.Map;

public class TTPlayer {
    public static final int STATUS_PREPARED = 1;
    public static final int STATUS_COMPLETED = 2;
    public static final int EVENT_ERROR = -1;

    private static String libraryPath;
    private final long id;
    private final Map<Integer, Object> options = new HashMap<>();
    private final Map<String, Integer> namedOptions = new HashMap<>();
    private MediaPlayer media = new MediaPlayer();
    private PlayerEventListener listener;
    private int mode;
    private int codec;

    public TTPlayer(Context context, long id) {
        this.id = id;
        media.setOnPreparedListener(mp -> status(STATUS_PREPARED, mp.getDuration()));
        media.setOnCompletionListener(mp -> status(STATUS_COMPLETED, 0));
        media.setOnErrorListener((mp, what, extra) -> {
            if (listener != null) {
                listener.notifyEvent(this.id, EVENT_ERROR, what, extra, null);
            }
            return true;
        });
    }

    private void status(int what, int arg) {
        if (listener != null) {
            listener.notifyStatus(id, what, arg, null);
        }
    }

    public static String getLibraryPath() {
        return libraryPath;
    }

    public static void setLibraryPath(String path) {
        libraryPath = path;
    }

    public void setListener(PlayerEventListener eventListener) {
        listener = eventListener;
    }

    public int setIntOption(int key, int value) {
        options.put(key, value);
        return 0;
    }

    public int setLongOption(int key, long value) {
        options.put(key, value);
        return 0;
    }

    public int setFloatOption(int key, float value) {
        options.put(key, value);
        return 0;
    }

    public int setStringOption(int key, String value) {
        options.put(key, value);
        return 0;
    }

    public int getIntOption(int key, int valueIfKeyNotFound) throws RemoteException {
        Object value = options.get(key);
        return value instanceof Integer ? (Integer) value : valueIfKeyNotFound;
    }

    public long getLongOption(int key, long valueIfKeyNotFound) {
        Object value = options.get(key);
        return value instanceof Long ? (Long) value : valueIfKeyNotFound;
    }

    public float getFloatOption(int key, float valueIfKeyNotFound) {
        Object value = options.get(key);
        return value instanceof Float ? (Float) value : valueIfKeyNotFound;
    }

    public String getStringOption(int key) {
        Object value = options.get(key);
        return value instanceof String ? (String) value : null;
    }

    public void setOption(String category, int value) {
        namedOptions.put(category, value);
    }

    public void setDataSource(String path) {
        try {
            media.setDataSource(path);
        } catch (Exception e) {
            if (listener != null) {
                listener.notifyEvent(id, EVENT_ERROR, 0, 0, e.toString());
            }
        }
    }

    public void setSurface(Surface surface) {
        media.setSurface(surface);
    }

    public void setVolume(float left, float right) {
        media.setVolume(left, right);
    }

    public void setLooping(int looping) {
        media.setLooping(looping != 0);
    }

    public void seekTo(long timeMs) {
        media.seekTo((int) timeMs);
    }

    public void setMode(int playerMode) {
        mode = playerMode;
    }

    public void setCodec(int playerCodec) {
        codec = playerCodec;
    }

    public void prepare() {
        try {
            media.prepare();
        } catch (Exception e) {
            if (listener != null) {
                listener.notifyEvent(id, EVENT_ERROR, 0, 0, e.toString());
            }
        }
    }

    public void prepareAsync() {
        media.prepareAsync();
    }

    public void start() {
        media.start();
    }

    public void stop() {
        media.stop();
    }

    public boolean isPlaying() {
        return media.isPlaying();
    }

    public void reset() {
        media.reset();
    }

    public void releaseResources() {
        options.clear();
    }

    public void release() {
        media.release();
    }
}
