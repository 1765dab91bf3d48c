// Stand-in: the client of the native video player (the player engine is not in the project).
package com.component.ttvideo.player;

public interface TTPlayerClient {
    void onEvent(int what, int arg1, int arg2, String info);

    void onStatus(int what, int arg1, String info);
}
