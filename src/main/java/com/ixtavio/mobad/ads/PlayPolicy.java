package com.ixtavio.mobad.ads;

import android.content.Context;
import android.net.ConnectivityManager;

/**
 * Whether the engine's videos start by themselves: only on a network that is not metered.
 */
final class PlayPolicy {
    private PlayPolicy() {
    }

    static boolean canAutoPlay(Context context) {
        if (context == null) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager != null && manager.getActiveNetworkInfo() != null && manager.getActiveNetworkInfo().isConnected()
                && !manager.isActiveNetworkMetered();
    }
}
