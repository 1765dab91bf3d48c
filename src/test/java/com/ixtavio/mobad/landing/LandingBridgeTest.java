package com.ixtavio.mobad.landing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.ixtavio.mobad.activity.webview.handler.WebBridge;
import com.ixtavio.mobad.activity.webview.link.UrlLauncher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The parts that run: a deep link opens the app that handles it, and the page's close reaches its callback. */
@RunWith(RobolectricTestRunner.class)
public class LandingBridgeTest {
    @Test
    public void deepLinkOpensHandlerAndCloseReachesCallback() {
        Application app = RuntimeEnvironment.getApplication();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("game://open?level=2"));
        ResolveInfo handler = new ResolveInfo();
        handler.activityInfo = new ActivityInfo();
        handler.activityInfo.packageName = "com.example.game";
        handler.activityInfo.name = "com.example.game.Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(view, handler);

        assertTrue(UrlLauncher.tryOpenApp(app, "game://open?level=2"));
        assertEquals("game://open?level=2", shadowOf(app).getNextStartedActivity().getDataString());

        final List<String> events = new ArrayList<>();
        WebBridge bridge = new WebBridge(app);
        bridge.setCloseCallback(() -> events.add("closed"));
        bridge.onPageClose();
        assertEquals("[closed]", events.toString());
    }
}
