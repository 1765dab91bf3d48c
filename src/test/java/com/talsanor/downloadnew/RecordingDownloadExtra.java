package com.talsanor.downloadnew;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;

import com.bykv.vk.openvk.TTDownloadEventLogger;
import com.bykv.vk.openvk.downloadnew.core.DownloadExtra;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.sdk.core.config.DownloadCallback;

import org.json.JSONObject;

import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/** Test helper: the SDK's extra as the plainest host gives it; records what it gets and answers each dialog with one button. */
public class RecordingDownloadExtra implements DownloadExtra {
    public final List<AlertDialogBuilder.Model> dialogs = new CopyOnWriteArrayList<>();
    public final List<JSONObject> loggedEvents = new CopyOnWriteArrayList<>();
    public final List<String> finishedPackages = new CopyOnWriteArrayList<>();
    /** true: each dialog is confirmed; false: declined. */
    public volatile boolean confirm = true;

    @Override
    public String getDownloadPath(boolean debug) {
        return null;
    }

    @Override
    public void setDownloadPath(String path) {
    }

    @Override
    public JSONObject getSettings() {
        return new JSONObject();
    }

    @Override
    public TTDownloadEventLogger getEventLogger() {
        return new TTDownloadEventLogger() {
            @Override
            public void onEvent(JSONObject event) {
                loggedEvents.add(event);
            }

            @Override
            public void onV3Event(JSONObject event) {
                loggedEvents.add(event);
            }

            @Override
            public boolean shouldFilterOpenSdkLog() {
                return false;
            }
        };
    }

    @Override
    public boolean isFiltered(String event) {
        return false;
    }

    @Override
    public void onAdEvent(DownloadEventModel event, boolean isDownloadEvent) {
    }

    @Override
    public void onDownloadFinish(JSONObject extra, String packageName) {
        finishedPackages.add(packageName);
    }

    @Override
    public AlertDialog showDialog(Activity activity, boolean isType1, AlertDialogBuilder.Model model) {
        answer(model);
        return null;
    }

    @Override
    public void showDialog(WeakReference<Context> context, boolean isType1, AlertDialogBuilder.Model model) {
        answer(model);
    }

    private void answer(AlertDialogBuilder.Model model) {
        dialogs.add(model);
        if (confirm) {
            model.listener.onPositiveClick(new android.app.Dialog(model.context));
        } else {
            model.listener.onNegativeClick(new android.app.Dialog(model.context));
        }
    }

    @Override
    public void request(int method, String url, Map<String, Object> params, DownloadCallback callback) {
    }

    @Override
    public void postBody(String url, byte[] data, String contentType, DownloadCallback callback) {
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        return true;
    }

    @Override
    public void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        callback.onGranted();
    }
}
