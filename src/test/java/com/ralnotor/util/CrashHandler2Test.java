package com.ralnotor.util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class CrashHandler2Test {
    /**
     * A crash on a worker thread is caught; with no class to restart stored (its key is
     * hidden) the handler shows the trace in its toasts and writes no file.
     */
    @Test
    public void crashIsShownInToasts() throws Exception {
        Thread worker = new Thread(() -> CrashHandler2.getInstance()
                .uncaughtException(Thread.currentThread(), new IllegalStateException("boom")));
        worker.setDaemon(true);
        worker.start();
        for (int i = 0; i < 100 && ShadowToast.shownToastCount() < 4; i++) {
            Thread.sleep(50);
        }
        assertEquals(4, ShadowToast.shownToastCount());
        assertTrue(ShadowToast.getTextOfLatestToast().contains("boom"));
        assertEquals(0, RuntimeEnvironment.getApplication().getFilesDir().list().length);
    }
}
