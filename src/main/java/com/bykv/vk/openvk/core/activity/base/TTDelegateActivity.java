package com.bykv.vk.openvk.core.activity.base;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.device.DelegateLauncher;
import com.bykv.vk.openvk.core.device.RemoteDispatcher;

/**
 * The SDK's see-through activity for what needs an activity of its own: a delegate dialog (its
 * buttons answer DelegateLauncher's callback under the dialog's id) or a permission request
 * (answered through RemoteDispatcher under its key).
 */
public class TTDelegateActivity extends Activity {
    private static final String EXTRA_ID = "delegate_id";
    private static final String EXTRA_TITLE = "delegate_title";
    private static final String EXTRA_MESSAGE = "delegate_message";
    private static final String EXTRA_PERMISSIONS = "delegate_permissions";

    private String id;
    private boolean answered;

    public static void start(Context context, String id) {
        launch(context, id, null, null, null);
    }

    public static void startForAd(Context context, String key) {
        launch(context, key, null, null, null);
    }

    /** Asks for the permissions; the key's callback gets onFinish when all are granted, else the first refused one. */
    public static void start(String key, String[] permissions) {
        launch(AppContextHolder.getContext(), key, null, null, permissions);
    }

    public static void startWithMode(Context context, String id, String title, int mode) {
        launch(context, id, title, null, null);
    }

    public static void startFull(Context context, String id, String title, String subtitle, String content, String extra) {
        launch(context, id, title, TextUtils.isEmpty(content) ? subtitle : content, null);
    }

    public static void startWithSubtitle(Context context, String id, String title, String subtitle) {
        launch(context, id, title, subtitle, null);
    }

    public static void startSecondary(Context context, String id, String title, String subtitle) {
        launch(context, id, title, subtitle, null);
    }

    public static void startWithFlag(Context context, String id, String title, String extra, boolean flag, int mode) {
        launch(context, id, title, null, null);
    }

    private static void launch(Context context, String id, String title, String message, String[] permissions) {
        if (context == null) {
            context = AppContextHolder.getContext();
        }
        Intent intent = new Intent(context, TTDelegateActivity.class)
                .putExtra(EXTRA_ID, id)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_MESSAGE, message)
                .putExtra(EXTRA_PERMISSIONS, permissions);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        id = intent.getStringExtra(EXTRA_ID);
        String[] permissions = intent.getStringArrayExtra(EXTRA_PERMISSIONS);
        if (permissions != null) {
            requestPermissions(permissions, 1);
            return;
        }
        new AlertDialog.Builder(this)
                .setTitle(intent.getStringExtra(EXTRA_TITLE))
                .setMessage(intent.getStringExtra(EXTRA_MESSAGE))
                .setPositiveButton(android.R.string.ok, (dialog, which) -> answer(1))
                .setNegativeButton(android.R.string.cancel, (dialog, which) -> answer(2))
                .setOnCancelListener(dialog -> answer(3))
                .setOnDismissListener(dialog -> finish())
                .show();
    }

    private void answer(int action) {
        if (answered) {
            return;
        }
        answered = true;
        if (action == 1) {
            DelegateLauncher.dispatchPrimary(id);
        } else if (action == 2) {
            DelegateLauncher.dispatchSecondary(id);
        } else {
            DelegateLauncher.dispatchTertiary(id);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        String refused = null;
        String[] asked = permissions.length == 0 ? getIntent().getStringArrayExtra(EXTRA_PERMISSIONS) : permissions;
        for (int i = 0; asked != null && i < asked.length && refused == null; i++) {
            if (i >= grantResults.length || grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                refused = asked[i];
            }
        }
        if (refused == null) {
            RemoteDispatcher.dispatchCallback(id);
        } else {
            RemoteDispatcher.dispatchResult(id, refused);
        }
        finish();
    }
}
