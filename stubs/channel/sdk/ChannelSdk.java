// Stand-in for the channel's login, billing and more-games service, which is not part of this
// project: it logs the player in as a guest and answers every payment and order query unpaid (no
// billing here, so nothing is ever paid); its more-games page is a log line.
package channel.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

public class ChannelSdk {
    public interface PayResult {
        void onResult(int payId, boolean paid);
    }

    private static String user;
    private static final List<Integer> paidOrders = new ArrayList<Integer>();

    public static void login(Activity activity, Runnable done) {
        user = "guest-" + activity.getPackageName();
        System.out.println("[channel] logged in: " + user);
        activity.runOnUiThread(done);
    }

    public static void pay(Activity activity, int payId, float amount, String name, final PayResult result) {
        System.out.println("[channel] pay " + payId + " " + amount + " " + name + ": unpaid");
        activity.runOnUiThread(() -> result.onResult(payId, paidOrders.contains(payId)));
    }

    /** The channel's more-games page: none in this stand-in. */
    public static void more(Activity activity) {
        System.out.println("[channel] more games: no page here");
    }

    /** The ids of paid orders not yet delivered: none, as nothing is paid. */
    public static List<Integer> queryPaidOrders() {
        System.out.println("[channel] order query: " + paidOrders.size() + " paid");
        return new ArrayList<Integer>(paidOrders);
    }
}
