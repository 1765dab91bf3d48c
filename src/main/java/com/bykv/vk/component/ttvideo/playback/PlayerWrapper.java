/*
 * Presents one PlayerEvents facade over a BasePlayer chosen once at creation. When
 * PlayerConfig.isNativeEnabled() is set, the static factory holds a class-wide lock and tries up
 * to two implementations loaded by reflection. It falls back to DefaultPlayer.create when neither
 * attempt produced a player. Every later playback, option, surface and listener call forwards to
 * that single held player. A null check on each call turns setters into no-ops and getters into
 * fixed fallbacks when no player exists. Class names, method names and log text all come from
 * decodeString over one shared table.
 */
package com.bykv.vk.component.ttvideo.playback;

import android.content.Context;
import android.net.Uri;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.cache.utils.LogUtils;
import com.component.ttvideo.player.BasePlayer;
import com.component.ttvideo.player.DefaultPlayer;
import com.component.ttvideo.player.PlayerConfig;
import com.component.ttvideo.player.PlayerEvents;

import java.io.FileDescriptor;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.Map;

public final class PlayerWrapper implements PlayerEvents {
  /**
   * The delegate for every call. It is set only inside create and is never replaced or cleared
   * afterwards, not even by release.
   */
  private BasePlayer player;

  // Tries the optional player implementations via reflection, then falls back to the default player.
  public static PlayerEvents create(Context context, int type) {
    // The wrapper is built before any attempt because it is itself handed to each factory as the
    // PlayerEvents argument.
    PlayerWrapper player = new PlayerWrapper();
    // Locking on the class object makes concurrent create calls run their reflective lookups one
    // at a time.
    synchronized (PlayerWrapper.class) {
      if (PlayerConfig.isNativeEnabled()) {
        try {
          Class cls = Class.forName(decodeString(0, 51, 4548));
          Method method = cls.getDeclaredMethod(decodeString(51, 57, 931), PlayerEvents.class,
              Context.class);
          method.setAccessible(true);
          // Passing cls as the receiver is enough when the looked-up method is static, since the
          // receiver is then ignored. A null result leaves the field null for the next step.
          player.player = (BasePlayer) method.invoke(cls, player, context);
        } catch (Throwable e) {
          // Any Throwable is printed and swallowed, including a missing class, a missing method or
          // a failure inside the factory, so creation always moves on to the later fallbacks.
          e.printStackTrace();
        }

        // The second implementation is tried only when the first gave nothing and the caller
        // passed type 0. Any other type goes straight to the default player.
        if (player.player == null && type == 0) {
          try {
            Class cls = Class.forName(decodeString(57, 95, 538));
            LogUtils.logInfo(decodeString(95, 98, 142), decodeString(98, 123, 2413));
            Method method = cls.getDeclaredMethod(decodeString(123, 129, 9162), PlayerEvents.class,
                Context.class);
            method.setAccessible(true);
            player.player = (BasePlayer) method.invoke(cls, player, context);
          } catch (Throwable e) {
            e.printStackTrace();
          }
        }
      }
      // Reached with a null delegate when native players are disabled, or when both reflective
      // attempts failed or were skipped.
      if (player.player == null) {
        LogUtils.logInfo(decodeString(129, 132, 8104), decodeString(132, 154, 1193));
        player.player = DefaultPlayer.create(player, context);
      }
    }
    // The wrapper is returned rather than the delegate, so callers only ever reach the
    // null-guarded methods.
    return player;
  }

  @Override
  public boolean isDefaultPlayer() {
    // Also reports true when no delegate exists, so callers treat a missing player like the
    // default one.
    return player == null || player instanceof DefaultPlayer;
  }

  @Override
  public void setScreenOnWhilePlaying(boolean screenOn) {
    if (player != null) {
      player.setScreenOnWhilePlaying(screenOn);
    }
  }

  @Override
  public int getVideoWidth() {
    return player != null ? player.getVideoWidth() : 0;
  }

  @Override
  public int getVideoHeight() {
    return player != null ? player.getVideoHeight() : 0;
  }

  @Override
  public void pause() {
    if (player != null) {
      player.pause();
    }
  }

  @Override
  public void start() {
    if (player != null) {
      player.start();
    }
  }

  @Override
  public void stop() {
    if (player != null) {
      player.stop();
    }
  }

  @Override
  public void prepareAsync() {
    if (player != null) {
      player.prepareAsync();
    }
  }

  @Override
  public void prepare() {
    if (player != null) {
      player.prepare();
    }
  }

  @Override
  public void seekTo(int position) {
    if (player != null) {
      player.seekTo(position);
    }
  }

  @Override
  public boolean isPlaying() {
    return player != null && player.isPlaying();
  }

  @Override
  public int getCurrentPosition() {
    return player != null ? player.getCurrentPosition() : 0;
  }

  @Override
  public int getDuration() {
    return player != null ? player.getDuration() : 0;
  }

  @Override
  public float getFloatOption(int id, float defValue) {
    // Without a delegate, the caller's default comes back unchanged.
    return player != null ? player.getFloatParam(id, defValue) : defValue;
  }

  @Override
  public int getCurrentState() {
    return player != null ? player.getState() : 0;
  }

  @Override
  public void setIntOption(int id, int value) {
    if (player != null) {
      player.setIntParamDefault(id, value);
    }
  }

  @Override
  public int getIntOption(int id, int defValue) {
    return player != null ? player.getIntParam(id, defValue) : defValue;
  }

  @Override
  public void setStringOption(int id, String value) {
    if (player != null) {
      player.setStringParamDefault(id, value);
    }
  }

  @Override
  public String getStringOption(int id) {
    // Returns null when there is no delegate, while the numeric getters return 0, the passed
    // default, or -1.
    return player != null ? player.getStringParam(id) : null;
  }

  @Override
  public void setDataSourceFd(FileDescriptor fd, long offset, long length) {
  }

  @Override
  public void setDataSource(Context context, Uri uri, Map<String, String> headers)
      throws IOException {
    if (player != null) {
      player.setDataSource(context, uri, headers);
    }
  }

  @Override
  public void setContextOption(Context context, int opt) {
    if (player != null) {
      player.setMode(context, opt);
    }
  }

  @Override
  public void reset() {
    if (player != null) {
      player.reset();
    }
  }

  @Override
  public void setLooping(boolean looping) {
    if (player != null) {
      player.setLooping(looping);
    }
  }

  @Override
  public boolean isLooping() {
    return player != null && player.isLooping();
  }

  @Override
  public void setVolume(float left, float right) {
    if (player != null) {
      player.setVolume(left, right);
    }
  }

  @Override
  public void setSurface(Surface surface) {
    // A null or invalid surface is silently not forwarded.
    if (player != null && surface != null && surface.isValid()) {
      player.setSurface(surface);
    }
  }

  @Override
  public void setDisplay(SurfaceHolder display) {
    if (player != null) {
      player.setDisplay(display);
    }
  }

  @Override
  public void release() {
    if (player != null) {
      // The delegate field keeps its reference after release, so later calls still forward to the
      // released player.
      player.releaseResources();
    }
  }

  @Override
  public void setOptionByName(String name, int value) {
    if (player != null) {
      player.setOptionInt(name, value);
    }
  }

  @Override
  public int queryIntOption(int id, float value) {
    // Falls back to -1 rather than to the passed value when no delegate exists.
    return player != null ? player.getFloatParamDefault(id, value) : -1;
  }

  @Override
  public long queryLongOption(int id, long value) {
    return player != null ? player.getLongParam(id, value) : value;
  }

  @Override
  public void setMuted(boolean muted) {
    if (player != null) {
      player.setMuted(muted);
    }
  }

  @Override
  public int getBufferedPercent() {
    return player != null ? player.getBufferedPercent() : 0;
  }

  @Override
  public long getLongOption(int id, long value) {
    // Falls back to -1 here, whereas queryLongOption falls back to the passed value itself.
    return player != null ? player.getLongParamDefault(id, value) : -1;
  }

  @Override
  public void setOnStateListener(EventA listener) {
    if (player != null) {
      // A listener set before a delegate exists is dropped, not stored for later; the same holds
      // for each listener setter below.
      player.setListenerA(listener);
    }
  }

  @Override
  public void setOnCompletionListener(EventB listener) {
    if (player != null) {
      player.setListenerB(listener);
    }
  }

  @Override
  public void setOnErrorListener(EventC listener) {
    if (player != null) {
      player.setListenerC(listener);
    }
  }

  @Override
  public void setOnInfoListener(EventE listener) {
    if (player != null) {
      player.setListenerE(listener);
    }
  }

  @Override
  public void setOnSizeChangedListener(EventG listener) {
    if (player != null) {
      player.setListenerG(listener);
    }
  }

  @Override
  public void setOnBufferingListener(EventI listener) {
    if (player != null) {
      player.setListenerI(listener);
    }
  }

  @Override
  public void setOnSeekListener(EventJ listener) {
    if (player != null) {
      player.setListenerJ(listener);
    }
  }

  // Decodes an XOR-obfuscated string from encodedChars.
  private static String decodeString(int startIndex, int endIndex, int keyCode) {
    // The result length is endIndex minus startIndex, so the range 51 to 57 gives six characters.
    // Equal indexes give an empty string, and an endIndex past the table throws
    // ArrayIndexOutOfBoundsException.
    char[] chars = new char[endIndex - startIndex];
    for (int i = 0; i < endIndex - startIndex; i++) {
      // Each table entry is XORed with keyCode and cast to char, which keeps the low 16 bits.
      chars[i] = (char) ((PlayerWrapper.encodedChars[(startIndex + i)]) ^ keyCode);
    }
    return new String(chars);
  }

  /**
   * Holds all encoded strings back to back. Each call site reads its own index range with its own
   * key, and the ranges used above follow one another without overlap.
   */
  private static short[] encodedChars = new short[] {4519, 4523, 4521, 4586, 4518,
      4541, 4527, 4530, 4586, 4530, 4527, 4586, 4519,
      4523, 4521, 4532, 4523, 4522, 4513, 4522, 4528,
      4586, 4528, 4528, 4530, 4525, 4512, 4513, 4523,
      4586, 4532, 4520, 4517, 4541, 4513, 4534, 4586,
      4496, 4496, 4500, 4520, 4517, 4541, 4513, 4534,
      4487, 4520, 4525, 4513, 4522, 4528, 960, 977,
      966, 962, 983, 966, 633, 629, 631, 564,
      617, 617, 564, 622, 622, 631, 618, 630,
      635, 611, 639, 616, 564, 618, 630, 635,
      611, 639, 616, 564, 590, 590, 586, 630,
      635, 611, 639, 616, 601, 630, 627, 639,
      628, 622, 232, 253, 226, 2315, 2334, 2305,
      2305, 2306, 2314, 2381, 2318, 2335, 2312, 2316,
      2329, 2312, 2381, 2305, 2308, 2329, 2312, 2381,
      2333, 2305, 2316, 2324, 2312, 2335, 9129, 9144,
      9135, 9131, 9150, 9135, 8142, 8155, 8132, 1231,
      1242, 1221, 1221, 1222, 1230, 1161, 1226, 1243,
      1228, 1224, 1245, 1228, 1161, 1222, 1242, 1241,
      1221, 1224, 1232, 1228, 1243};
}
