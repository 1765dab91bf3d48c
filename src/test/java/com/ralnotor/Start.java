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
 * The app's start in its host. Robolectric creates VelvaTraApplication; this launches
 * RequestPermActivity, answers the privacy dialog and the permission request as the arguments say,
 * starts each activity the app starts (and ends those it finishes), and prints each screen; the
 * engine stand-in prints each script sent to the game. A crash ends the app, as on a device.
 * Run: mvn -B -q test -Dtest=Start -Dagree=yes|no -Dgrant=yes|no
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    @Test
    public void start() {
        boolean agree = !"no".equals(System.getProperty("agree"));
        boolean grant = !"no".equals(System.getProperty("grant"));
        ActivityController<? extends Activity> screen = Robolectric.buildActivity(RequestPermActivity.class);
        Dialog answered = null;
        Object asked = null;
        try {
            System.out.println("[host] screen: " + screen.get().getClass().getName());
            screen.setup();
            for (int step = 0; step < 40; step++) {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
                Activity activity = screen.get();
                ShadowActivity shadow = shadowOf(activity);
                Dialog dialog = ShadowDialog.getLatestDialog();
                if (dialog != null && dialog != answered && dialog.isShowing()) {
                    answered = dialog;
                    System.out.println("[host] dialog " + dialog.getClass().getName() + ", agree: " + agree);
                    Object listener = dialog.getClass().getField("onClickBottomListener").get(dialog);
                    listener.getClass().getMethod(agree ? "onPositiveClick" : "onNegtiveClick").invoke(listener);
                }
                ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
                if (request != null && request != asked) {
                    asked = request;
                    String[] permissions = request.requestedPermissions;
                    System.out.println("[host] permissions " + Arrays.toString(permissions) + ", grant: " + grant);
                    int[] results = new int[permissions.length];
                    Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
                    if (grant) {
                        shadowOf(activity.getApplication()).grantPermissions(permissions);
                    }
                    activity.onRequestPermissionsResult(request.requestCode, permissions, results);
                }
                Intent next = shadow.getNextStartedActivity();
                if (activity.isFinishing()) {
                    screen.pause().stop().destroy();
                }
                if (next != null) {
                    screen = Robolectric.buildActivity(
                            Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                    System.out.println("[host] screen: " + next.getComponent().getClassName());
                    screen.setup();
                } else if (activity.isFinishing()) {
                    System.out.println("[host] no screen left: the app has ended");
                    return;
                }
            }
            System.out.println("[host] the app stays on " + screen.get().getClass().getName());
        } catch (Throwable crash) {
            System.out.println("[host] the app stopped on " + screen.get().getClass().getName() + ": " + crash);
        }
    }
}
