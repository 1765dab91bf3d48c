package com.bykv.vk.component.ttvideo.mediakit.cache;

/**
 * Why a request failed; the loaders read the message.
 */
public class HttpError {
    public String message;

    public HttpError(int type, String key, String tag, String message) {
        this.message = message;
    }
}
