/*
 * A broadcast receiver that reacts to one specific action by logging the current network
 * description. `register` listens for that single action. `onReceive` ignores the intent's
 * contents and starts a new thread for each broadcast, so the network lookup and the dispatch run
 * off the thread that delivers broadcasts. The dispatcher is checked inside that thread, so with
 * no dispatcher a thread still starts but sends nothing.
 */
package com.oplus.log.monitor;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.oplus.log.device.DeviceUtils;

public final class ReportReceiver extends BroadcastReceiver {
    /**
     * The whole table, 36 entries, decodes into the action string registered below.
     */
    private static short[] encoded = {5255, 5256, 5250, 5268, 5257, 5263, 5250, 5320, 5256, 5251, 5266, 5320, 5253, 5257,
            5256, 5256, 5320, 5285, 5289, 5288, 5288, 5283, 5285, 5298, 5295, 5296, 5295, 5298, 5311, 5305, 5285, 5294,
            5287, 5288, 5281, 5283};

    private com.oplus.log.dispatch.LogDispatcher dispatcher;

    // Strings are stored XOR-encoded; decodes the slice [start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public ReportReceiver(com.oplus.log.dispatch.LogDispatcher logDispatcher) {
        this.dispatcher = logDispatcher;
    }

    public final void register(Context context) {
        // Every `Throwable` from building the filter or registering is swallowed, so a failed
        // registration leaves the receiver unregistered with no log.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(decode(0, 36, 5350));
            // Registered without a handler, so `onReceive` is called on the app's main thread.
            context.registerReceiver(this, intentFilter);
        } catch (Throwable th) {
        }
    }

    @Override // android.content.BroadcastReceiver
    public final void onReceive(Context context, Intent intent) {
        // A new thread is created for every matching broadcast, with no pooling or limit, so a
        // burst of broadcasts gives one thread each.
        new Thread(new Runnable() {
            private static short[] encoded = {-22094, -22119, -22136, -22133, -22125, -22130, -22121, -22109, -22091, -22126,
                    -22118, -22125};

            private static String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (encoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override // java.lang.Runnable
            public final void run() {
                if (ReportReceiver.this.dispatcher != null) {
                    String networkDescription = DeviceUtils.getNetworkDescription();
                    // Unlike the outer class, this runnable decodes from its own 12-entry table
                    // with its own key.
                    String decode = decode(0, 12, -22020);
                    com.oplus.log.collect.LogEvent event = new com.oplus.log.collect.LogEvent(decode, networkDescription, (byte) 4, null, null);
                    // Sent through `dispatch` at level 4, the same path `CaptureHandler` uses for
                    // message 124.
                    ReportReceiver.this.dispatcher.dispatch(event);
                }
            }
        }).start();
    }
}
