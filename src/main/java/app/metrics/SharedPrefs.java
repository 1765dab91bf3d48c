package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The engine's one preferences file.
 */
public class SharedPrefs {

    private static final String NAME = "app_metrics";

    public static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }
}
