package com.ixtavio.cmn;

import static org.junit.Assert.assertTrue;

import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.threads.GlobalExecutor;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The shared pools run every task, the primary pool's overflow on its fallback. */
@RunWith(RobolectricTestRunner.class)
public class ExecutorTest {

    @Test
    public void overflowOfPrimaryPoolStillRuns() throws Exception {
        CountDownLatch release = new CountDownLatch(1);
        CountDownLatch done = new CountDownLatch(26);
        for (int i = 0; i < 25; i++) {
            ExecutorHolder.execute(() -> {
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    return;
                }
                done.countDown();
            });
        }
        GlobalExecutor.execute(done::countDown);
        release.countDown();
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }
}
