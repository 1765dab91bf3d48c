package com.bykv.vk.openvk.core;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.bykv.vk.cache.utils.IntentLauncher;
import com.bykv.vk.openvk.core.model.AdInfo;

/**
 * Opens an ad's landing address: the app or browser that handles it takes it.
 */
public class AdRouter {
    public static void openUrl(Context context, String url, AdInfo adInfo, int adType, String tag,
                               boolean inApp, IntentLauncher.LaunchCallback callback) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        IntentLauncher.launch(context, intent, callback);
    }
}
