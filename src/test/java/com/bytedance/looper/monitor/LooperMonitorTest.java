package com.bytedance.looper.monitor;

import static org.junit.Assert.assertEquals;

import android.os.Looper;
import android.util.Printer;

import com.bykv.vk.openvk.TTVfConfig;
import com.bykv.vk.openvk.TTVfSdk;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.time.Duration;

/** The monitor the SDK's start installs records a main-looper message spanning a tick as a jank sample. */
@RunWith(RobolectricTestRunner.class)
public class LooperMonitorTest {
    private static void elapse(long millis) throws InterruptedException {
        ShadowSystemClock.advanceBy(Duration.ofMillis(millis));
        Thread.sleep(150);
    }

    @Test
    public void slowMessageIsSampled() throws Exception {
        TTVfSdk.init(RuntimeEnvironment.getApplication(), new TTVfConfig.Builder().appId("5001").build(), null);
        // Robolectric's looper does not print its dispatch log, so the test prints it as Looper.loop does.
        Field logging = Looper.class.getDeclaredField("mLogging");
        logging.setAccessible(true);
        Printer printer = (Printer) logging.get(Looper.getMainLooper());
        printer.println(">>>>> Dispatching to Handler (a) null: 1");
        elapse(100);
        printer.println("<<<<< Finished to Handler (a) null");
        printer.println(">>>>> Dispatching to Handler (b) null: 2");
        elapse(100);
        printer.println("<<<<< Finished to Handler (b) null");
        JSONArray samples = LooperMonitor.dumpSamples();
        assertEquals(samples.toString(), 1, samples.length());
    }
}
