/*
 * Carries SDK settings built by the nested Builder, which needs a non-null Context in build. build
 * swaps in the application context, then fills an empty package name from it and installs default
 * client and device id providers before the private constructor copies every field. The default
 * providers read their ids again on each call, through SystemUtils and DeviceInfoProxy with the
 * builder's context. The toString labels, the default tag and the null-context message are rebuilt
 * at run time by XOR-ing slices of short tables with a per-slice key.
 */
package com.ixtavio.cmn.an.device.config;

import android.content.Context;

import com.ixtavio.cmn.an.util.StringUtils;
import com.ixtavio.cmn.deviceinfo.DeviceInfoProxy;
import com.ixtavio.cmn.an.device.util.SystemUtils;

/**
 * 配置信息
 */
public class SdkConfig {
    private static short[] encryptedStrings = new short[]{22592, 22627, 22635, 22597, 22626, 22629, 22648, 22620, 22637, 22654, 22637, 22625, 22655, 22647, 22560, 22572, 22639, 22627, 22626, 22648, 22633, 22644, 22648, 22577, 17446, 17450, 17512, 17515, 17529, 17519, 17502, 17515, 17517, 17463, 29900, 29888, 29830, 29833, 29836, 29829, 29868, 29839, 29831, 29868, 29829, 29846, 29829, 29836, 29917, 21935, 21923, 21984, 21996, 21997, 22000, 21996, 21999, 21990, 21967, 21996, 21988, 21967, 21990, 22005, 21990, 21999, 21950, 28994, 29006, 28936, 28935, 28930, 28939, 28971, 28950, 28958, 28935, 28956, 28939, 28970, 28943, 28951, 28957, 29011, 21778, 21790, 21838, 21845, 21849, 21872, 21855, 21843, 21851, 21763, 22797, 22785, 22856, 22860, 22852, 22856, 22897, 22867, 22862, 22871, 22856, 22853, 22852, 22867, 22812, 23646, 23634, 23581, 23554, 23575, 23580, 23611, 23574, 23586, 23552, 23581, 23556, 23579, 23574, 23575, 23552, 23631, 17730, 17742, 17666, 17665, 17673, 17703, 17667, 17694, 17666, 17722, 17687, 17694, 17675, 17747};

    public final int maxSize;
    public final int interval;
    public final int retries;
    public final String packageName;
    public final int level;
    public final String tag;

    public final Context context;
    public final ClientIdProvider clientIdProvider;
    public final DeviceIdProvider deviceIdProvider;

    /**
     * By this point build has run applyDefaults, so packageName is non-empty and both providers
     * are set.
     */
    private SdkConfig(Builder builder) {
        this.tag = builder.tag;
        this.maxSize = builder.maxSize;
        this.interval = builder.interval;
        this.retries = builder.retries;
        this.packageName = builder.packageName;
        this.context = builder.context;
        this.clientIdProvider = builder.clientIdProvider;
        this.deviceIdProvider = builder.deviceIdProvider;
        this.level = builder.level;
    }

    public String toString() {
        // The label slices are adjacent ranges 0 to 24, 24 to 34 and so on up to 140, each with
        // its own key, and each is placed before the matching field value.
        return decrypt(0, 24, 22540) + this.context + decrypt(24, 34, 17418) + this.tag + decrypt(34, 49, 29920) + this.maxSize + decrypt(49, 67, 21891) + this.interval + decrypt(67, 84, 29038) + this.retries + decrypt(84, 94, 21822) + this.packageName + decrypt(94, 109, 22817) + this.clientIdProvider + decrypt(109, 126, 23666) + this.deviceIdProvider + decrypt(126, 140, 17774) + this.level + "}";
    }

    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];

        // char equals table entry start plus index XOR key; for example, slice 0 to 24 yields 24
        // chars.
        for (int index = 0; index < end - start; ++index) {
            chars[index] = (char) (encryptedStrings[start + index] ^ key);
        }

        return new String(chars);
    }

    /**
     * ClientId 提供接口
     */
    public interface ClientIdProvider {
        /**
         * The default from applyDefaults returns SystemUtils.getClientId, which gives an empty
         * string rather than null when no id is found.
         */
        String getClientId();
    }

    /**
     * DeviceId 提供接口
     */
    public interface DeviceIdProvider {
        /**
         * The default from applyDefaults calls DeviceInfoProxy.getFirstDeviceId with the builder's
         * stored context on every request.
         */
        String getDeviceId();
    }

    /**
     * 配置信息构建器
     */
    public static class Builder {
        /**
         * Separate from the outer table, and read only by the Builder's own decrypt; slice 0 to 7
         * is the default tag and slice 7 to 23 is the build error text.
         */
        private static short[] encryptedStrings = new short[]{8362, 8356, 8359, 8342, 8357, 8358, 8366, 2166, 2170, 2171, 2145, 2160, 2157, 2145, 2101, 2172, 2150, 2101, 2171, 2144, 2169, 2169, 2107};

        private ClientIdProvider clientIdProvider;
        private DeviceIdProvider deviceIdProvider;
        private Context context;
        /**
         * Defaults apply when no setter is called. level and both providers have no setter, so
         * level stays 2 and build always installs the default providers.
         */
        private int maxSize = 1;
        private int interval = 1;
        private int retries = 7;
        private String packageName = "";
        private String tag = decrypt(0, 7, 8393);
        private int level = 2;

        public Builder() {
        }

        /**
         * Needs this.context to be set first, because an empty packageName is filled from
         * context.getPackageName; build keeps that order.
         */
        private void applyDefaults() {
            if (StringUtils.isEmpty(this.packageName)) {
                this.packageName = this.context.getPackageName();
            }

            if (this.clientIdProvider == null) {
                // The anonymous class keeps a reference to the builder and reads
                // Builder.this.context at each call, not at build time.
                this.clientIdProvider = new ClientIdProvider() {
                    public String getClientId() {
                        return SystemUtils.getClientId(Builder.this.context);
                    }
                };
            }

            if (this.deviceIdProvider == null) {
                this.deviceIdProvider = new DeviceIdProvider() {
                    public String getDeviceId() {
                        return DeviceInfoProxy.getFirstDeviceId(Builder.this.context);
                    }
                };
            }

        }

        /**
         * No range check, so any int, including zero or negative, is stored.
         */
        public Builder setMaxSize(int maxSize) {
            this.maxSize = maxSize;
            return this;
        }

        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * A null context throws NullPointerException. Otherwise the application context is stored,
         * so the config holds that context rather than the one passed in.
         */
        public SdkConfig build(Context context) {
            if (context == null) {
                throw new NullPointerException(decrypt(7, 23, 2069));
            } else {
                this.context = context.getApplicationContext();
                // Must follow the context assignment above, since applyDefaults reads
                // this.context.
                this.applyDefaults();
                // A second build on the same builder reuses the providers and package name filled
                // by the first.
                return new SdkConfig(this);
            }
        }

        /**
         * Like setMaxSize, any int is accepted as is.
         */
        public Builder setInterval(int interval) {
            this.interval = interval;
            return this;
        }

        public Builder setPackageName(String packageName) {
            // An empty name is ignored and the previous value is kept. Left at the initial "", it
            // is later replaced by the context's package name.
            if (!StringUtils.isEmpty(packageName)) {
                this.packageName = packageName;
            }
            return this;
        }

        public Builder setRetries(int retries) {
            // Zero or negative values are ignored, so retries stays at least 1, with a default of
            // 7.
            if (retries > 0) {
                this.retries = retries;
            }
            return this;
        }

        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];

            for (int index = 0; index < end - start; ++index) {
                // Same XOR decoding as the outer class, but over the Builder's table.
                chars[index] = (char) (encryptedStrings[start + index] ^ key);
            }

            return new String(chars);
        }
    }
}
