package com.bykv.vk.cache.utils;

import android.content.Context;

/**
 * Resource ids looked up by name in the host app's package; 0 when there is none of that name.
 */
public class ResourceUtils {
    private static int get(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getLayoutId(Context context, String name) {
        return get(context, name, "layout");
    }

    public static int getId(Context context, String name) {
        return get(context, name, "id");
    }

    public static int getDrawableId(Context context, String name) {
        return get(context, name, "drawable");
    }
}
