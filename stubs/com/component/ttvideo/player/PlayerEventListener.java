// Stand-in: event sink of the native video player (the player engine is not in the project).
package com.component.ttvideo.player;

public interface PlayerEventListener {
    void notifyEvent(long id, int what, int arg1, int arg2, String info);

    void notifyStatus(long id, int what, int arg1, String info);
}
