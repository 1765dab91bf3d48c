package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.ixtavio.cmn.an.transactivity.api.TransActivity;
import com.ixtavio.cmn.an.transactivity.api.TransActivityLauncher;
import com.ixtavio.cmn.market.jump.transact.StoreJumpTransaction;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/** The store jump from a non-activity context runs in the transparent activity. */
@RunWith(RobolectricTestRunner.class)
public class MarketJumpTest {

    @Test
    public void storeJumpRunsInTransActivityAndCloses() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(TransActivityLauncher.start(app, new StoreJumpTransaction("com.example.game")));

        Intent started = Shadows.shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(TransActivity.class.getName(), started.getComponent().getClassName());

        TransActivity activity = Robolectric.buildActivity(TransActivity.class, started).create().get();
        assertTrue(activity.isFinishing());
    }
}
