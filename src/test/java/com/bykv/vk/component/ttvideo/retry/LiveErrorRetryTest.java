package com.bykv.vk.component.ttvideo.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.bykv.vk.component.ttvideo.log.LiveError;
import com.bykv.vk.component.ttvideo.log.StatsRecorder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The live stream's error retry: backoff, dropped errors, upload budget, stall timeout. */
@RunWith(RobolectricTestRunner.class)
public class LiveErrorRetryTest {
    private final List<String> events = new ArrayList<>();
    private final StatsRecorder recorder = new StatsRecorder();

    private final LiveErrorRetry.RetryListener listener = new LiveErrorRetry.RetryListener() {
        public void onFailure(LiveError error) { events.add("failure " + error.code); }
        public void onRecovered() { events.add("recovered"); }
        public void onStopped() { events.add("stopped"); }
        public void onStateChanged(boolean tag) { events.add("state " + tag); }
    };

    private static void run(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    @Test
    public void errorsAreRetriedWithGrowingBackoff() {
        LiveErrorRetry retry = new LiveErrorRetry(listener, 30, 10000, recorder);
        retry.enable();
        retry.onError(new LiveError(-100008, "io", null), true);
        run(999);
        assertTrue(events.isEmpty());
        run(1);
        assertEquals(List.of("state false"), events);

        retry.onError(new LiveError(-100008, "io", null), true);
        run(3999);
        assertEquals(1, events.size());
        run(1);
        assertEquals(2, events.size());
        assertEquals(-100008, recorder.firstErrorCode);
        assertEquals(2, recorder.uploads.size());
    }

    @Test
    public void engineErrorWithoutItsCodeIsRetried() {
        LiveErrorRetry retry = new LiveErrorRetry(listener, 30, 10000, recorder);
        retry.enable();
        retry.onError(new LiveError(-100003, "engine", null), true);
        run(1000);
        assertEquals(List.of("state false"), events);
        assertEquals(1, recorder.uploads.size());
    }

    @Test
    public void disabledOrRepeatedStallErrorsAreDropped() {
        LiveErrorRetry retry = new LiveErrorRetry(listener, 30, 10000, recorder);
        retry.onError(new LiveError(-100008, "io", null), true);
        retry.enable();
        retry.onError(new LiveError(-100008, "io", null), true);
        retry.onError(new LiveError(-100016, "stall", null), true);
        run(20000);
        assertEquals(List.of("state false"), events);
        assertEquals(1, recorder.uploads.size());

        retry.reset();
        retry.onError(new LiveError(-100016, "stall", null), true);
        assertEquals(2, recorder.uploads.size());
    }

    @Test
    public void atMostSevenErrorsAreUploadedUntilReset() {
        LiveErrorRetry retry = new LiveErrorRetry(listener, 30, 10000, recorder);
        retry.enable();
        for (int i = 0; i < 9; i++) {
            retry.onError(new LiveError(-100002, "e" + i, null), true);
        }
        assertEquals(7, recorder.uploads.size());
        retry.reset();
        retry.onError(new LiveError(-100002, "again", null), true);
        assertEquals(8, recorder.uploads.size());
    }

    @Test
    public void stalledPlaybackFailsOnceTheTimeoutHasPassed() {
        LiveErrorRetry retry = new LiveErrorRetry(listener, 0, 1000, recorder);
        retry.onPlayStateChanged(true, true);
        assertEquals(List.of("state true"), events);
        run(5000);
        assertEquals(List.of("state true", "failure -100007"), events);
        assertTrue(recorder.errorCodes.contains(-100018));
    }
}
