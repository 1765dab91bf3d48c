package com.bykv.vk.openvk.core.playable;

/**
 * The host of a playable page: told how it loads and asked to show, hide, pause and close it.
 */
public interface RewardCallback {
    void onLoadSuccess();

    void onLoadFailure(int code, String message);

    void show();

    void hide();

    void pause();

    void resume();

    void finish();

    void close();

    void setDestroyed(boolean destroyed);

    void release();
}
