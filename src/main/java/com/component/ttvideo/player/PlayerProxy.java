/*
 * Adapts a TTPlayer to the AbstractPlayer interface and relays the player's event and status
 * callbacks to a TTPlayerClient. Instances come from create. On its first successful path lookup,
 * create hands the cache directory to TTPlayer as its library path, then builds the TTPlayer and
 * registers the proxy as its listener. A link error from that setup is kept in a static field and
 * rethrown by every later create. Most overrides forward straight to the held TTPlayer.
 */
package com.component.ttvideo.player;

import android.content.Context;
import android.os.RemoteException;
import android.view.Surface;

public class PlayerProxy extends AbstractPlayer implements PlayerEventListener{
    private static short[] decodeTable = new short[]{
            3319, 3243, 3255, 3258, 3234, 3262, 3241, 3297
    };

    /**
     * XOR-decodes the table entries from (inclusive) to to (exclusive) with key into a string.
     */
    private static String decodeString(int from, int to, int key) {
        char[] buf = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            buf[i] = (char)(decodeTable[from + i]^key);
        }
        return new String(buf);
    }

    private static final String TAG = PlayerProxy.class.getSimpleName();

    private TTPlayerClient client;
    /**
     * Shared by all instances; it is set by the first create whose cache-path lookup returns
     * non-null.
     */
    private static String libraryPath = null;
    private static String loadError = null;
    /**
     * Taken at construction and passed to the TTPlayer constructor.
     */
    private long startTime;
    private TTPlayer player;
    private Context context;
    public PlayerProxy(Context context) {
        super();
        startTime = System.currentTimeMillis();
        this.context = context;
    }

    /**
     * Synchronized on the class, so concurrent callers do not both perform the library path setup.
     */
    public static final synchronized PlayerProxy create(TTPlayerClient client, Context context) {
        // If getCachePath returns null, libraryPath stays null and the lookup repeats on the next
        // call.
        if (libraryPath == null) {
            libraryPath = PlayerConfig.getCachePath(context);
            try {
                // A library path already set on TTPlayer is left untouched.
                if (TTPlayer.getLibraryPath() == null)
                    TTPlayer.setLibraryPath(libraryPath);
            }catch (java.lang.UnsatisfiedLinkError e) {
                loadError = e.getMessage();
            }
        }
        if (loadError != null) {
            throw new UnsatisfiedLinkError(loadError);
        }
        PlayerProxy player = new PlayerProxy(context);
        player.client = client;
        try {
            // Any Throwable from construction or listener registration is rewrapped below as a
            // RuntimeException.
            player.player = new TTPlayer(context, player.startTime);
            player.player.setListener(player);
        }
        catch (Throwable t) {
            StringBuffer sb = new StringBuffer();
            String error;
            try {
                // Reading the deprecated loader's last error is itself guarded; if that read
                // throws, the throwable's text is reported instead.
                error = LegacyNativeLoader.getLastError();
            }
            catch (Throwable e) {
                error = e.toString();
            }
            sb.append(t.toString());
            // The message is the construction failure's text, then a separator string from
            // decodeString, then the loader error, which may be null.
            String obj =  decodeString(0,8,3291);
            sb.append(obj);
            sb.append(error);
            throw new RuntimeException(sb.toString());
        }
        return player;
    }
    @Override
    protected int setFloatParamInt(int key, float value) {
        return player.setFloatOption(key, value);
    }

    @Override
    public int setIntParam(int key, int value) {
        return player.setIntOption(key, value);
    }

    @Override
    public int setLongParamInt(int key, long value) {
        return player.setLongOption(key, value);
    }

    @Override
    public int setStringParam(int key, String value) {
        return player.setStringOption(key, value);
    }

    @Override
    public void start() {
        player.start();
    }

    @Override
    public void setVolume(float left, float right) {
        player.setVolume(left, right);
    }

    @Override
    protected void setLooping(int looping) {
        player.setLooping(looping);
    }

    @Override
    public void seekTo(long timeMs) {
        player.seekTo(timeMs);
    }

    @Override
    public void notifyEvent(long id, int what, int arg1, int arg2, String info) {
        // The player instance id is dropped; the client receives only the event fields.
        client.onEvent(what, arg1, arg2, info);
    }

    @Override
    public void notifyStatus(long id, int what, int arg1, String info) {
        client.onStatus(what, arg1, info);
    }

    @Override
    public void setSurface(Surface surface) {
        player.setSurface(surface);
    }

    @Override
    public void setDataSource(String path) {
        player.setDataSource(path);
    }

    @Override
    public void setOptionInt(String category, int value) {
        player.setOption(category, value);
    }

    @Override
    protected float getFloatParam(int key, float valueIfKeyNotFound) {
        return player.getFloatOption(key, valueIfKeyNotFound);
    }

    @Override
    public int getIntParam(int key, int valueIfKeyNotFound) {
        int result;
        try {
            // A RemoteException yields -1, not valueIfKeyNotFound.
            result = player.getIntOption(key, valueIfKeyNotFound);
        }
        catch (RemoteException e) {
            e.printStackTrace();
            result = -1;

        }
        return result;
    }

    @Override
    public long getLongParam(int key, long valueIfKeyNotFound) {
        return player.getLongOption(key, valueIfKeyNotFound);
    }

    @Override
    public void pause() {
        TTPlayer tmp = player;
        player = null;
        tmp.release();
    }

    @Override
    public void setMode(int mode) {
        player.setMode(mode);
    }

    @Override
    public void stop() {
        player.stop();
    }

    @Override
    public void setCodec(int codec) {
        player.setCodec(codec);
    }

    @Override
    public String getStringParam(int bufferingThreshold) {
        return player.getStringOption(bufferingThreshold);
    }

    @Override
    public int getCurrentPosition() {
        return 1;
    }

    @Override
    protected boolean isPlaying() {
        // Reports whether the held player instance is playing.
        return player != null && player.isPlaying();
    }

    @Override
    protected int getDuration() {
        // Duration is read as integer option 35, with -1 passed as the fallback value.
        return getIntParam(35, -1);
    }

    @Override
    public void prepare() {
        player.prepare();
    }

    @Override
    public void prepareAsync() {
        player.prepareAsync();
    }

    @Override
    public void reset() {
        player.reset();
    }

    @Override
    public void releaseResources() {
        player.releaseResources();
    }

    @Override
    public Context getContext() {
        return context;
    }
}
