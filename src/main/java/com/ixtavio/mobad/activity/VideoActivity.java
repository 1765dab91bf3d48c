package com.ixtavio.mobad.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ixtavio.mobad.loader.event.EventDispatcher;
import com.ixtavio.mobad.loader.event.RewardEventListener;
import com.ixtavio.mobad.media.player.VideoPlayer;
import com.ixtavio.mobad.media.player.VideoPlayerListener;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.model.data.VideoPlayParams;

import java.util.List;

/**
 * The full-screen page a reward or interstitial video ad plays in. The launcher hands it the ad,
 * the session id its caller registered a RewardEventListener under, and optionally the video to
 * play; the page plays the ad's video and reports start, progress, completion, clicks, errors and
 * the close to that listener.
 */
public class VideoActivity extends Activity {
    private static final long PROGRESS_INTERVAL_MS = 500L;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VideoPlayer player;
    private RewardEventListener listener;
    private String sessionId;
    private boolean completed;

    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (player != null && listener != null && !completed) {
                listener.onProgress(player.getCurrentPosition());
                handler.postDelayed(this, PROGRESS_INTERVAL_MS);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AdItemData adItemData = null;
        VideoPlayParams params = null;
        // The extras are told apart by their types: the ad, the optional play parameters and the
        // session id (the only string).
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            for (String key : extras.keySet()) {
                Object value = extras.get(key);
                if (value instanceof AdItemData) {
                    adItemData = (AdItemData) value;
                } else if (value instanceof VideoPlayParams) {
                    params = (VideoPlayParams) value;
                } else if (value instanceof String) {
                    sessionId = (String) value;
                }
            }
        }
        listener = sessionId != null ? EventDispatcher.get(sessionId) : null;
        if (listener != null) {
            listener.onInit();
        }
        String source = videoSource(adItemData, params);
        if (source == null) {
            if (listener != null) {
                listener.onFailed(10402, "no video");
            }
            finish();
            return;
        }

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        player = new VideoPlayer(this, new PlayerEvents());
        root.addView(player.getView(), new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        TextView close = new TextView(this);
        close.setText("\u00d7");
        close.setTextColor(Color.WHITE);
        close.setTextSize(24);
        close.setPadding(24, 12, 24, 12);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        setContentView(root);
        player.setDataSource(source);
        player.start();
    }

    private static String videoSource(AdItemData adItemData, VideoPlayParams params) {
        if (params != null && params.material != null) {
            return pathOf(params.material);
        }
        if (adItemData == null || adItemData.getMaterialDataList() == null || adItemData.getMaterialDataList().isEmpty()) {
            return null;
        }
        MaterialData materialData = adItemData.getMaterialDataList().get(0);
        List<MaterialFileData> files = materialData != null ? materialData.getMaterialFileList() : null;
        return files != null && !files.isEmpty() ? pathOf(files.get(0)) : null;
    }

    /**
     * The cached file when there is one, else the remote URL.
     */
    private static String pathOf(MaterialFileData file) {
        String path = file.getPath();
        return path != null && !path.isEmpty() ? path : file.getUrl();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.pause();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (player != null && !completed) {
            player.start();
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(progressTask);
        if (player != null) {
            player.release();
            player = null;
        }
        if (listener != null) {
            listener.onStop();
            listener = null;
        }
        if (sessionId != null) {
            EventDispatcher.unregister(sessionId);
        }
        super.onDestroy();
    }

    private class PlayerEvents implements VideoPlayerListener {
        @Override
        public void onError(int errorCode, String errorMsg) {
            handler.removeCallbacks(progressTask);
            if (listener != null) {
                listener.onFailed(errorCode, errorMsg);
            }
        }

        @Override
        public void onProgress(long curPos, long allDur) {
            if (listener != null) {
                listener.onProgress(curPos);
            }
        }

        @Override
        public void onStart() {
            if (listener != null) {
                listener.onStart();
            }
            handler.post(progressTask);
        }

        @Override
        public void onResume() {
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }

        @Override
        public void onEnd() {
            completed = true;
            handler.removeCallbacks(progressTask);
            if (listener != null && player != null) {
                listener.onComplete(player.getDuration());
            }
        }

        @Override
        public void onPause() {
            handler.removeCallbacks(progressTask);
        }

        @Override
        public void onStop() {
            handler.removeCallbacks(progressTask);
        }

        @Override
        public void onClick() {
            if (listener != null) {
                listener.onClick();
            }
        }

        @Override
        public void onDestroy() {
        }
    }
}
