package com.bykv.vk.core.video.api.model;

/**
 * A playback error: the engine's code and its internal code.
 */
public class PlayerError {
    public final int code;
    public final int internalCode;

    public PlayerError(int code, int internalCode) {
        this.code = code;
        this.internalCode = internalCode;
    }
}
