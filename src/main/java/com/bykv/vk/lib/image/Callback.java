package com.bykv.vk.lib.image;

public interface Callback {
    void onResult(Result result);

    void onError(int code, String message, Throwable throwable);
}
