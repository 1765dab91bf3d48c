package com.ralnotor;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.os.Looper;

import com.gameapp.util.HWCData;
import com.ralnotor.mgndlgnh.CommonDialog;
import com.ralnotor.skl.GameSplashActivity;
import com.ralnotor.tzvbs.ValueDealUtil;
import com.ralnotor.util.CrashHandler2;
import com.ralnotor.util.SPUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AppLaunchTest {
    /** The application's onCreate starts the manager, which registers the crash handler. */
    @Test
    public void bootstrapRegistersCrashHandler() {
        assertSame(CrashHandler2.getInstance(), Thread.getDefaultUncaughtExceptionHandler());
    }

    /**
     * The launcher goes to the consent step; without the config asset (its name is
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

    /** A refusal still leads to the channel login, the config value, and the splash. */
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

    /** The data wipe (the config value that asks for it is hidden): the app's stored data goes, from disk and from the running app. */
    @Test
    public void dataWipeClearsAppData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        File file = new File(app.getFilesDir(), "save.dat");
        assertTrue(file.createNewFile());
        SPUtil.putValue(app, "level", 3);
        new HWCData(app).clearAllDataOfApplication(null);
        assertFalse(file.exists());
        assertEquals(0, new File(app.getFilesDir().getParentFile(), "shared_prefs").list().length);
        assertEquals(0, SPUtil.getValue(app, "level", 0));
    }

    /** The privacy page's link check gives up on a host that accepts but never answers. */
    @Test
    public void linkCheckEndsOnSilentHost() throws Exception {
        try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            CommonDialog dialog = new CommonDialog(Robolectric.buildActivity(Activity.class).setup().get(), 0);
            String link = "http://127.0.0.1:" + silent.getLocalPort() + "/";
            boolean[] valid = {true};
            Thread check = new Thread(() -> valid[0] = dialog.isValid(link));
            check.setDaemon(true);
            check.start();
            check.join(20000);
            assertFalse(check.isAlive());
            assertFalse(valid[0]);
        }
    }
}
