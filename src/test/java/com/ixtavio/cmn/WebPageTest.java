package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.ixtavio.cmn.biz.web.WebPageParams;
import com.ixtavio.cmn.biz.webpage.WebPageView;

import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

/** The web page widget builds its views, loads the URL in its WebView and reports close. */
@RunWith(RobolectricTestRunner.class)
public class WebPageTest {

    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                WebView found = findWebView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void loadsUrlAndReportsClose() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AtomicInteger closed = new AtomicInteger();
        WebPageParams params = new WebPageParams();
        params.closeCallback = closed::incrementAndGet;

        WebPageView page = new WebPageView(activity, params, true);
        WebView webView = findWebView(page.getView());
        assertNotNull(webView);
        page.loadUrl("http://127.0.0.1:9/landing.html");
        assertEquals("http://127.0.0.1:9/landing.html", Shadows.shadowOf(webView).getLastLoadedUrl());
        page.notifyClose();
        assertEquals(1, closed.get());
    }
}
