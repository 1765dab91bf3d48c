package com.ixtavio.mobad;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.ixtavio.mobad.activity.VideoActivity;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * A loaded reward ad is launched into the video activity, the ad, its session and the
 * action type carried as extras (their keys are the SDK's own). launchVideo stops earlier, at the
 * launch-mode check in AdUtils (empty encoded table).
 */
@RunWith(RobolectricTestRunner.class)
public class VideoActivityLauncherTest {
    @Test
    public void aRewardAdIsLaunchedIntoTheVideoActivity() {
        Application app = RuntimeEnvironment.getApplication();
        AdItemData item = new AdItemData(null, new ArrayList<MaterialData>(), null, null, 0L, "session-9", "", null, 5);
        new VideoActivityLauncher().launch(app, item, null, 1, true, "session-9");

        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        Bundle extras = intent.getExtras();
        List<Object> values = new ArrayList<>();
        for (String key : extras.keySet()) {
            values.add(extras.get(key));
        }
        assertEquals(3, values.size());
        assertTrue(values.contains(item));
        assertTrue(values.contains("session-9"));
        assertTrue(values.contains(1));
    }
}
