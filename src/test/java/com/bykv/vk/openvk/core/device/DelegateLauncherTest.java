package com.bykv.vk.openvk.core.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bykv.vk.openvk.TTAppContextHolder;
import com.bykv.vk.openvk.core.activity.base.TTDelegateActivity;
import com.bykv.vk.openvk.core.download.DownloadFactory;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.ss.android.downloadlib.DownloadInfoProvider;
import com.ss.android.socialbase.downloader.LocalFileServer;
import com.ss.android.socialbase.downloader.downloader.DownloadService;
import com.ss.android.socialbase.downloader.downloader.DownloaderBuilder;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** Delegate dialogs: a dialog opened for an id answers that id's callback once; a download ad's confirmed dialog downloads its app. */
@RunWith(RobolectricTestRunner.class)
public class DelegateLauncherTest {
    private final List<String> answers = new ArrayList<>();

    private TTDelegateActivity startedActivity() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = shadowOf(app).getNextStartedActivity();
        return Robolectric.buildActivity(TTDelegateActivity.class, intent).setup().get();
    }

    @Test
    public void dialogButtonAnswersItsCallbackOnce() {
        DelegateLauncher.openWithCallbackAndSubtitle(RuntimeEnvironment.getApplication(), "ad-7", "Install?", "demo.apk",
                new DelegateLauncher.DelegateCallback() {
                    @Override
                    public void onPrimary() {
                        answers.add("primary");
                    }

                    @Override
                    public void onSecondary() {
                        answers.add("secondary");
                    }

                    @Override
                    public void onTertiary() {
                        answers.add("tertiary");
                    }
                });
        TTDelegateActivity activity = startedActivity();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("demo.apk", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        DelegateLauncher.dispatchPrimary("ad-7");

        assertEquals("[secondary]", answers.toString());
        assertEquals(true, activity.isFinishing());
    }

    @Test
    public void confirmedDownloadDialogDownloadsTheApp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        new DownloaderBuilder(app).build();
        ServiceController<DownloadService> service = Robolectric.buildService(DownloadService.class).create().startCommand(0, 1);
        try (LocalFileServer server = new LocalFileServer(8 * 1024)) {
            AdInfo ad = new AdInfo(new JSONObject().put("id", "ad-9").put("interaction_type", 4)
                    .put("app", new JSONObject().put("app_name", "Game").put("download_url", server.url("/game.apk"))));
            DownloadFactory.create(app, ad, "test_source").start();
            startedActivity();
            ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            File file = new File(DownloadInfoProvider.getSavePath(app), "Game.apk");
            for (int i = 0; i < 200 && !file.exists(); i++) {
                Thread.sleep(100);
            }
            assertArrayEquals(server.body, Files.readAllBytes(file.toPath()));
        } finally {
            service.destroy();
        }
    }

    @Test
    public void refusedPermissionComesBackAsResult() {
        TTAppContextHolder.setContext(RuntimeEnvironment.getApplication());
        String[] permissions = {Manifest.permission.CAMERA};
        RemoteDispatcher.startActivityWithCallback("perm-1", permissions, new RemoteDispatcher.Callback2() {
            @Override
            public void onFinish() {
                answers.add("granted");
            }

            @Override
            public void onFinishWithResult(String result) {
                answers.add("refused " + result);
            }
        });
        TTDelegateActivity activity = startedActivity();

        activity.onRequestPermissionsResult(1, permissions, new int[]{PackageManager.PERMISSION_DENIED});

        assertEquals("[refused " + Manifest.permission.CAMERA + "]", answers.toString());
    }
}
