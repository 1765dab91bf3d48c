package com.talsanor.component.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.bykv.vk.openvk.LocalAdSource;
import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.bykv.vk.openvk.core.component.reward.FullVideoLoadManager;
import com.bykv.vk.openvk.core.component.reward.RdVideoLoadManager;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The rewarded load relay, bound at once or late, over the ad API stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RewardVideoAdWrapperTest {
    private final List<String> events = new ArrayList<>();
    private final List<Object> ads = new ArrayList<>();
    private Context context;

    private final RdVideoAdListener listener = new RdVideoAdListener() {
        @Override
        public void onAdLoaded(TTRdVideoObject ad) {
            assertSame(Looper.getMainLooper(), Looper.myLooper());
            events.add("loaded");
            ads.add(ad);
        }

        @Override
        public void onCached() {
            events.add("cached");
        }

        @Override
        public void onCachedWithAd(TTRdVideoObject ad) {
            events.add("cached with ad");
            ads.add(ad);
        }

        @Override
        public void onError(int code, String message) {
            events.add("error " + code + " " + message);
        }
    };

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        TTVfSdk.init(context, new TTVfConfig.Builder().appId("5001").build(), null);
    }

    @After
    public void tearDown() {
        LocalAdSource.clear();
    }

    private void awaitMain(int count) throws InterruptedException {
        for (int i = 0; i < 300 && events.size() < count; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private TTRdVideoObject load(RewardVideoAdWrapper wrapper) throws Exception {
        LocalAdSource.put("rv", new JSONObject().put("title", "Reward").put("video_duration", 3));
        final TTRdVideoObject[] loaded = new TTRdVideoObject[1];
        TTVfNative vfNative = TTVfSdk.getVfManager().createVfNative(context);
        vfNative.loadRdVideoVr(new VfSlot.Builder().setCodeId("rv").build(), new TTVfNative.RdVideoVfListener() {
            @Override
            public void onError(int code, String message) {
                wrapper.onError(code, message);
            }

            @Override
            public void onRdVideoVrLoad(TTRdVideoObject ad) {
                loaded[0] = ad;
                wrapper.onRdVideoVrLoad(ad);
            }

            @Override
            public void onRdVideoCached() {
                wrapper.onRdVideoCached();
            }

            @Override
            public void onRdVideoCached(TTRdVideoObject ad) {
                wrapper.onRdVideoCached(ad);
                events.add("done");
            }
        });
        awaitMain(1);
        return loaded[0];
    }

    @Test
    public void relaysLoadToListenerOnMainThread() throws Exception {
        LocalAdSource.put("rv", new JSONObject().put("title", "Reward").put("video_duration", 3));
        TTVfNative vfNative = TTVfSdk.getVfManager().createVfNative(context);
        vfNative.loadRdVideoVr(new VfSlot.Builder().setCodeId("rv").build(), new RewardVideoAdWrapper(listener));
        awaitMain(3);
        assertEquals(List.of("loaded", "cached", "cached with ad"), events);
        assertSame(ads.get(0), ads.get(1));
        assertFalse(RdVideoLoadManager.getInstance(context).isLoading());
    }

    @Test
    public void lateListenerGetsStashedLoadReplayedBeforeCachedAd() throws Exception {
        RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(null);
        TTRdVideoObject ad = load(wrapper);
        assertEquals(List.of("done"), events);

        assertTrue(wrapper.bindAd(listener, new VfSlot.Builder().setCodeId("rv").build()));
        wrapper.onRdVideoCached(ad);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("done", "loaded", "cached", "cached with ad"), events);
        assertSame(ad, ads.get(0));
    }

    @Test
    public void secondBindIsRefusedAndErrorFinishesOnlyTheRewardedLoad() {
        RewardVideoAdWrapper wrapper = new RewardVideoAdWrapper(listener);
        assertFalse(wrapper.bindAd(new RdVideoAdListener() {
            @Override
            public void onAdLoaded(TTRdVideoObject ad) {
            }

            @Override
            public void onCached() {
            }

            @Override
            public void onCachedWithAd(TTRdVideoObject ad) {
            }

            @Override
            public void onError(int code, String message) {
                events.add("other listener");
            }
        }, null));
        assertSame(listener, wrapper.getListener());

        RdVideoLoadManager.getInstance(context).startLoading();
        FullVideoLoadManager.getInstance(context).startLoading();
        wrapper.onError(20001, "no ad");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error 20001 no ad"), events);
        assertFalse(RdVideoLoadManager.getInstance(context).isLoading());
        assertTrue(FullVideoLoadManager.getInstance(context).isLoading());
        FullVideoLoadManager.getInstance(context).finishLoading();
    }
}
