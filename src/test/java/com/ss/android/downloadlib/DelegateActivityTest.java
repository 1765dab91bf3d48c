package com.ss.android.downloadlib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionChecker;
import com.ss.android.downloadlib.activity.TTDelegateActivity;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.helper.MessageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The delegate activity asks the host's permission checker and hands the answer to who asked, then closes. */
@RunWith(RobolectricTestRunner.class)
public class DelegateActivityTest {

    @Test
    public void permissionRequestReachesCheckerAndCaller() {
        Application app = RuntimeEnvironment.getApplication();
        AdConfig2.setContext(app);
        final List<String[]> asked = new ArrayList<>();
        AdConfig2.setPermissionChecker(new PermissionChecker() {
            @Override
            public void requestPermission(Activity activity, String[] permissions, PermissionCallback callback) {
                asked.add(permissions);
                callback.onDenied(permissions[0]);
            }

            @Override
            public void handlePermissionResult(Activity activity, int requestCode, String[] permissions, int[] results) {
            }
        });
        final List<String> denied = new ArrayList<>();
        MessageUtils.addCallback("storage for the game", new PermissionCallback() {
            @Override
            public void onGranted() {
            }

            @Override
            public void onDenied(String permission) {
                denied.add(permission);
            }
        });

        TTDelegateActivity.startPermissionRequest("storage for the game", new String[]{"android.permission.READ_EXTERNAL_STORAGE"});
        Intent intent = shadowOf(app).getNextStartedActivity();
        TTDelegateActivity activity = Robolectric.buildActivity(TTDelegateActivity.class, intent).setup().get();

        assertEquals(1, asked.size());
        assertArrayEquals(new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, asked.get(0));
        assertEquals(1, denied.size());
        assertEquals("android.permission.READ_EXTERNAL_STORAGE", denied.get(0));
        assertTrue(activity.isFinishing());
    }
}
