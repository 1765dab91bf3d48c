/*
 * Stand-in for the video engine's player events.
 */
package com.ixtavio.mobad.media.player;

public interface VideoPlayerListener {
    void onError(int errorCode, String errorMsg);

    void onProgress(long curPos, long allDur);

    void onStart();

    void onResume();

    void onEnd();

    void onPause();

    void onStop();

    void onClick();

    void onDestroy();
}
