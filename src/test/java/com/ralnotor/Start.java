package com.ralnotor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Arrays;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the app's start: Robolectric has created VelvaTraApplication; this launches
 * RequestPermActivity, answers the privacy dialog and the permission request as the arguments say
 * (-Dagree=yes|no, -Dgrant=yes|no), starts each activity the app starts, and prints each screen.
 * Run: mvn -B -q test -Dtest=Start -Dagree=yes -Dgrant=yes
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        boolean agree = !"no".equals(System.getProperty("agree"));
        boolean grant = !"no".equals(System.getProperty("grant"));
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(RequestPermActivity.class).setup();
        System.out.println("[host] screen: " + screen.get().getClass().getName());
        Dialog answered = null;
        Object asked = null;
        for (int step = 0; step < 60; step++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            Activity activity = screen.get();
            ShadowActivity shadow = shadowOf(activity);
            Dialog dialog = ShadowDialog.getLatestDialog();
            if (dialog != null && dialog != answered && dialog.isShowing()) {
                answered = dialog;
                System.out.println("[host] dialog: " + dialog.getClass().getName() + ", agree: " + agree);
                answer(dialog, agree);
            }
            ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
            if (request != null && request != asked) {
                asked = request;
                System.out.println("[host] permissions asked: " + Arrays.toString(request.requestedPermissions) + ", grant: " + grant);
                int[] results = new int[request.requestedPermissions.length];
                Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                if (grant) {
                    shadowOf(activity.getApplication()).grantPermissions(request.requestedPermissions);
                }
                activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
            }
            Intent next = shadow.getNextStartedActivity();
            if (next != null) {
                if (activity.isFinishing()) {
                    screen.pause().stop().destroy();
                }
                screen = Robolectric.buildActivity(classOf(next), next).setup();
                System.out.println("[host] screen: " + screen.get().getClass().getName());
            } else if (activity.isFinishing()) {
                screen.pause().stop().destroy();
                System.out.println("[host] " + activity.getClass().getName() + " finished: the app has no screen left");
                return;
            }
        }
        System.out.println("[host] stays on: " + screen.get().getClass().getName());
    }

    private static void answer(Dialog dialog, boolean agree) {
        System.out.println("[host] (no way to answer yet)");
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Activity> classOf(Intent intent) {
        try {
            return (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }
}
