package com.ixtavio.mobad;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixtavio.cmn.func.http.api.config.SslSettings;
import com.ixtavio.cmn.func.http.OkHttpRequester;
import com.ixtavio.cmn.func.http.impl.util.ConfigUtils;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.loader.AdCacheManager;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;

import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;

/**
 * Helpers of the SDK tests: waiting for background work, the texts a view shows, an image ad, and
 * the HTTP client's name resolution of the ad SDK core pointed at the loopback address, so no
 * request of a test leaves the machine.
 */
public final class SdkTestSupport {
    private SdkTestSupport() {
    }

    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Adds the texts of the view's TextViews to out, depth first. */
    public static void texts(View view, List<String> out) {
        if (view instanceof TextView) {
            out.add(String.valueOf(((TextView) view).getText()));
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** An image ad of posId as the ad server sends it (nothing serves its image). */
    public static AdBundle imageAd(String posId, String adId, String title) {
        AdInfo2.ActionType web = AdInfo2.ActionType.WEB_PAGE;
        List<AdSource> image = Collections.singletonList(
                new AdSource("http://127.0.0.1/" + adId + ".png", null, null, null));
        AdInfo2 info = new AdInfo2.Builder().adId(adId).adType(AdInfo2.AdType.IMAGE).interactionType(web)
                .clickType(web).openType(web).deepLinkType(web).installType(web).sources(new ArrayList<>(image))
                .images(new ArrayList<>(image)).title(title).targetUrl("http://127.0.0.1/landing/" + adId).build();
        return new AdBundle.Builder().adInfos(new ArrayList<>(Collections.singletonList(info))).posId(posId)
                .traceId(adId + "-trace").build();
    }

    /** Keeps a reply's ads for the position and waits until the cache gives the reply back. */
    public static void keep(AdCacheManager cache, String posId, AdResponse reply, List<AdBundle> bundles)
            throws InterruptedException {
        cache.saveAd(posId, reply, bundles);
        waitFor(() -> {
            try {
                return cache.loadAd(posId) != null;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * The client is built afresh with these settings (an earlier test may have built it); the
     * names asked for are counted.
     */
    public static List<String> resolveToLoopback() throws Exception {
        List<String> asked = new CopyOnWriteArrayList<>();
        SslSettings settings = new SslSettings();
        settings.connectTimeout = 2000;
        settings.readTimeout = 2000;
        settings.dns = host -> {
            asked.add(host);
            return Collections.singletonList(InetAddress.getByName("127.0.0.1"));
        };
        ConfigUtils.setSslSettings(settings);
        clear(HttpClient.class, "instance");
        clear(OkHttpRequester.class, "sharedClient");
        return asked;
    }

    /**
     * Drops a process-wide instance (or shared client), so the next use starts as at the app's start.
     */
    public static void clear(Class<?> type, String field) throws Exception {
        Field declared = type.getDeclaredField(field);
        declared.setAccessible(true);
        declared.set(null, null);
    }
}
