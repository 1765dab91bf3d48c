// Stand-in: the native video engine (not in the project), as Android's MediaPlayer. play() prepares the
// source first (a seek asked before then is made once prepared); playback state 0 stopped, 1 playing, 2 paused, 3 error; events go to its callback.
package com.bykv.vk.component.ttvideo;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.SurfaceHolder;

import com.bykv.vk.component.ttvideo.utils.Error;

public class TTVideoEngine {
    private final MediaPlayer media = new MediaPlayer();
    private VideoEngineSimpleCallback callback;
    private SeekCompletionListener seekListener;
    private int pendingSeek = -1;
    private boolean prepared;
    private boolean preparing;
    private boolean rendered;
    private int state;
    private int bufferId;

    public TTVideoEngine(Context context, int type) {
        media.setOnPreparedListener(mp -> {
            preparing = false;
            prepared = true;
            if (callback != null) {
                callback.onPrepared(this);
            }
            if (pendingSeek >= 0) {
                media.seekTo(pendingSeek);
                pendingSeek = -1;
            }
            start();
        });
        media.setOnVideoSizeChangedListener((mp, width, height) -> {
            if (callback != null) {
                callback.onVideoSizeChanged(this, width, height);
            }
        });
        media.setOnBufferingUpdateListener((mp, percent) -> {
            if (callback != null) {
                callback.onBufferingUpdate(this, percent);
            }
        });
        media.setOnInfoListener((mp, what, extra) -> {
            if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                callback.onBufferStart(++bufferId, extra, rendered ? 1 : 0);
            } else if (callback != null && what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                callback.onBufferEnd(bufferId);
            }
            return true;
        });
        media.setOnSeekCompleteListener(mp -> {
            SeekCompletionListener listener = seekListener;
            seekListener = null;
            if (listener != null) {
                listener.onCompletion(true);
            }
        });
        media.setOnCompletionListener(mp -> {
            setState(0);
            if (callback != null) {
                callback.onCompletion(this);
            }
        });
        media.setOnErrorListener((mp, what, extra) -> {
            setState(3);
            if (callback != null) {
                callback.onError(new Error(what, extra));
            }
            return true;
        });
    }

    public void setVideoEngineSimpleCallback(VideoEngineSimpleCallback callback) {
        this.callback = callback;
    }

    public void setDirectUrlUseDataLoader(String videoId, String url, String extra, String dataLoader) {
        try {
            media.setDataSource(url);
        } catch (Exception e) {
            setState(3);
            if (callback != null) {
                callback.onError(new Error(-1, 0));
            }
        }
    }

    public void setSurface(Surface surface) {
        media.setSurface(surface);
    }

    public void setSurfaceHolder(SurfaceHolder holder) {
        media.setDisplay(holder);
    }

    public void play() {
        if (prepared) {
            start();
        } else if (!preparing && state != 3) {
            preparing = true;
            if (callback != null) {
                callback.onPrepare(this);
            }
            media.prepareAsync();
        }
    }

    private void start() {
        media.start();
        setState(1);
        if (!rendered) {
            rendered = true;
            if (callback != null) {
                callback.onRenderStart(this);
            }
        }
    }

    public void pause() {
        if (prepared && state == 1) {
            media.pause();
            setState(2);
        }
    }

    public void stop() {
        if (prepared) {
            media.stop();
            prepared = false;
        }
        setState(0);
    }

    public void release() {
        media.release();
        prepared = false;
        state = 0;
    }

    public void seekTo(int position, SeekCompletionListener listener) {
        seekListener = listener;
        if (prepared) {
            media.seekTo(position);
        } else {
            pendingSeek = position;
        }
    }

    public void setIsMute(boolean mute) {
        float volume = mute ? 0f : 1f;
        media.setVolume(volume, volume);
    }

    public int getCurrentPlaybackTime() {
        return prepared ? media.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return prepared ? media.getDuration() : 0;
    }

    public int getPlaybackState() {
        return state;
    }

    private void setState(int newState) {
        if (state != newState) {
            state = newState;
            if (callback != null) {
                callback.onPlaybackStateChanged(this, newState);
            }
        }
    }
}
