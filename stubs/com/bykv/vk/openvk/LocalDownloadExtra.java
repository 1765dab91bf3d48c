// Stand-in: the bykv ad SDK core's download extra (the core is not in the project). Shows the glue's dialogs as
// plain AlertDialogs, runs its requests with HttpURLConnection off the main thread and answers permission checks
// from the app's grants; it keeps no settings, event log or reports of its own.
package com.bykv.vk.openvk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;

import com.bykv.vk.openvk.downloadnew.core.DownloadExtra;
import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.model.DownloadEventModel;
import com.ss.android.download.api.ui.dialog.AlertDialogBuilder;
import com.ss.android.sdk.core.config.DownloadCallback;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class LocalDownloadExtra implements DownloadExtra {
    static final LocalDownloadExtra INSTANCE = new LocalDownloadExtra();
    private static final ExecutorService NETWORK = Executors.newSingleThreadExecutor();
    private volatile String downloadPath;

    @Override
    public String getDownloadPath(boolean debug) {
        return downloadPath;
    }

    @Override
    public void setDownloadPath(String path) {
        downloadPath = path;
    }

    @Override
    public JSONObject getSettings() {
        return new JSONObject();
    }

    @Override
    public TTDownloadEventLogger getEventLogger() {
        return null;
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
    }

    @Override
    public AlertDialog showDialog(Activity activity, boolean isType1, AlertDialogBuilder.Model model) {
        return show(activity, model);
    }

    @Override
    public void showDialog(WeakReference<Context> context, boolean isType1, AlertDialogBuilder.Model model) {
        Context target = context.get();
        if (target != null) {
            show(target, model);
        }
    }

    private AlertDialog show(Context context, AlertDialogBuilder.Model model) {
        AlertDialog dialog = new AlertDialog.Builder(context).setTitle(model.title).setMessage(model.message)
                .setIcon(model.icon)
                .setPositiveButton(model.positiveText, (d, which) -> model.listener.onPositiveClick(d))
                .setNegativeButton(model.negativeText, (d, which) -> model.listener.onNegativeClick(d))
                .setOnCancelListener(d -> model.listener.onCancel(d)).create();
        dialog.show();
        return dialog;
    }

    @Override
    public void request(int method, String url, Map<String, Object> params, DownloadCallback callback) {
        StringBuilder query = new StringBuilder();
        try {
            if (params != null) {
                for (Map.Entry<String, Object> entry : params.entrySet()) {
                    query.append(query.length() == 0 ? "" : "&").append(URLEncoder.encode(entry.getKey(), "UTF-8"))
                            .append('=').append(URLEncoder.encode(String.valueOf(entry.getValue()), "UTF-8"));
                }
            }
        } catch (Exception e) {
            callback.onError(e);
            return;
        }
        // method 1 posts the parameters as a form, 0 sends them in the query
        if (method == 1) {
            send(url, query.toString().getBytes(), "application/x-www-form-urlencoded", callback);
        } else {
            send(query.length() == 0 ? url : url + (url.contains("?") ? "&" : "?") + query, null, null, callback);
        }
    }

    @Override
    public void postBody(String url, byte[] data, String contentType, DownloadCallback callback) {
        send(url, data, contentType, callback);
    }

    private void send(String url, byte[] body, String contentType, DownloadCallback callback) {
        NETWORK.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                if (body != null) {
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", contentType);
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body);
                    }
                }
                ByteArrayOutputStream content = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        content.write(buffer, 0, n);
                    }
                }
                callback.onResponse(content.toString("UTF-8"));
            } catch (Exception e) {
                callback.onError(e);
            }
        });
    }

    @Override
    public boolean hasPermission(Context context, String permission) {
        return context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    /** The SDK core's request screen is not here: held permissions pass, the first one missing is denied. */
    @Override
    public void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
        for (String permission : permissions) {
            if (!hasPermission(activity, permission)) {
                callback.onDenied(permission);
                return;
            }
        }
        callback.onGranted();
    }
}
