/*
 * A process-wide singleton that hands out device, app and session identifiers, taking most values
 * from provider interfaces passed to init and caching a few itself. init stores the application
 * context and the providers, then builds four Timer objects. The IMEI, OAID, app-version and
 * device-serial getters call reset() on their timer whenever they use it. Each timer callback
 * refreshes its value on the primary executor and then completes or fails its ticket. Getters
 * guarded by a null check return "", false or 0 before init; the config getters have no such
 * guard. A few strings are kept as XOR-encoded short tables and decoded when used.
 */
package com.ixtavio.mobad.service.info;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.codec.StringCodec;
import com.ixtavio.cmn.an.ids.AndroidIdUtils;
import com.ixtavio.cmn.an.ids.DeviceIdUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.operator.OperatorUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.device.Timer;

public class DeviceInfoManager {
    /**
     * Holds three encoded slices, [0,20), [20,37) and [37,54), which defaultKey, readVersionName
     * and readVersionCode decode with different keys.
     */
    private static short[] encodedChars = {4972, 4871, 4876, 4929, 4985, 4952, 4876, 4930, 4950, 4978, 4877, 4928, 4951, 4962, 4979, 4940, 4948, 4871, 4963, 4869, 68, 72, 74, 9, 79, 66, 94, 83, 70, 87, 9, 74, 70, 85, 76, 66, 83, 7993, 7989, 7991, 8052, 7986, 7999, 7971, 7982, 7995, 7978, 8052, 7991, 7995, 7976, 7985, 7999, 7982};

    // XOR-decodes the characters in [start, end) of the table with the given key.
    private static String decode(int start, int end, int key) {
        // The output has one char per table entry in [start, end); decode(20, 37, 39), for
        // example, yields 17 chars. Because XOR is its own inverse, the same key both encodes and
        // decodes an entry.
        char[] chars = new char[(end - start)];
        for (int i = 0; i < end - start; i++) {
            // The int XOR is cut to 16 bits by the short and then char casts. Negative keys, as in
            // the nested tables, therefore still produce the right low 16 bits.
            chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
        }
        return new String(chars);
    }

    /**
     * An immutable pair returned by getAppVersion. Its final fields mean that an instance
     * published through the volatile appVersion is seen fully built.
     */
    public static class AppVersion {
        public final int versionCode;
        public final String versionName;

        public AppVersion(int versionCode, String versionName) {
            this.versionCode = versionCode;
            this.versionName = versionName;
        }
    }

    /**
     * Created at most once, under the class lock in getInstance.
     */
    private static DeviceInfoManager sInstance;
    /**
     * The three cached* fields are filled lazily by their getters. A null or empty value makes the
     * next call fetch again.
     */
    private String cachedAndroidId;
    private String cachedId;
    private String cachedSerial;
    private Context context;
    private ConfigProvider mConfigProvider;
    private AdIdProvider mIdProvider;
    private ImeiProvider mImeiProvider;
    private OaidProvider mOaidProvider;
    private String mPackageName;
    private SessionProvider mSessionProvider;
    private Timer mConfigTimer;
    /**
     * Holds the carrier name from OperatorUtils. It is written both by getDeviceSerial on the
     * caller's thread and by the mSerialTimer callback on the executor.
     */
    private String mDeviceSerial;
    private Timer mImeiTimer;
    private Timer mOaidTimer;
    /**
     * Computed once at class initialisation from slice [0,20) and then passed through
     * StringCodec.decode. Both version readers use it as the fallback package name.
     */
    final public static String defaultKey = StringCodec.decode(decode(0, 20, 4917));
    private Timer mSerialTimer;
    /**
     * Volatile because loadAppVersion may run on the executor thread from the config timer, while
     * getAppVersion reads it on caller threads.
     */
    private volatile AppVersion appVersion;

    /**
     * refresh() is called only by the mImeiTimer callback on the executor. The other three methods
     * back the IMEI getters directly.
     */
    public interface ImeiProvider {
        String getImeiValue();

        boolean isImeiSupported();

        String getDeviceId();

        void refresh();
    }

    /**
     * Mirrors ImeiProvider: mOaidTimer drives refresh(), and the OAID getters read the other
     * methods.
     */
    public interface OaidProvider {
        String getOaid();

        String getOaidSign();

        boolean isOaidSupported();

        void refresh();
    }

    /**
     * Has no refresh method and no timer, so each getter reads the provider's current values
     * straight through.
     */
    public interface AdIdProvider {
        String getAdId();

        String getAdToken();

        String getAdSerial();
    }

    /**
     * Its three getters are called without a null check, so init must be given a non-null
     * ConfigProvider before they are used.
     */
    public interface ConfigProvider {
        int getConfigVersion();

        String getConfigName();

        int getConfigFlag();
    }

    /**
     * Cleared by release, after which the session getters return "" and 0.
     */
    public interface SessionProvider {
        String getSessionId();

        long getSessionTime();
    }

    private DeviceInfoManager() {
    }

    /**
     * Double-checked creation. The fast path reads sInstance once into a local; only when it is
     * null does the method lock and check again.
     */
    public final static DeviceInfoManager getInstance() {
        DeviceInfoManager instance = sInstance;
        if (instance != null) {
            return instance;
        }
        synchronized (DeviceInfoManager.class) {
            if (sInstance == null) {
                sInstance = new DeviceInfoManager();
            }
            return sInstance;
        }
    }

    /**
     * This returns the version name of one package, falling back to the defaultKey package.
     * readVersionCode checks a different slice (37..54), so the name and the code in one AppVersion can
     * come from different packages.
     */
    private String readVersionName(Context context) {
        String packageName = decode(20, 37, 39);
        if (PackageUtils.isPackageInstalled(context, packageName)) {
            return PackageUtils.getVersionName(context, packageName);
        }
        // Reached when the decoded package is not installed. The installation of defaultKey itself
        // is not checked, so the result is whatever PackageUtils returns for it.
        return PackageUtils.getVersionName(context, defaultKey);
    }

    /**
     * Follows the same pattern as readVersionName but uses the [37,54) slice with key 8026 to
     * obtain the version code.
     */
    private int readVersionCode(Context context) {
        String packageName = decode(37, 54, 8026);
        if (PackageUtils.isPackageInstalled(context, packageName)) {
            return PackageUtils.getVersionCode(context, packageName);
        }
        return PackageUtils.getVersionCode(context, defaultKey);
    }

    /**
     * Each timer callback and each executor task decodes its two Logger arguments from a private
     * table like this one. Here slice [0,11) is the first argument and [11,23) the second.
     */
    private static class ImeiCallbackStrings {
        private static short[] encodedChars = {6795, 6796, 6788, 6797, 6831, 6787, 6796, 6787, 6789, 6791, 6800, 6906, 6909, 6906, 6887, 6835, 6906, 6909, 6880, 6887, 6898, 6909, 6887};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * Supplies the IMEI task's error-log arguments: slice [0,10) becomes the message prefix placed
     * before the exception, and [10,21) the first Logger argument.
     */
    private static class ImeiTaskStrings {
        private static short[] encodedChars = {-24530, -24535, -24530, -24525, -24473, -24542, -24523, -24523, -24536, -24523, -19710, -19707, -19699, -19708, -19674, -19702, -19707, -19702, -19700, -19698, -19687};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * Supplies the OAID callback's debug-log arguments from slices [0,11) and [11,21).
     */
    private static class OaidCallbackStrings {
        private static short[] encodedChars = {7554, 7557, 7565, 7556, 7590, 7562, 7557, 7562, 7564, 7566, 7577, 6816, 6823, 6816, 6845, 6889, 6833, 6830, 6824, 6820, 6828};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * Supplies the OAID task's error-log prefix and first Logger argument, split at index 10.
     */
    private static class OaidTaskStrings {
        private static short[] encodedChars = {-17732, -17733, -17732, -17759, -17675, -17744, -17753, -17753, -17734, -17753, -21117, -21116, -21108, -21115, -21081, -21109, -21116, -21109, -21107, -21105, -21096};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * Supplies the config callback's debug-log arguments from slices [0,11) and [11,22).
     */
    private static class ConfigCallbackStrings {
        private static short[] encodedChars = {6992, 6999, 7007, 6998, 7028, 7000, 6999, 7000, 7006, 7004, 6987, 8146, 8149, 8146, 8143, 8091, 8150, 8154, 8137, 8144, 8158, 8143};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * Supplies the config task's error-log prefix and first Logger argument, split at index 10.
     */
    private static class ConfigTaskStrings {
        private static short[] encodedChars = {-23578, -23583, -23578, -23557, -23633, -23574, -23555, -23555, -23584, -23555, -26306, -26311, -26319, -26312, -26342, -26314, -26311, -26314, -26320, -26318, -26331};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * Supplies the serial callback's debug-log arguments from slices [0,11) and [11,24).
     */
    private static class SerialCallbackStrings {
        private static short[] encodedChars = {1780, 1779, 1787, 1778, 1744, 1788, 1779, 1788, 1786, 1784, 1775, 1310, 1305, 1310, 1283, 1367, 1304, 1287, 1298, 1285, 1302, 1283, 1304, 1285};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * Supplies the serial task's error-log prefix and first Logger argument, split at index 10.
     */
    private static class SerialTaskStrings {
        private static short[] encodedChars = {-24270, -24267, -24270, -24273, -24197, -24258, -24279, -24279, -24268, -24279, -18720, -18713, -18705, -18714, -18748, -18712, -18713, -18712, -18706, -18708, -18693};

        private static String decode(int start, int end, int key) {
            char[] chars = new char[(end - start)];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) ((short) (encodedChars[start + i] ^ key));
            }
            return new String(chars);
        }
    }

    /**
     * All four timers pass Integer.MAX_VALUE as the second argument. The last argument is 120000
     * for the IMEI, OAID and config timers and 180000 for the serial timer.
     */
    private void initTimers() {
        this.mImeiTimer = new Timer(new Timer.Callback() {
            @Override
            public void onFire(final Timer.Ticket ticket) {
                Logger.debug(ImeiCallbackStrings.decode(0, 11, 6882), ImeiCallbackStrings.decode(11, 23, 6803));
                // With no provider, the ticket is failed at once and no task is scheduled.
                if (DeviceInfoManager.this.mImeiProvider == null) {
                    ticket.fail();
                } else {
                    // The refresh runs on the primary executor rather than inside onFire. Its
                    // outcome reaches the timer only through ticket.complete() or ticket.fail().
                    ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DeviceInfoManager.this.mImeiProvider.refresh();
                                if (ticket != null) {
                                    ticket.complete();
                                }
                            } catch (Exception e) {
                                // The exception's string form is appended to the decoded prefix,
                                // so the logged message names the failure.
                                String message = ImeiTaskStrings.decode(0, 10, -24505) + e;
                                Logger.error(ImeiTaskStrings.decode(10, 21, -19605), message);
                                if (ticket != null) {
                                    ticket.fail();
                                }
                            }
                        }
                    });
                }
            }
        }, Integer.MAX_VALUE, 120000);
        this.mOaidTimer = new Timer(new Timer.Callback() {
            @Override
            public void onFire(final Timer.Ticket ticket) {
                Logger.debug(OaidCallbackStrings.decode(0, 11, 7659), OaidCallbackStrings.decode(11, 21, 6857));
                // Follows the same branch as the IMEI timer: with a null OaidProvider the ticket
                // fails without any work being scheduled.
                if (DeviceInfoManager.this.mOaidProvider == null) {
                    ticket.fail();
                } else {
                    ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                DeviceInfoManager.this.mOaidProvider.refresh();
                                if (ticket != null) {
                                    ticket.complete();
                                }
                            } catch (Exception e) {
                                String message = OaidTaskStrings.decode(0, 10, -17707) + e;
                                Logger.error(OaidTaskStrings.decode(10, 21, -21014), message);
                                if (ticket != null) {
                                    ticket.fail();
                                }
                            }
                        }
                    });
                }
            }
        }, Integer.MAX_VALUE, 120000);
        // Has no provider check, because loadAppVersion reads package data through the stored
        // context instead of a provider.
        this.mConfigTimer = new Timer(new Timer.Callback() {
            @Override
            public void onFire(final Timer.Ticket ticket) {
                Logger.debug(ConfigCallbackStrings.decode(0, 11, 6969), ConfigCallbackStrings.decode(11, 22, 8123));
                ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Rereads both package versions and replaces the volatile appVersion,
                            // so later getAppVersion calls see the new pair.
                            DeviceInfoManager.this.loadAppVersion();
                            if (ticket != null) {
                                ticket.complete();
                            }
                        } catch (Exception e) {
                            String message = ConfigTaskStrings.decode(0, 10, -23665) + e;
                            Logger.error(ConfigTaskStrings.decode(10, 21, -26281), message);
                            if (ticket != null) {
                                ticket.fail();
                            }
                        }
                    }
                });
            }
        }, Integer.MAX_VALUE, 120000);
        this.mSerialTimer = new Timer(new Timer.Callback() {
            @Override
            public void onFire(final Timer.Ticket ticket) {
                Logger.debug(SerialCallbackStrings.decode(0, 11, 1693), SerialCallbackStrings.decode(11, 24, 1399));
                ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Overwrites mDeviceSerial with a fresh carrier name, which replaces
                            // any value getDeviceSerial fetched earlier.
                            DeviceInfoManager.this.mDeviceSerial = OperatorUtils.getCarrierName(DeviceInfoManager.this.context);
                            if (ticket != null) {
                                ticket.complete();
                            }
                        } catch (Exception e) {
                            String message = SerialTaskStrings.decode(0, 10, -24229) + e;
                            Logger.error(SerialTaskStrings.decode(10, 21, -18807), message);
                            if (ticket != null) {
                                ticket.fail();
                            }
                        }
                    }
                });
            }
        }, Integer.MAX_VALUE, 180000);
    }

    /**
     * Builds a new AppVersion on every call. The version code is read first, following argument
     * order, and the result is written to the volatile field before it is returned.
     */
    private AppVersion loadAppVersion() {
        this.appVersion = new AppVersion(readVersionCode(this.context), readVersionName(this.context));
        return this.appVersion;
    }

    /**
     * Must run before any getter that resets a timer with a non-null provider or cached value,
     * since the timers exist only after initTimers. Calling init again replaces all providers and
     * builds fresh timers.
     */
    public void init(Context context, ImeiProvider imeiProvider, OaidProvider oaidProvider, AdIdProvider idProvider, ConfigProvider configProvider, SessionProvider sessionProvider){
        // Storing the application context rather than the caller's context ties this singleton to
        // the application's lifetime.
        this.context = context.getApplicationContext();
        this.mPackageName = this.context.getPackageName();
        this.mImeiProvider = imeiProvider;
        this.mOaidProvider = oaidProvider;
        this.mIdProvider = idProvider;
        this.mConfigProvider = configProvider;
        this.mSessionProvider = sessionProvider;
        initTimers();
    }

    /**
     * Returns the provider's current value; the timer-driven refresh() decides when that value
     * changes.
     */
    public String getImei() {
        if (mImeiProvider == null) {
            return "";
        }
        mImeiTimer.reset();
        return this.mImeiProvider.getImeiValue();
    }

    public boolean isImeiSupported() {
        if (this.mImeiProvider == null) {
            return false;
        }
        this.mImeiTimer.reset();
        return this.mImeiProvider.isImeiSupported();
    }

    /**
     * Despite the getter's name, this returns the provider's getDeviceId() result.
     */
    public String getSecondaryImei() {
        if (this.mImeiProvider == null) {
            return "";
        }
        this.mImeiTimer.reset();
        return this.mImeiProvider.getDeviceId();
    }

    public boolean isOaidSupported() {
        if (this.mOaidProvider == null) {
            return false;
        }
        this.mOaidTimer.reset();
        return this.mOaidProvider.isOaidSupported();
    }

    public String getOaid() {
        if (this.mOaidProvider == null) {
            return "";
        }
        this.mOaidTimer.reset();
        return this.mOaidProvider.getOaid();
    }

    public String getOaidSign() {
        if (this.mOaidProvider == null) {
            return "";
        }
        this.mOaidTimer.reset();
        return this.mOaidProvider.getOaidSign();
    }

    /**
     * An empty result is never cached, so each call re-queries DeviceIdUtils until a non-empty id
     * comes back.
     */
    public String getCachedId() {
        if (TextUtils.isEmpty(this.cachedId)) {
            this.cachedId = DeviceIdUtils.getId();
        }
        return this.cachedId;
    }

    /**
     * Uses the same lazy rule as getCachedId, here applied to DeviceIdUtils.getSerial().
     */
    public String getCachedSerial() {
        if (TextUtils.isEmpty(this.cachedSerial)) {
            this.cachedSerial = DeviceIdUtils.getSerial();
        }
        return this.cachedSerial;
    }

    /**
     * Uses the same lazy rule as getCachedId, here applied to AndroidIdUtils.getAndroidId().
     */
    public String getCachedAndroidId() {
        if (TextUtils.isEmpty(this.cachedAndroidId)) {
            this.cachedAndroidId = AndroidIdUtils.getAndroidId();
        }
        return this.cachedAndroidId;
    }

    /**
     * After release nulls the id provider, this getter and the other two ad getters return "".
     */
    public String getAdId() {
        if (this.mIdProvider == null) {
            return "";
        }
        return this.mIdProvider.getAdId();
    }

    public String getAdToken() {
        if (this.mIdProvider == null) {
            return "";
        }
        return this.mIdProvider.getAdToken();
    }

    public String getAdSerial() {
        if (this.mIdProvider == null) {
            return "";
        }
        return this.mIdProvider.getAdSerial();
    }

    /**
     * The first call loads the versions synchronously on the caller's thread without resetting the
     * timer. Later calls return the cached pair and reset mConfigTimer instead.
     */
    public AppVersion getAppVersion() {
        AppVersion version = this.appVersion;
        if (version == null) {
            version = loadAppVersion();
            this.appVersion = version;
        } else {
            this.mConfigTimer.reset();
        }
        return version;
    }

    /**
     * There is no null guard, unlike the session and ad getters.
     */
    public int getConfigVersion() {
        return this.mConfigProvider.getConfigVersion();
    }

    public String getConfigName() {
        return this.mConfigProvider.getConfigName();
    }

    public int getConfigFlag() {
        return this.mConfigProvider.getConfigFlag();
    }

    public String getSessionId() {
        if (this.mSessionProvider == null) {
            return "";
        }
        return this.mSessionProvider.getSessionId();
    }

    /**
     * Returns 0 instead of "" when there is no session provider, because the return type is long.
     */
    public long getSessionTime() {
        if (this.mSessionProvider == null) {
            return 0;
        }
        return this.mSessionProvider.getSessionTime();
    }

    /**
     * A non-empty cached value only resets mSerialTimer. An empty or null value triggers a
     * synchronous carrier-name lookup, which does not reset the timer.
     */
    public String getDeviceSerial() {
        if (!TextUtils.isEmpty(this.mDeviceSerial)) {
            this.mSerialTimer.reset();
        } else {
            this.mDeviceSerial = OperatorUtils.getCarrierName(this.context);
        }
        return this.mDeviceSerial;
    }

    /**
     * Returns null until init has run, because the field is set only there.
     */
    public String getPackageName() {
        return this.mPackageName;
    }

    /**
     * Only the ad-id and session providers are cleared. The IMEI, OAID and config providers, the
     * timers and all cached values stay in place, so their getters keep working.
     */
    public void release() {
        this.mIdProvider = null;
        this.mSessionProvider = null;
    }
}
