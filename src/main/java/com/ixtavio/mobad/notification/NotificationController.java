/*
 * Posts and cancels download-progress notifications that use a custom RemoteViews layout. The
 * constructor prepares two reusable Notification templates from one config: a primary one for
 * ordinary updates and a secondary one, used for status 105, that also carries a delete intent.
 * show() picks the path from the status. Each path asks NotificationViewFactory for fresh views,
 * attaches click intents, stores the views in the views field and posts the matching template
 * under the notification id. shownIds records which ids already have pending intents, and cancel
 * and cancelAll clear that record, the system notifications and the view cache together.
 */
package com.ixtavio.mobad.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.service.ResourceUtil;

import java.util.HashSet;

public class NotificationController implements NotificationHandler {

    /**
     * Source data for decodeString. Each call site picks a segment and key to get a log tag, log
     * text, resource name, notification title or the system service name.
     */
    private static short[] encodedChars = {8545, 8544, 8571, 8550, 8553, 8550, 8556, 8558, 8571, 8550, 8544, 8545, 23330, 28830,
            19389, -30005, 24122, 26534, 22028, 32176, 18067, -30747, 3576, 3555, 3556, 3580, 3499, 3576, 3555, 3556,
            3580, 3525, 3556, 3583, 3554, 3565, 3554, 3560, 3562, 3583, 3554, 3556, 3557, 3528, 3562, 3557, 3560, 3566,
            3559, 3562, 3561, 3559, 3566, 3505, 9150, 9211, 9212, 9190, 9207, 9212, 9190, 9128, 4325, 4302, 4310, 4303,
            4301, 4302, 4288, 4293, 4335, 4302, 4309, 4296, 4295, 4296, 4290, 4288, 4309, 4296, 4302, 4303, 1593, 1554,
            1546, 1555, 1553, 1554, 1564, 1561, 1587, 1554, 1545, 1556, 1563, 1556, 1566, 1564, 1545, 1556, 1554, 1555,
            2380, 2381, 2400, 2370, 2381, 2368, 2374, 2383, 2402, 2383, 2383, 2413, 2380, 2391, 2378, 2373, 2378, 2368,
            2370, 2391, 2378, 2380, 2381, 9867, 9888, 9912, 9889, 9891, 9888, 9902, 9899, 9857, 9888, 9915, 9894, 9897,
            9894, 9900, 9902, 9915, 9894, 9888, 9889, 5862, 5863, 5834, 5864, 5863, 5866, 5868, 5861, 5831, 5862, 5885,
            5856, 5871, 5856, 5866, 5864, 5885, 5856, 5862, 5863, 8383, 8382, 8323, 8376, 8383, 8359, 8350, 8383, 8356,
            8377, 8374, 8377, 8371, 8369, 8356, 8377, 8383, 8382, 8432, 8372, 8383, 8359, 8382, 8380, 8383, 8369, 8372,
            8432, 8369, 8352, 8352, 8350, 8369, 8381, 8373, 8426, 9503, 9539, 9537, 9564, 9552, 9558, 9536, 9536, 9481,
            2583, 2632, 2639, 2650, 2639, 2638, 2632, 2680, 2644, 2655, 2654, 2561, 9470, 9429, 9421, 9428, 9430, 9429,
            9435, 9438, 9460, 9429, 9422, 9427, 9436, 9427, 9433, 9435, 9422, 9427, 9429, 9428, 53, 61, 14, 53, 52, 61,
            52, 37, 52, 14, 51, 37, 2567, 2575, 2620, 2560, 2583, 2577, 2575, 2620, 2561, 2583, 2075, 2070, 2595, 2594,
            2591, 2596, 2595, 2619, 2562, 2595, 2616, 2597, 2602, 2597, 2607, 2605, 2616, 2597, 2595, 2594, 2668, 2605,
            2600, 2600, 2668, 2600, 2595, 2619, 2594, 2592, 2595, 2605, 2600, 2668, 2592, 2597, 2623, 2616, 7908, 7909,
            7896, 7907, 7908, 7932, 7877, 7908, 7935, 7906, 7917, 7906, 7912, 7914, 7935, 7906, 7908, 7909, 7851, 7919,
            7908, 7932, 7909, 7911, 7908, 7914, 7919, 7851, 7914, 7931, 7931, 7877, 7914, 7910, 7918, 7857, 675, 767,
            765, 736, 748, 746, 764, 764, 693, 9284, 9243, 9244, 9225, 9244, 9245, 9243, 9259, 9223, 9228, 9229, 9298,
            2798, 2757, 2781, 2756, 2758, 2757, 2763, 2766, 2788, 2757, 2782, 2755, 2764, 2755, 2761, 2763, 2782, 2755,
            2757, 2756, 7653, 7661, 7646, 7653, 7652, 7661, 7652, 7669, 7652, 7646, 7651, 7669, 4937, 4929, 4978, 4942,
            4953, 4959, 4929, 4978, 4943, 4953, 4984, 4981, 8755, 8754, 8719, 8756, 8755, 8747, 8722, 8755, 8744, 8757,
            8762, 8757, 8767, 8765, 8744, 8757, 8755, 8754, 8828, 8765, 8760, 8760, 8828, 8760, 8755, 8747, 8754, 8752,
            8755, 8765, 8760, 8828, 8752, 8757, 8751, 8744};
    private Context context;
    private NotificationManager manager;
    /**
     * Holds the views from the latest build. The show methods assign it right before posting,
     * because showPrimary and showWithDeleteIntent read it instead of taking views as a parameter.
     */
    private RemoteViews views;
    /**
     * A scratch builder that each buildNotification call replaces; only its build results survive,
     * in the two templates.
     */
    private NotificationCompat.Builder builder;
    /**
     * The shared templates are reused on every post. Each post overwrites contentView, so a
     * template always carries the views of the most recent call.
     */
    private Notification primaryNotification;
    private Notification secondaryNotification;
    private NotificationViewFactory viewFactory;
    /**
     * Ids whose pending intents were created with the cancel-current flag; later updates of the
     * same id use update-current instead.
     */
    private HashSet<Integer> shownIds = new HashSet<>();

    /**
     * Returns end - start characters, each being the stored short at start + index XORed with key.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    @Override
    public void cancelAll() {
        // Clears the local id record, cancels every system notification, then drops all cached
        // views, so the next show of any id creates its pending intents afresh.
        Logger.debug(decodeString(82, 102, 1661), decodeString(102, 125, 2339));
        HashSet<Integer> hashSet = this.shownIds;
        if (hashSet != null) {
            hashSet.clear();
        }
        NotificationManager notificationManager = this.manager;
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
        this.viewFactory.clearCache();
    }

    @Override
    public void cancel(int notificationId) {
        // Removes only this id from the record, from the system and from the view cache; other ids
        // keep their state. Removing an id that was never shown leaves the set unchanged.
        Logger.debug(decodeString(125, 145, 9935), decodeString(145, 165, 5769));
        HashSet<Integer> hashSet = this.shownIds;
        if (hashSet != null) {
            hashSet.remove(Integer.valueOf(notificationId));
        }
        NotificationManager notificationManager = this.manager;
        if (notificationManager != null) {
            notificationManager.cancel(notificationId);
        }
        NotificationViewFactory notificationViewFactory = this.viewFactory;
        if (notificationViewFactory != null) {
            notificationViewFactory.removeCache(notificationId);
        }
    }

    public NotificationController(Context context, NotificationConfig notificationConfig) {
        this.context = context;
        // The manager must be set before the templates are built, because buildNotification uses
        // it to create the channel on API 26+.
        this.manager = (NotificationManager) this.context.getSystemService(decodeString(0, 12, 8463));
        // Primary template: auto-cancel as configured, ongoing so it stays while progress updates
        // arrive, and the non-secondary title.
        this.primaryNotification = buildNotification(notificationConfig, notificationConfig.autoCancel, true, false);
        // The secondary template differs by version. From API 23 it is auto-cancelled and not
        // ongoing; below 23 it is ongoing and not auto-cancelled. Both versions use the secondary
        // title.
        if (Build.VERSION.SDK_INT >= 23) {
            this.secondaryNotification = buildNotification(notificationConfig, true, false, true);
        } else {
            this.secondaryNotification = buildNotification(notificationConfig, false, true, true);
        }
        // Created last; building the templates does not depend on it.
        this.viewFactory = new NotificationViewFactory(this.context);
    }

    @Override
    public void show(int notificationId, NotificationHandler.NotificationData notificationData) {
        // Status 105 marks a finished download, which also carries a delete intent
        if (notificationData.status == 105) {
            showDownloadNotificationWithService(notificationData.title, notificationData.progressText, notificationData.status, notificationData.contentIntent, notificationData.buttonIntent, notificationData.deleteIntent, notificationId, notificationData.progress);
        } else {
            // Every other status, including values the view factory does not handle, uses the
            // primary template with service intents and no delete intent.
            showDownloadNotification(notificationData.title, notificationData.progressText, notificationData.status, notificationData.contentIntent, notificationData.buttonIntent, notificationId, notificationData.progress);
        }
    }

    /**
     * Logs the update, builds fresh views, attaches content and button click intents and posts the
     * primary template. Both pending intents use notificationId as their request code.
     */
    public void showDownloadNotification(String title, String progressText, int status, Intent contentIntent, Intent buttonIntent, int notificationId, int progress) {
        String message = decodeString(165, 201, 8400) + title + decodeString(201, 210, 9523) + progressText + decodeString(210, 222, 2619) + status;
        String logTag = decodeString(222, 242, 9402);
        Logger.debug(logTag, message);
        RemoteViews buildDownloadViews = this.viewFactory.buildDownloadViews(title, progressText, status, progress, notificationId);
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            // 67108864 is PendingIntent.FLAG_IMMUTABLE, added only from API 23.
            flags = 67108864;
        }
        // First show of an id: FLAG_CANCEL_CURRENT (268435456) discards any existing matching
        // PendingIntent before a new one is made, and the id is then recorded. On API 30, for
        // example, the flags are 268435456 | 67108864 = 335544320.
        if (!this.shownIds.contains(Integer.valueOf(notificationId))) {
            int createFlags = 268435456 | flags;
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(254, 264, 2659), decodeString(264, 266, 2162)), PendingIntent.getService(this.context, notificationId, contentIntent, createFlags));
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(242, 254, 81), decodeString(264, 266, 2162)), PendingIntent.getService(this.context, notificationId, buttonIntent, createFlags));
            this.shownIds.add(Integer.valueOf(notificationId));
            Logger.debug(logTag, decodeString(266, 302, 2636));
        } else {
            // Repeat show: FLAG_UPDATE_CURRENT (134217728) keeps the existing PendingIntent and
            // replaces its extras. On API 23+ the flags become 134217728 | 67108864 = 201326592.
            int updateFlags = 134217728 | flags;
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(254, 264, 2659), decodeString(264, 266, 2162)), PendingIntent.getService(this.context, notificationId, contentIntent, updateFlags));
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(242, 254, 81), decodeString(264, 266, 2162)), PendingIntent.getService(this.context, notificationId, buttonIntent, updateFlags));
        }
        // Must be assigned before showPrimary, which posts whatever views holds at that moment.
        this.views = buildDownloadViews;
        showPrimary(notificationId);
    }

    /**
     * Works like showDownloadNotification, except that the content click opens an activity instead
     * of a service, and a delete PendingIntent built from deleteIntent is passed on to be attached
     * to the secondary template.
     */
    public void showDownloadNotificationWithService(String title, String progressText, int status, Intent contentIntent, Intent buttonIntent, Intent deleteIntent, int notificationId, int progress) {
        PendingIntent pendingIntent;
        String message = decodeString(302, 338, 7819) + title + decodeString(338, 347, 655) + progressText + decodeString(347, 359, 9320) + status;
        String logTag = decodeString(359, 379, 2730);
        Logger.debug(logTag, message);
        RemoteViews buildDownloadViews = this.viewFactory.buildDownloadViews(title, progressText, status, progress, notificationId);
        int flags = 0;
        if (Build.VERSION.SDK_INT >= 23) {
            flags = 67108864;
        }
        if (!this.shownIds.contains(Integer.valueOf(notificationId))) {
            int createFlags = 268435456 | flags;
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(391, 401, 4909), decodeString(401, 403, 4881)), PendingIntent.getActivity(this.context, notificationId, contentIntent, createFlags));
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(379, 391, 7553), decodeString(401, 403, 4881)), PendingIntent.getService(this.context, notificationId, buttonIntent, createFlags));
            // Built with the same flags as the click intents, so a repeat show updates it in the
            // same way.
            pendingIntent = PendingIntent.getService(this.context, notificationId, deleteIntent, createFlags);
            this.shownIds.add(Integer.valueOf(notificationId));
            Logger.debug(logTag, decodeString(403, 439, 8796));
        } else {
            int updateFlags = 134217728 | flags;
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(391, 401, 4909), decodeString(401, 403, 4881)), PendingIntent.getActivity(this.context, notificationId, contentIntent, updateFlags));
            buildDownloadViews.setOnClickPendingIntent(ResourceUtil.getIdentifier(this.context, decodeString(379, 391, 7553), decodeString(401, 403, 4881)), PendingIntent.getService(this.context, notificationId, buttonIntent, updateFlags));
            pendingIntent = PendingIntent.getService(this.context, notificationId, deleteIntent, updateFlags);
        }
        this.views = buildDownloadViews;
        showWithDeleteIntent(notificationId, pendingIntent);
    }

    /**
     * Sets the delete intent on the shared secondary template and posts the template with the
     * latest views. When pendingIntent is null, the template keeps any delete intent stored by an
     * earlier call.
     */
    private void showWithDeleteIntent(int notificationId, PendingIntent pendingIntent) {
        String message = decodeString(22, 54, 3467) + notificationId + decodeString(54, 62, 9106) + pendingIntent;
        Logger.debug(decodeString(62, 82, 4257), message);
        if (pendingIntent != null) {
            this.secondaryNotification.deleteIntent = pendingIntent;
        }
        Notification notification = this.secondaryNotification;
        notification.contentView = this.views;
        // Notifying with an id that is already shown replaces that notification in place.
        this.manager.notify(notificationId, notification);
    }

    /**
     * Swaps the latest views into the shared primary template and posts it; callers must set views
     * first.
     */
    private void showPrimary(int notificationId) {
        Notification notification = this.primaryNotification;
        notification.contentView = this.views;
        this.manager.notify(notificationId, notification);
    }

    /**
     * Builds one template from the config through the shared builder field, with auto-cancel and
     * ongoing taken from the arguments and secondaryTitle choosing one of two fixed titles. On API
     * 26+ it also creates the channel, so the constructor does this once for each template.
     */
    private Notification buildNotification(NotificationConfig notificationConfig, boolean autoCancel, boolean ongoing, boolean secondaryTitle) {
        this.builder = new NotificationCompat.Builder(this.context);
        this.builder.setSmallIcon(notificationConfig.smallIcon);
        this.builder.setAutoCancel(autoCancel);
        this.builder.setOngoing(ongoing);
        // Updates posted under the same id therefore do not alert again while the notification is
        // showing.
        this.builder.setOnlyAlertOnce(true);
        if (secondaryTitle) {
            this.builder.setContentTitle(decodeString(12, 18, 1462));
        } else {
            this.builder.setContentTitle(decodeString(18, 22, 2200));
        }
        if (Build.VERSION.SDK_INT >= 26) {
            NotificationChannel notificationChannel = new NotificationChannel(notificationConfig.channelId, notificationConfig.channelName, notificationConfig.importance);
            notificationChannel.enableVibration(false);
            // -1 is Notification.VISIBILITY_SECRET, which hides the notification on the lock
            // screen. Vibration, sound and the badge are also turned off.
            notificationChannel.setLockscreenVisibility(-1);
            notificationChannel.setSound(null, null);
            notificationChannel.setShowBadge(false);
            if (Build.VERSION.SDK_INT >= 29) {
                // From API 29 the channel is set to IMPORTANCE_LOW (2) whatever the config says;
                // below 29 the config value stands.
                notificationChannel.setImportance(2);
            }
            // From API 26 a notification needs a channel id, so the builder gets it before
            // build().
            this.builder.setChannelId(notificationConfig.channelId);
            this.manager.createNotificationChannel(notificationChannel);
        }
        return this.builder.build();
    }
}
