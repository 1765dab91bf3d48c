package com.bykv.vk.core.video.api;

import android.graphics.SurfaceTexture;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.core.video.api.model.PlayerError;
import com.bykv.vk.core.video.api.model.VideoModel;

/**
 * A video player the ad views drive: source, render target, playback and its figures. It reports
 * to its PlayerCallback.
 */
public interface ScreenInfo {
    void play();

    void start(boolean autoStart, long seekTime, boolean isMute);

    void pause();

    void stop();

    void release();

    void seekTo(long position);

    void setMute(boolean isMute);

    void setSurface(SurfaceTexture texture, Surface surface);

    void setSurfaceHolder(SurfaceHolder holder);

    void setRenderReady(boolean renderReady);

    void setDataSource(VideoModel model);

    boolean isRenderStarted();

    boolean isCompleted();

    boolean isStarted();

    boolean isPlaying();

    boolean isPaused();

    boolean isReleased();

    int getVideoWidth();

    int getVideoHeight();

    long getDuration();

    long getBufferDuration();

    int getBufferCount();

    interface PlayerCallback {
        void onPrepared();

        void onRenderStart(long firstRenderTime);

        void onBufferStart(int id, int reason, int afterFirstFrame);

        void onBufferEnd(int id);

        void onBufferingUpdate(ScreenInfo player, int percent);

        void onProgress(long position, long duration);

        void onSeekComplete(boolean success);

        void onVideoSizeChanged(int width, int height);

        void onCompletion();

        void onError(PlayerError error);

        void onRelease();
    }
}
