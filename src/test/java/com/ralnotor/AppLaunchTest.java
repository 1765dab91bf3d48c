package com.ralnotor;

import android.Manifest;
import android.os.Looper;

import com.ralnotor.skl.GameSplashActivity;
import com.ralnotor.tzvbs.ValueDealUtil;
import com.ralnotor.util.CrashHandler2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    /** Job 1: the application's onCreate starts the manager, which registers the crash handler. */
    @Test
    public void bootstrapRegistersCrashHandler() {
        assertSame(CrashHandler2.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    /**
     * Jobs 2, 3, 5: the launcher goes to the consent step; without the config asset (its name is
     * hidden) the privacy dialog is skipped and the lacking permissions are requested.
     */
    @Test
    public void launcherRequestsPermissions() {
        RequestPermActivity activity = Robolectric.buildActivity(RequestPermActivity.class).setup().get();
        assertNull(ShadowDialog.getLatestDialog());
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1024, request.requestCode);
        assertTrue(Arrays.asList(request.requestedPermissions).contains(Manifest.permission.READ_PHONE_STATE));
    }

    /** Jobs 5, 6: a refusal still leads to the channel login, the config value, and the splash. */
    @Test
    public void permissionAnswerLogsInAndStartsSplash() {
        RequestPermActivity activity = Robolectric.buildActivity(RequestPermActivity.class).setup().get();
        activity.onRequestPermissionsResult(1024, new String[]{Manifest.permission.READ_PHONE_STATE}, new int[]{-1});
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GameSplashActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
        assertNotNull(ValueDealUtil.getInstance().getRealValue());
    }
}
