/*
 * Produces the RemoteViews for one download notification from a named layout and fills it
 * according to the download status. Views and the icon drawable are looked up by name through
 * ResourceUtil, while the displayed texts come from R.string. Each built instance is also stored
 * in a concurrent map keyed by notification id, and the controller's cancel paths empty that map
 * for one id or as a whole.
 */
package com.ixtavio.mobad.notification;

import android.content.Context;
import android.widget.RemoteViews;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.mobad.service.ResourceUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Builds a new RemoteViews for every update of a notification id and caches the latest one under
 * the id. A RemoteViews keeps every action set on it, so reusing one instance would grow it with
 * each update.
 */
public class NotificationViewFactory {
    /**
     * Source data for decodeString. Its segments give the layout, view, drawable and resource-type
     * names and the method name used with setCharSequence.
     */
    private static short[] encodedChars = {1099, 1108, 1099, 1111, 1147, 1097, 1099, 1094, 1147, 1096, 1093, 1117, 1099, 1105,
            1104, 1147, 1088, 1099, 1107, 1098, 1096, 1099, 1093, 1088, 1147, 1097, 1093, 1098, 1093, 1091, 1089, 1110,
            5422, 5411, 5435, 5421, 5431, 5430, 3, 14, 1282, 1290, 1337, 1295, 1285, 1289, 1288, 1337, 1295, 1296, 9940,
            9931, 9940, 9928, 9956, 9942, 9940, 9945, 9956, 9951, 9929, 9946, 9932, 9946, 9945, 9943, 9950, 9956, 9951,
            9940, 9932, 9941, 9943, 9940, 9946, 9951, 9956, 9938, 9944, 9940, 9941, 9772, 9786, 9769, 9791, 9769, 9770,
            9764, 9773, 9517, 9509, 9494, 9512, 9529, 9529, 9494, 9511, 9512, 9508, 9516, 9494, 9533, 9535, 6853, 6861,
            6910, 6853, 6852, 6861, 6852, 6869, 6852, 6910, 6851, 6869, 9863, 9873, 9856, 9888, 9873, 9868, 9856, 1243,
            1235, 1248, 1231, 1229, 1232, 1244, 1242, 1228, 1228, 1248, 1245, 1246, 1229, 6703, 6695, 6676, 6712, 6719,
            6698, 6719, 6718, 6712, 6676, 6719, 6717, 9289, 9281, 9330, 9309, 9311, 9282, 9294, 9288, 9310, 9310, 9330,
            9305, 9307, 3903, 3895, 3844, 3901, 3898, 3890, 3895, 3844, 3887, 3885, 2602, 2594, 2577, 2605, 2618, 2620,
            2594, 2577, 2604, 2618};
    private Context context;
    /**
     * A ConcurrentHashMap allows puts and removes from different threads. put replaces any earlier
     * entry for an id, so at most one view set per id is kept.
     */
    private Map<Integer, RemoteViews> viewsCache = new ConcurrentHashMap<>();

    /**
     * XORs each short in [start, end) with key; a (38, 40, key) call, for example, yields two
     * characters.
     */
    private static String decodeString(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (key ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public NotificationViewFactory(Context context) {
        this.context = context;
    }

    /**
     * The common parts (icon, title, delete-button text) are set on every call. The
     * status-specific views are only touched for 102, 103, 105, 106 and 107. Any other status
     * leaves them as the layout has them.
     */
    public RemoteViews buildDownloadViews(String title, String progressText, int status, int progress, int notificationId) {
        // A new RemoteViews is made from the package name and the layout id, and it is cached
        // before it is filled, so the map already holds it while the setters below run.
        RemoteViews views = new RemoteViews(this.context.getPackageName(), ResourceUtil.getIdentifier(this.context, decodeString(0, 32, 1060), decodeString(32, 38, 5442)));
        this.viewsCache.put(notificationId, views);
        // This one resource type is reused for every view id lookup below.
        String resourceType = decodeString(38, 40, 106);
        // The drawable is looked up with its own type name, not the view type.
        views.setImageViewResource(ResourceUtil.getIdentifier(this.context, decodeString(40, 50, 1382), resourceType), ResourceUtil.getIdentifier(this.context, decodeString(50, 81, 9915), decodeString(81, 89, 9800)));
        views.setTextViewText(ResourceUtil.getIdentifier(this.context, decodeString(89, 103, 9545), resourceType), title);
        int deleteButtonId = ResourceUtil.getIdentifier(this.context, decodeString(103, 115, 6817), resourceType);
        String deleteText = this.context.getResources().getString(R.string.download_delete_bt_txt);
        String methodName = decodeString(115, 122, 9972);
        // setCharSequence calls the named method on the view with the text. The same method name
        // is reused below to label the action button.
        views.setCharSequence(deleteButtonId, methodName, deleteText);
        String progressBarName = decodeString(122, 136, 1215);
        String statusName = decodeString(136, 148, 6731);
        String progressTextName = decodeString(148, 161, 9261);
        String messageName = decodeString(161, 171, 3931);
        String actionButtonName = decodeString(171, 181, 2638);
        // The progress bar's maximum is set to 100, so progress acts as a percentage, and it is
        // passed to the bar unchanged.
        if (status == 102) {
            // Downloading
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, progressTextName, resourceType), progressText);
            // Visibility values are View constants: 0 is VISIBLE, 4 INVISIBLE (space kept) and 8
            // GONE (space removed).
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressTextName, resourceType), 0);
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, statusName, resourceType),
                    this.context.getResources().getString(R.string.download_status_downloading_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, statusName, resourceType), 0);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, messageName, resourceType), 8);
            views.setCharSequence(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), methodName,
                    this.context.getResources().getString(R.string.download_pause_bt_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), 0);
            views.setProgressBar(ResourceUtil.getIdentifier(this.context, progressBarName, resourceType), 100, progress, false);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressBarName, resourceType), 0);
        } else if (status == 103) {
            // Paused
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, progressTextName, resourceType), progressText);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressTextName, resourceType), 0);
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, statusName, resourceType),
                    this.context.getResources().getString(R.string.download_status_pause_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, statusName, resourceType), 0);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, messageName, resourceType), 8);
            views.setCharSequence(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), methodName,
                    this.context.getResources().getString(R.string.download_continue_bt_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), 0);
            // For a pause the bar keeps its space but its progress is not set, so it shows the
            // layout's default.
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressBarName, resourceType), 4);
        } else if (status == 106) {
            // Failed
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, statusName, resourceType), 8);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressTextName, resourceType), 8);
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, messageName, resourceType),
                    this.context.getResources().getString(R.string.download_status_fail_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, messageName, resourceType), 0);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), 0);
            // Unlike the other branches, this one sets the button label with setTextViewText.
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType),
                    this.context.getResources().getString(R.string.download_retry_bt_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressBarName, resourceType), 8);
        } else if (status == 105) {
            // Complete
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, statusName, resourceType), 8);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressTextName, resourceType), 8);
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, messageName, resourceType),
                    this.context.getResources().getString(R.string.download_status_complete_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, messageName, resourceType), 0);
            views.setCharSequence(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), methodName,
                    this.context.getResources().getString(R.string.download_install_bt_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), 0);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressBarName, resourceType), 8);
        } else if (status == 107) {
            // Waiting
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, statusName, resourceType), 8);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressBarName, resourceType), 8);
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, progressTextName, resourceType), 8);
            // While waiting, the action button is INVISIBLE rather than GONE, so it keeps its
            // space in the layout.
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, actionButtonName, resourceType), 4);
            views.setTextViewText(ResourceUtil.getIdentifier(this.context, messageName, resourceType),
                    this.context.getResources().getString(R.string.download_status_waiting_txt));
            views.setViewVisibility(ResourceUtil.getIdentifier(this.context, messageName, resourceType), 0);
        }
        // The returned instance is the same one now held in the cache.
        return views;
    }

    /**
     * Empties the whole map; an empty map is left untouched.
     */
    public void clearCache() {
        Map<Integer, RemoteViews> map = this.viewsCache;
        if (map != null && map.size() > 0) {
            this.viewsCache.clear();
        }
    }

    /**
     * Removes only the given id; an id with no entry leaves the map unchanged.
     */
    public void removeCache(int notificationId) {
        Map<Integer, RemoteViews> map = this.viewsCache;
        if (map != null && map.size() > 0 && this.viewsCache.containsKey(Integer.valueOf(notificationId))) {
            this.viewsCache.remove(Integer.valueOf(notificationId));
        }
    }
}
