package com.bykv.vk.openvk.core.widget.webclient;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.webkit.WebView;

import com.bykv.vk.openvk.core.AdWebBridge;
import com.bykv.vk.openvk.core.model.AdInfo;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A reward page keeps its web links and, once its bridge is gone, every navigation. */
@RunWith(RobolectricTestRunner.class)
public class RewardWebViewClientTest {

    @Test
    public void webLinksStayInPageUntilBridgeIsDestroyed() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdWebBridge bridge = new AdWebBridge(activity).setAdInfo(new AdInfo(new JSONObject().put("ad_id", "9")));
        RewardWebViewClient client = new RewardWebViewClient(activity, bridge, "tag");
        WebView view = new WebView(activity);
        assertFalse(client.shouldOverrideUrlLoading(view, "https://example.com/next.html"));
        bridge.onDestroy();
        assertTrue(client.shouldOverrideUrlLoading(view, "https://example.com/next.html"));
    }
}
