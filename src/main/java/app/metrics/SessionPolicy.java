/*
 * Holds a report policy from 0 to 3, read from config when the single instance is created and
 * again on each change. The policy sets the report interval (none, 4, 8 or 24 hours) and a
 * 5-minute delay for any nonzero policy. It also decides how applyPolicy rewrites an outgoing JSON
 * object. For policies 1 to 3, applyPolicy removes a set of keys that depends on the policy. It
 * then resets the event store and flushes the usage tracker. Policy 2 also inserts a payload from
 * buildPayload holding the session id, the current time, a next time one poll interval later, and
 * the interval itself.
 */
package app.metrics;

import android.content.Context;

import org.json.JSONObject;

/**会话策略管理**/
public class SessionPolicy implements ConfigListener {
    private static final int POLICY_NONE = 0;
    private static final int POLICY_ONE = 1;
    private static final int POLICY_TWO = 2;
    private static final int POLICY_THREE = 3;

    private static final long INTERVAL_4H = 4 * 60 * 60 * 1000L;
    private static final long INTERVAL_8H = 8 * 60 * 60 * 1000L;
    private static final long INTERVAL_24H = 24 * 60 * 60 * 1000L;

    private int policy;
    /**
     * Fixed at 60,000 ms by the constructor. buildPayload uses it to derive the next time.
     */
    private final long pollIntervalMillis;

    private static SessionPolicy instance;

    /**
     * Table of key names for buildPayload and applyPolicy. Each name is a range XORed with its own
     * key.
     */
    private static short[] encoded = {1570, 1583, 3419, 3420, 3401, 3418, 3420, 3447, 3420, 3393, 3397, 3405, 3374, 3365,
            3375, 3348, 3391, 3362, 3366, 3374, 4587, 4602, 4605, 4590, 4603, 4582, 4576, 4577, 4416, 4439, 4439, 4426,
            4439, 5690, 5684, 5673, 6161, 6173, 6144, 760, 760, 4091, 4077, 4091, 4091, 4065, 4071, 4070, 4091, 4905,
            4927, 4905, 4905, 4915, 4917, 4916, 4905, 41, 62, 62, 35, 62, 625, 639, 610, 1077, 1081, 1060, 5648, 5648,
            3221, 3203, 3221, 3221, 3215, 3209, 3208, 3221, 8163, 8180, 8180, 8169, 8180, 9142, 9144, 9125, 7957, 7961,
            7940, 4384, 4384};
    private static String decode(int start, int end, int key) {
        char[] charArray = new char[end - start];
        for (int i = 0; i < (end - start); i++) { charArray[i] = (char) (encoded[(start + i)] ^ key); }
        return new String(charArray);
    }

    private SessionPolicy(){
        policy = POLICY_NONE;
        pollIntervalMillis = 60 * 1000L;
    }

    /**
     * The first call reads the report policy with default 0; values outside 0..3 leave it at
     * POLICY_NONE.
     */
    public static synchronized SessionPolicy getInstance(Context context){
        if(instance == null){
            instance = new SessionPolicy();
            ConfigStore.ConfigParams params = ConfigStore.getInstance(context).getParams();
            int value = params.getReportPolicy(0);
            instance.setPolicy(value);
        }
        return instance;
    }

    /**
     * For now = 1,000,000 the payload holds 1,000,000, then 1,060,000, then 60,000. Any Throwable
     * is swallowed, so the object returns with whatever keys were already put.
     */
    public JSONObject buildPayload() {
        JSONObject json = new JSONObject();
        try {
            long now = System.currentTimeMillis();
            json.put(decode(0, 2, 1611), SessionTracker2.getSessionId());
            json.put(decode(2, 12, 3368), now);
            json.put(decode(12, 20, 3403), now + pollIntervalMillis);
            json.put(decode(20, 28, 4495), pollIntervalMillis);
        } catch (Throwable e) {
        }
        return json;
    }

    /**根据配置会话策略**/
    public void setPolicy(final int value){
        // Values outside 0..3, such as -1 or 4, are ignored and the previous policy stays.
        if ((POLICY_NONE <= value) && (value <= POLICY_THREE)) {
            policy = value;
        }
    }

    /**
     * Mutates the given object in place. With POLICY_NONE nothing is removed and neither store is
     * touched.
     */
    public void applyPolicy(JSONObject json, Context context){
        if (policy == POLICY_ONE) {
            // Policy 1 removes four keys and adds nothing.
            json.remove(decode(28, 33, 4389));
            json.remove(decode(33, 36, 5727));
            json.remove(decode(36, 39, 6262));
            json.remove(decode(39, 41, 667));
            EventStore.getInstance(context).reset(false, true);
            UsageTracker.getInstance(context).flush(new Callback2());
        }
        else if (policy == POLICY_TWO) {
            // Policy 2 removes one key, puts the buildPayload object under another, then removes
            // four more.
            json.remove(decode(41, 49, 3976));
            try {
                // A failed put is ignored, and the removals below still run.
                json.put(decode(49, 57, 4954), buildPayload());
            }
            catch (Exception e) {
            }
            json.remove(decode(57, 62, 76));
            json.remove(decode(62, 65, 532));
            json.remove(decode(65, 68, 1106));
            json.remove(decode(68, 70, 5747));
            EventStore.getInstance(context).reset(false, true);
            UsageTracker.getInstance(context).flush(new Callback2());
        }
        else if (policy == POLICY_THREE) {
            // Policy 3 removes five keys.
            json.remove(decode(70, 78, 3302));
            json.remove(decode(78, 83, 8070));
            json.remove(decode(83, 86, 9171));
            json.remove(decode(86, 89, 8050));
            json.remove(decode(89, 91, 4419));
            EventStore.getInstance(context).reset(false, true);
            UsageTracker.getInstance(context).flush(new Callback2());
        }
    }

    @Override
    public void onConfigChanged(ConfigStore.ConfigParams params) {
        // Goes through setPolicy, so out-of-range config values keep the current policy.
        setPolicy(params.getReportPolicy(0));
    }

    /**
     * For example, policy 2 gives 28,800,000 ms. POLICY_NONE, and any other value, gives 0.
     */
    public long getIntervalMillis(){
        switch (policy){
            case POLICY_ONE: return INTERVAL_4H;
            case POLICY_TWO: return INTERVAL_8H;
            case POLICY_THREE: return INTERVAL_24H;
        }
        return 0L;
    }

    /**
     * Any nonzero policy gives 300,000 ms.
     */
    public long getDelayMillis(){
        return (policy == POLICY_NONE) ? 0L : 5 * 60 * 1000L;
    }

    public boolean isEnabled(){
        return policy != POLICY_NONE;
    }
}
