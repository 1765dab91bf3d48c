package com.bykv.vk.cache.utils;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity and tells the caller whether it started.
 */
public class IntentLauncher {

    public interface LaunchCallback {
        void onSuccess();

        void onFailure(Throwable error);
    }

    public static void launch(Context context, Intent intent, LaunchCallback callback) {
        try {
            context.startActivity(intent);
        } catch (Throwable error) {
            if (callback != null) {
                callback.onFailure(error);
            }
            return;
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
