package com.ixtavio.mobad.notice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.widget.RemoteViews;

import com.ixtavio.mobad.notification.NotificationConfig;
import com.ixtavio.mobad.notification.NotificationController;
import com.ixtavio.mobad.notification.NotificationHandler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** A download's progress is posted, updated under the same id, and cancelled. */
@RunWith(RobolectricTestRunner.class)
public class DownloadNotificationTest {
    @Test
    public void progressIsPostedUpdatedAndCancelled() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationController controller = new NotificationController(context,
                new NotificationConfig.NotificationConfigBuilder().setSmallIcon(android.R.drawable.stat_sys_download)
                        .setChannelId("download").setImportance(NotificationManager.IMPORTANCE_LOW).build());
        NotificationHandler.NotificationData data = new NotificationHandler.NotificationData();
        data.title = "game.apk";
        data.progressText = "10%";
        data.progress = 10;
        data.contentIntent = new Intent("open");
        data.buttonIntent = new Intent("pause");
        controller.show(7, data);
        data.progressText = "60%";
        data.progress = 60;
        controller.show(7, data);

        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertNotNull(shadowOf(manager).getNotification(7));
        controller.cancel(7);
        assertNull(shadowOf(manager).getNotification(7));
    }

    /** Repeated progress updates of one download send views of the same size, not ever larger ones. */
    @Test
    public void progressUpdatesDoNotGrowTheViews() {
        Context context = RuntimeEnvironment.getApplication();
        NotificationController controller = new NotificationController(context,
                new NotificationConfig.NotificationConfigBuilder().setSmallIcon(android.R.drawable.stat_sys_download)
                        .setChannelId("download").setImportance(NotificationManager.IMPORTANCE_LOW).build());
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationHandler.NotificationData data = new NotificationHandler.NotificationData();
        data.title = "game.apk";
        data.status = 102;
        data.contentIntent = new Intent("open");
        data.buttonIntent = new Intent("pause");
        List<Integer> sizes = new ArrayList<>();
        for (int progress = 20; progress < 25; progress++) {
            data.progress = progress;
            data.progressText = progress + "%";
            controller.show(7, data);
            sizes.add(parcelledSize(shadowOf(manager).getNotification(7).contentView));
        }
        assertEquals(sizes.get(0), sizes.get(4));
    }

    private static int parcelledSize(RemoteViews views) {
        Parcel parcel = Parcel.obtain();
        try {
            views.writeToParcel(parcel, 0);
            return parcel.dataSize();
        } finally {
            parcel.recycle();
        }
    }
}
