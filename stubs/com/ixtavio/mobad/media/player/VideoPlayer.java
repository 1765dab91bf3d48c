/*
 * Stand-in for the video engine's player: Android's MediaPlayer drawing on a TextureView, with
 * the engine's events reported to a VideoPlayerListener.
 */
package com.ixtavio.mobad.media.player;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;
import android.widget.FrameLayout;

public class VideoPlayer {
    private final FrameLayout container;
    private final MediaPlayer mediaPlayer = new MediaPlayer();
    private VideoPlayerListener listener;
    private boolean prepared;
    private boolean startWhenPrepared;
    private boolean started;
    private boolean released;

    public VideoPlayer(Context context, VideoPlayerListener listener) {
        this.listener = listener;
        this.container = new FrameLayout(context);
        TextureView textureView = new TextureView(context);
        textureView.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (!released) {
                    mediaPlayer.setSurface(new Surface(surface));
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
        container.addView(textureView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (VideoPlayer.this.listener != null) {
                    VideoPlayer.this.listener.onClick();
                }
            }
        });
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                prepared = true;
                if (startWhenPrepared) {
                    start();
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                started = false;
                if (VideoPlayer.this.listener != null) {
                    VideoPlayer.this.listener.onEnd();
                }
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (VideoPlayer.this.listener != null) {
                    VideoPlayer.this.listener.onError(what, "media error " + what + "/" + extra);
                }
                return true;
            }
        });
    }

    /**
     * The engine's play, scale and display modes. The stand-in keeps them; its video always fills
     * its frame and plays once.
     */
    private int playMode;
    private int scaleType;
    private int displayMode;

    public void setPlayMode(int playMode) {
        this.playMode = playMode;
    }

    public void setScaleType(int scaleType) {
        this.scaleType = scaleType;
    }

    public void setDisplayMode(int displayMode) {
        this.displayMode = displayMode;
    }

    public void setListener(VideoPlayerListener listener) {
        this.listener = listener;
    }

    public void setDataSource(String url) {
        try {
            mediaPlayer.setDataSource(url);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            if (listener != null) {
                listener.onError(-1, String.valueOf(e.getMessage()));
            }
        }
    }

    public void prepare() {
        startWhenPrepared = false;
    }

    public void play() {
        start();
    }

    public void start() {
        if (released) {
            return;
        }
        if (!prepared) {
            startWhenPrepared = true;
            return;
        }
        boolean resumed = started;
        mediaPlayer.start();
        started = true;
        if (listener != null) {
            if (resumed) {
                listener.onResume();
            } else {
                listener.onStart();
            }
        }
    }

    public void pause() {
        if (prepared && !released && mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            if (listener != null) {
                listener.onPause();
            }
        }
    }

    public void stop() {
        if (prepared && !released) {
            mediaPlayer.stop();
            prepared = false;
            started = false;
            if (listener != null) {
                listener.onStop();
            }
        }
    }

    public void release() {
        if (released) {
            return;
        }
        released = true;
        mediaPlayer.release();
        if (listener != null) {
            listener.onDestroy();
        }
    }

    public void setVolume(float volume) {
        if (!released) {
            mediaPlayer.setVolume(volume, volume);
        }
    }

    public long getCurrentPosition() {
        return prepared && !released ? mediaPlayer.getCurrentPosition() : 0;
    }

    public long getDuration() {
        return prepared && !released ? mediaPlayer.getDuration() : 0;
    }

    public View getView() {
        return container;
    }
}
