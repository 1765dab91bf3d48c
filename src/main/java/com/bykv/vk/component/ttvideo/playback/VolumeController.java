/*
 * Controls playback loudness two ways: the device's music-stream volume through AudioManager, and
 * a per-player volume passed to PlayerEvents.setVolume. Muting depends on the kind of player, so
 * toggleMute checks isDefaultPlayer before choosing a path.
 */
package com.bykv.vk.component.ttvideo.playback;

import android.content.Context;
import android.media.AudioManager;

import com.component.ttvideo.player.PlayerEvents;

public final class VolumeController {

  private PlayerEvents player;
  private final Context context;
  /**
   * Last stream volume as a fraction of the maximum, reused as the player volume on unmute. It
   * stays 0 until a maximum above 0 has been read.
   */
  private float savedVolumeRatio;
  private float volumeScale = 1.0F;

  public VolumeController(Context context, PlayerEvents player) {
    this.player = player;
    this.context = context;
  }

  public void setPlayer(PlayerEvents player) {
    this.player = player;
  }

  // The default player is muted through its volume, other players through their own mute.
  public void toggleMute(boolean muted) {
    if (player == null) {
      return;
    }
    // The ratio is recomputed on every call, mute or unmute, from the current stream volume. At
    // volume 6 of 15 it becomes 0.4, and unmuting sets both channels to 0.4. This replaces any
    // scale applied by setVolumeScale without updating volumeScale.
    if (player.isDefaultPlayer()) {
      float maxVolume = getMaxVolume();
      if (maxVolume > 0) {
        savedVolumeRatio = getVolume() / maxVolume;
      }
      if (muted) {
        player.setVolume(0F, 0F);
      } else {
        player.setVolume(savedVolumeRatio, savedVolumeRatio);
      }
    } else {
      player.setMuted(muted);
    }
  }

  public float getVolume() {
    if (context == null) {
      return 0F;
    }
    AudioManager audioManager = (AudioManager) context.getSystemService(decodeString(10, 15, 1314));
    int vol = 0;
    if (audioManager != null) {
      vol = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }
    // A negative reading is clamped to 0; a missing context or service also yields 0.
    return vol < 0 ? 0 : vol;
  }

  public float getMaxVolume() {
    if (context == null) {
      return 0F;
    }
    AudioManager audioManager =
        (AudioManager) context.getSystemService(decodeString(0, 5, 6574));
    int max = 0;
    if (audioManager != null) {
      max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
    }
    return max < 0 ? 0 : max;
  }

  public void setVolume(float volume) {
    // The player is not used below, but it must be set for the stream volume to change.
    if (player == null || context == null) {
      return;
    }
    AudioManager audioManager = (AudioManager) context.getSystemService(decodeString(5, 10,
        422));
    if (audioManager != null) {
      // The cast truncates to an absolute stream index, so 7.9 sets 7. Flags 0 means no volume UI
      // is shown.
      audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
    }
  }

  public void setVolumeScale(float volume) {
    if (player == null) {
      return;
    }
    // Clamps to the range 0 to 1 before storing and applying to both channels, so 1.5 becomes 1
    // and -0.2 becomes 0.
    if (volume < 0) {
      volume = 0;
    } else if (volume > 1) {
      volume = 1;
    }
    volumeScale = volume;
    player.setVolume(volumeScale, volumeScale);
  }

  public float getVolumeScale() {
    return volumeScale;
  }

  // Decodes an XOR-obfuscated string from encodedChars.
  private static String decodeString(int startIndex, int endIndex, int keyCode) {
    char[] chars = new char[endIndex - startIndex];
    for (int i = 0; i < endIndex - startIndex; i++) {
      chars[i] = (char) ((VolumeController.encodedChars[(startIndex + i)]) ^ keyCode);
    }
    return new String(chars);
  }

  private static short[] encodedChars = new short[] {6607, 6619, 6602,
      6599, 6593, 455, 467, 450, 463, 457, 1347, 1367, 1350, 1355, 1357,};
}
