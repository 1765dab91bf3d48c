package com.bykv.vk.lib.image.task;

import com.bykv.vk.image.cache.BitmapRequest;

/**
 * Reports a failed load to the request's callback.
 */
public class ErrorTask extends Task {
    private final int code;
    private final String message;
    private final Throwable throwable;

    public ErrorTask(int code, String message, Throwable throwable) {
        this.code = code;
        this.message = message;
        this.throwable = throwable;
    }

    @Override
    public String getType() {
        return "error";
    }

    @Override
    public void run(BitmapRequest request) {
        if (request.getCallback() != null) {
            request.getCallback().onError(code, message, throwable);
        }
    }
}
