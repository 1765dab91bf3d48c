package com.bykv.vk.openvk.core.listener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bykv.vk.openvk.TTFullVideoObject;
import com.bykv.vk.openvk.TTVfNative;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** Callbacks made off the main thread reach the delegate on the main thread, with a message. */
@RunWith(RobolectricTestRunner.class)
public class MainThreadListenerTest {
    @Test
    public void backgroundCallbacksArePostedToMainThread() throws Exception {
        final List<String> calls = new ArrayList<>();
        final TTVfNative.FullScreenVideoAdListener listener = new MainThreadFullScreenVideoListener(
                new TTVfNative.FullScreenVideoAdListener() {
                    private void record(String call) {
                        assertTrue(Looper.myLooper() == Looper.getMainLooper());
                        calls.add(call);
                    }

                    public void onError(int code, String message) {
                        assertNotNull(message);
                        record("error " + code);
                    }

                    public void onFullVideoVsLoad(TTFullVideoObject ad) {
                        record("load");
                    }

                    public void onFullVideoCached() {
                        record("cached");
                    }

                    public void onFullVideoCached(TTFullVideoObject ad) {
                        record("cached ad");
                    }
                });
        Thread worker = new Thread(() -> {
            listener.onError(7, null);
            listener.onFullVideoVsLoad(null);
            listener.onFullVideoCached(null);
        });
        worker.start();
        worker.join();
        assertTrue(calls.isEmpty());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("error 7", "load", "cached ad"), calls);
    }
}
