package com.ss.android.socialbase.appdownloader.notification;

import android.graphics.Bitmap;
import android.util.SparseArray;

/** Large icons of the download notifications, by download id. */
public class NotificationIconCache {

    private static final NotificationIconCache INSTANCE = new NotificationIconCache();
    private final SparseArray<Bitmap> icons = new SparseArray<>();

    public static NotificationIconCache getInstance() {
        return INSTANCE;
    }

    public synchronized Bitmap getIcon(int id) {
        return icons.get(id);
    }

    public synchronized void putIcon(int id, Bitmap bitmap) {
        icons.put(id, bitmap);
    }
}
