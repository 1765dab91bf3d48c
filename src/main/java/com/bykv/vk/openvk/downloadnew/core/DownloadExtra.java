package com.bykv.vk.openvk.downloadnew.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.bykv.vk.openvk.TTDownloadEventLogger;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.sdk.core.config.DownloadCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.Map;

/** What the ad SDK lends the download glue: its paths, settings, event log, dialogs, network and permissions. */
public interface DownloadExtra {
    String getDownloadPath(boolean debug);

    void setDownloadPath(String path);

    JSONObject getSettings();

    TTDownloadEventLogger getEventLogger();

    boolean isFiltered(String event);

    void onAdEvent(DownloadEventModel event, boolean isDownloadEvent);

    void onDownloadFinish(JSONObject extra, String packageName);

    AlertDialog showDialog(Activity activity, boolean isType1, AlertDialogBuilder.Model model);

    void showDialog(WeakReference<Context> context, boolean isType1, AlertDialogBuilder.Model model);

    void request(int method, String url, Map<String, Object> params, DownloadCallback callback);

    void postBody(String url, byte[] data, String contentType, DownloadCallback callback);

    boolean hasPermission(Context context, String permission);

    void requestPermission(Activity activity, String[] permissions, PermissionCallback callback);
}
