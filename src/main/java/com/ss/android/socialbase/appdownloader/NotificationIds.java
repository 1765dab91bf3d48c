package com.ss.android.socialbase.appdownloader;

import com.bykv.vk.openvk.R;

/** The download notification's layout, views, icons and colour. */
public class NotificationIds {
    public static int getLayoutId() {
        return R.layout.ss_download_notification;
    }

    public static int getRootId() {
        return R.id.ss_notification_root;
    }

    public static int getIconId() {
        return R.id.ss_notification_icon;
    }

    public static int getTitleId() {
        return R.id.ss_notification_title;
    }

    public static int getDefaultProgressId() {
        return R.id.ss_notification_progress;
    }

    public static int getStyledProgressId() {
        return R.id.ss_notification_progress_styled;
    }

    public static int getProgressLayoutId() {
        return R.id.ss_notification_progress_layout;
    }

    public static int getProgressSizeId() {
        return R.id.ss_notification_progress_size;
    }

    public static int getProgressDescId() {
        return R.id.ss_notification_progress_desc;
    }

    public static int getStatusLayoutId() {
        return R.id.ss_notification_status_layout;
    }

    public static int getStatusSizeId() {
        return R.id.ss_notification_status_size;
    }

    public static int getStatusDescId() {
        return R.id.ss_notification_status_desc;
    }

    public static int getActionButtonId() {
        return R.id.ss_notification_action;
    }

    public static int getActionStyleId() {
        return R.drawable.ss_notification_action_bg;
    }

    public static int getDownloadingIconId() {
        return R.drawable.ss_notify_downloading;
    }

    public static int getPausedIconId() {
        return R.drawable.ss_notify_paused;
    }

    public static int getFinishedIconId() {
        return R.drawable.ss_notify_finished;
    }

    public static int getBackgroundColorId() {
        return R.color.ss_notification_background;
    }
}
