package com.bykv.vk.openvk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Init, then loads from the local ad stand-in, answered on the main thread. */
@RunWith(RobolectricTestRunner.class)
public class AdApiTest {
    private final List<String> events = new ArrayList<>();

    @After
    public void tearDown() {
        LocalAdSource.clear();
    }

    private void await(int count) throws InterruptedException {
        for (int i = 0; i < 200 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void record(String event) {
        assertTrue(Looper.myLooper() == Looper.getMainLooper());
        events.add(event);
    }

    @Test
    public void initLoadsAndShowsAdsFromStandIn() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        TTVfSdk.init(context, new TTVfConfig.Builder().appId("5001").appName("demo").build(), new TTVfSdk.InitCallback() {
            @Override
            public void success() {
                events.add("init");
            }

            @Override
            public void fail(int code, String message) {
                events.add("fail " + code);
            }
        });
        assertTrue(TTVfSdk.isInitSuccess());
        assertNotNull(com.bykv.vk.image.cache.ImageLoader2.getInstance());
        LocalAdSource.put("rv", new JSONObject().put("title", "Reward").put("video_duration", 3).put("reward_amount", 5));
        LocalAdSource.put("feed", new JSONObject().put("title", "A"), new JSONObject().put("title", "B"), new JSONObject());
        TTVfNative vfNative = TTVfSdk.getVfManager().createVfNative(context);
        final TTRdVideoObject[] reward = new TTRdVideoObject[1];
        vfNative.loadRdVideoVr(new VfSlot.Builder().setCodeId("rv").build(), new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                record("error " + code);
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                reward[0] = ad;
                record("reward loaded");
            }

            @Override
            public void onRdVideoCached() {
            }

            @Override
            public void onRdVideoCached(TTRdVideoObject ad) {
            }
        });
        await(2);
        vfNative.loadVfList(new VfSlot.Builder().setCodeId("feed").setAdCount(2).build(), new TTVfNative.VfListListener() {
            @Override
            public void onError(int code, String message) {
                record("error " + code);
            }

            @Override
            public void onVfListLoad(List<TTVfObject> ads) {
                record("list " + ads.size() + " " + ads.get(1).getTitle());
            }
        });
        await(3);
        vfNative.loadSphVs(new VfSlot.Builder().setCodeId("none").build(), new TTVfNative.SphVfListener() {
            @Override
            public void onError(int code, String message) {
                record("error " + code);
            }

            @Override
            public void onSphVsLoad(TTSphObject ad) {
                record("splash");
            }

            @Override
            public void onTimeout() {
                record("timeout");
            }
        }, 3000);
        await(4);
        assertEquals(List.of("init", "reward loaded", "list 2 B", "error " + LocalAdSource.NO_FILL), events);

        events.clear();
        reward[0].setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
            public void onShow() { record("show"); }
            public void onVideoBarClick() { record("click"); }
            public void onClose() { record("close"); }
            public void onVideoComplete() { record("complete"); }
            public void onVideoError() { record("video error"); }
            public void onRdVerify(boolean verify, int amount, String name, int code, String msg) { record("reward " + amount); }
            public void onSkippedVideo() { record("skip"); }
        });
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        reward[0].showRdVideoVr(activity);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNotNull(ShadowDialog.getLatestDialog());
        ShadowDialog.getLatestDialog().dismiss();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("show", "complete", "reward 5", "close"), events);
    }
}
