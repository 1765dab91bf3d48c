package com.ixtavio.cmn.an.transactivity.api;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Starts the transparent TransActivity for a callback, which it hands on by an id in the intent.
 */
public class TransActivityLauncher {

    static final String EXTRA_ID = "trans_callback_id";

    private static final AtomicInteger NEXT_ID = new AtomicInteger();
    private static final Map<Integer, TransActivityCallback> CALLBACKS = new ConcurrentHashMap<>();

    /** True when the activity was started. */
    public static boolean start(Context context, TransActivityCallback callback) {
        if (context == null || callback == null) {
            return false;
        }
        int id = NEXT_ID.incrementAndGet();
        CALLBACKS.put(id, callback);
        try {
            Intent intent = new Intent(context, TransActivity.class);
            intent.putExtra(EXTRA_ID, id);
            if (!(context instanceof Activity)) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            return true;
        } catch (Throwable e) {
            CALLBACKS.remove(id);
            return false;
        }
    }

    public static boolean launch(Context context, TransActivityCallback callback) {
        return start(context, callback);
    }

    static TransActivityCallback take(int id) {
        return CALLBACKS.remove(id);
    }
}
