/*
 * Shows, replaces and cancels download-status notifications through the system
 * NotificationManager. Icon and channel settings come from NotificationConfig; title, status,
 * progress and intents come from NotificationData. show builds a notification and posts it under
 * the given id, so a later call with the same id replaces the earlier one. buildNotification sets
 * the shared builder options and lets applyContent add status-specific text, intents, ongoing
 * state and progress. On API 26 and later it then registers the channel before calling build.
 */
package com.ixtavio.mobad.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import com.heytap.msp.mobad.api.R;

public class NotificationController2 implements NotificationHandler {

    // 编码后的内置字符串
    private static short[] encoded = {476, 477, 454, 475, 468, 475, 465, 467, 454, 475, 477, 476, 201, 3829, 3747,
            8260};

    private NotificationManager notificationManager;
    private NotificationConfig config;
    private Context context;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public NotificationController2(Context context, NotificationConfig config) {
        this.context = context;
        // The service name comes from a decoded slice, and the result is cast to
        // NotificationManager.
        this.notificationManager = (NotificationManager) context.getSystemService(decode(0, 12, 434));
        this.config = config;
    }

    @Override
    public void cancelAll() {
        this.notificationManager.cancelAll();
    }

    @Override
    public void cancel(int id) {
        this.notificationManager.cancel(id);
    }

    @Override
    public void show(int id, NotificationData data) {
        Notification notification = buildNotification(id, this.config, data);
        this.notificationManager.notify(id, notification);
    }

    private Notification buildNotification(int id, NotificationConfig config, NotificationData data) {
        // setOnlyAlertOnce means repeated progress updates under the same id do not alert again.
        // The builder has no channel until setChannelId runs on API 26 and later.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this.context)
                .setSmallIcon(config.smallIcon)
                .setAutoCancel(false)
                .setOnlyAlertOnce(true)
                .setSmallIcon(config.smallIcon)
                .setContentTitle(data.title);

        applyContent(id, builder, data);

        if (Build.VERSION.SDK_INT >= 26) {
            // The channel is created on every show. Creating a channel with an existing id does
            // not throw.
            NotificationChannel channel = new NotificationChannel(config.channelId, config.channelName, config.importance);
            channel.enableVibration(false);
            channel.setLockscreenVisibility(Notification.VISIBILITY_SECRET);
            channel.setSound(null, null);
            channel.setShowBadge(false);

            if (Build.VERSION.SDK_INT >= 29) {
                // On API 29 and later, the configured importance is overridden with
                // IMPORTANCE_LOW.
                channel.setImportance(NotificationManager.IMPORTANCE_LOW);
            }

            builder.setChannelId(config.channelId);
            notificationManager.createNotificationChannel(channel);
        }

        return builder.build();
    }

    private void applyContent(int id, NotificationCompat.Builder builder, NotificationData data) {
        StringBuilder msg = new StringBuilder();
        // With FLAG_UPDATE_CURRENT, a matching PendingIntent for the same request code gets its
        // extras replaced. FLAG_IMMUTABLE is added from API 23.
        int pendingIntentFlags = PendingIntent.FLAG_UPDATE_CURRENT;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            pendingIntentFlags |= PendingIntent.FLAG_IMMUTABLE;
        }

        PendingIntent contentIntent;
        // The notification id serves as the request code. Status 105 opens an activity, and every
        // other status starts a service.
        if (data.status == 105) {
            contentIntent = PendingIntent.getActivity(context, id, data.contentIntent, pendingIntentFlags);
        } else {
            contentIntent = PendingIntent.getService(context, id, data.contentIntent, pendingIntentFlags);
        }
        PendingIntent deleteIntent = PendingIntent.getService(context, id, data.deleteIntent, pendingIntentFlags);

        // These one-character pieces surround the progress text, formatted from data.progress.
        String progressSuffix = decode(12, 13, 236);
        String progressFormat = decode(13, 15, 3792);
        String progressPrefix = decode(15, 16, 8292);

        // Any status not listed leaves the text empty, attaches no intents and does not touch
        // ongoing.
        switch (data.status) {
            case 107:
                msg.append(context.getResources().getString(R.string.download_status_waiting_txt));
                builder.setDeleteIntent(deleteIntent);
                builder.setOngoing(false);
                break;
            case 102:
                msg.append(context.getResources().getString(R.string.download_status_new_downloading_txt));
                msg.append(progressPrefix);
                msg.append(String.format(progressFormat, data.progress));
                msg.append(progressSuffix);
                builder.setContentIntent(contentIntent);
                // Status 102 is ongoing and attaches no delete intent.
                builder.setOngoing(true);
                // The max of 100 treats progress as a percent, so progress 40 fills 40 percent of
                // a determinate bar.
                builder.setProgress(100, data.progress, false);
                break;
            case 103:
                msg.append(context.getResources().getString(R.string.download_status_new_pause_txt));
                msg.append(progressPrefix);
                msg.append(String.format(progressFormat, data.progress));
                msg.append(progressSuffix);
                builder.setContentIntent(contentIntent);
                builder.setDeleteIntent(deleteIntent);
                builder.setOngoing(false);
                break;
            case 105:
                msg.append(context.getResources().getString(R.string.download_status_new_complete_txt));
                builder.setContentIntent(contentIntent);
                builder.setDeleteIntent(deleteIntent);
                builder.setOngoing(false);
                break;
            case 106:
                msg.append(context.getResources().getString(R.string.download_status_new_fail_txt));
                builder.setContentIntent(contentIntent);
                builder.setDeleteIntent(deleteIntent);
                builder.setOngoing(false);
                break;
            default:
                break;
        }

        // This is set even when msg is empty, for example with an unknown status.
        builder.setContentText(msg);
    }
}
