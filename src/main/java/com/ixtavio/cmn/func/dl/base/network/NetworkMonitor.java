/*
 * Singleton that turns connectivity broadcasts into delayed, debounced callbacks to registered
 * listeners. On each broadcast, NetworkReceiver reads the active network, cancels any message
 * still waiting, and posts a Wi-Fi, mobile or disconnected message 3 seconds later. The message
 * goes to a handler on the main looper, and MainHandler calls the matching method on every
 * listener. A burst of broadcasts within 3 seconds therefore yields one callback, for the last
 * state. Callers fill in the receiver field and the listener list; the monitor itself registers
 * nothing.
 */
package com.ixtavio.cmn.func.dl.base.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixtavio.cmn.an.log.Logger;

import java.util.ArrayList;
import java.util.List;

public class NetworkMonitor {
    /**
     * Volatile so that threads passing the unlocked null check in getInstance see a fully built
     * instance.
     */
    private static volatile NetworkMonitor instance;
    private static final String TAG = NetworkMonitor.class.getSimpleName();
    public BroadcastReceiver receiver;
    /**
     * Bound to the main looper, so every listener callback runs on the main thread.
     */
    private Handler handler = new MainHandler();
    /**
     * Callers add listeners, and nothing here removes them; they are iterated on the main thread.
     */
    public List<NetworkListener> listeners = new ArrayList<>();
    public Context context;

    private NetworkMonitor(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; the context passed on any later call is ignored.
     */
    public static NetworkMonitor getInstance(Context context) {
        if (instance == null) {
            synchronized (NetworkMonitor.class) {
                if (instance == null) {
                    instance = new NetworkMonitor(context);
                }
            }
        }
        return instance;
    }

    public final void cancelPending() {
        // A null token removes every pending message, which is how a newer network state replaces
        // one still waiting out its delay.
        this.handler.removeCallbacksAndMessages(null);
    }

    public interface NetworkListener {
        void onDisconnected();

        void onMobile();

        void onWifi();
    }

    final class MainHandler extends Handler {
        private static short[] encoded = {25492, 25525, 25488, 25482, 25485, 25561, 25482, 25488, 25475, 25500, 25540};

        // XOR-decodes the characters in [start, end) of the table with the given key
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        public MainHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public final void handleMessage(Message message) {
            Logger.debug(NetworkMonitor.TAG, decode(0, 11, 25593) + NetworkMonitor.this.listeners.size());
            // The codes follow NetworkReceiver's posts: 0 is Wi-Fi, 1 is mobile, 2 is
            // disconnected, and any other code is ignored.
            switch (message.what) {
                case 0:
                    for (NetworkListener listener : NetworkMonitor.this.listeners) {
                        listener.onWifi();
                    }
                    return;
                case 1:
                    for (NetworkListener listener : NetworkMonitor.this.listeners) {
                        listener.onMobile();
                    }
                    return;
                case 2:
                    for (NetworkListener listener : NetworkMonitor.this.listeners) {
                        listener.onDisconnected();
                    }
                    return;
                default:
                    return;
            }
        }
    }

    final class NetworkReceiver extends BroadcastReceiver {
        private static short[] encoded = {28303, 28324, 28341, 28310, 28334, 28339, 28330, 28307, 28324, 28322, 28324, 28328,
                28343, 28324, 28339, 28385, 28334, 28335, 28307, 28324, 28322, 28324, 28328, 28343, 28324, 29791, 29779,
                29778, 29778, 29785, 29791, 29768, 29781, 29770, 29781, 29768, 29765, 22296, 22291, 22283, 22290, 22288,
                22291, 22301, 22296, 22364, 22290, 22297, 22280, 22364, 22303, 22292, 22301, 22290, 22299, 22297, 22364,
                22280, 22291, 22364, 22280, 22277, 22284, 22297, 22342};

        // XOR-decodes the characters in [start, end) of the table with the given key
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (encoded[start + i] ^ key);
            }
            return new String(chars);
        }

        @Override
        public final void onReceive(Context context, Intent intent) {
            Logger.debug(NetworkMonitor.TAG, decode(0, 25, 28353));
            ConnectivityManager connectivityManager = (ConnectivityManager) NetworkMonitor.this.context.getSystemService(decode(25, 37, 29756));
            // A missing ConnectivityManager, a null NetworkInfo or a network that is not connected
            // all fall through to the disconnected message.
            if (connectivityManager != null) {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo != null && activeNetworkInfo.isConnected()) {
                    int type = activeNetworkInfo.getType();
                    // 1 and 0 are the values of ConnectivityManager.TYPE_WIFI and TYPE_MOBILE.
                    boolean isWifi = type == 1;
                    boolean isMobile = type == 0;
                    // A connected network of any other type only logs and returns, so a message
                    // already waiting is neither cancelled nor replaced.
                    if (isMobile) {
                        NetworkMonitor.this.cancelPending();
                        // Example: Wi-Fi is reported at t=0 and mobile at t=1 s. The Wi-Fi message
                        // is cancelled, and only onMobile runs, at t=4 s.
                        NetworkMonitor.this.handler.sendEmptyMessageDelayed(1, 3000L);
                    } else if (isWifi) {
                        NetworkMonitor.this.cancelPending();
                        NetworkMonitor.this.handler.sendEmptyMessageDelayed(0, 3000L);
                    }
                    Logger.debug(NetworkMonitor.TAG, decode(37, 65, 22396).concat(String.valueOf(type)));
                    return;
                }
            }
            NetworkMonitor.this.cancelPending();
            NetworkMonitor.this.handler.sendEmptyMessageDelayed(2, 3000L);
        }
    }
}
