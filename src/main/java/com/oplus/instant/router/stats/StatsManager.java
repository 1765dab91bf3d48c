/*
 * StatsManager is an eagerly created singleton that holds an optional statistics provider.
 * getProvider returns the one set through setProvider, or a default that formats the map into one
 * string and logs it at error level.
 */
package com.oplus.instant.router.stats;

import com.oplus.instant.router.Instant;
import com.oplus.instant.router.app.Logger;

import java.util.Map;

/**
 * 统计管理器.
 * <p>
 * 该类是一个单例，持有统计数据提供者.
 * 未设置提供者时，使用默认实现将统计数据输出到错误日志.
 */
public class StatsManager {
    // 单例对象
    private static StatsManager instance = new StatsManager();
    // 统计数据提供者
    private Instant.IStatisticsProvider provider = null;
    // 默认的统计数据提供者
    private Instant.IStatisticsProvider defaultProvider = new Instant.IStatisticsProvider() {
        @Override
        public void onStat(Map<String, String> result) {
            StringBuilder message = new StringBuilder();
            for (String statsKey : result.keySet()) {
                // Each entry adds a one-character opener, the key, a one-character separator, the
                // value and a one-character closer; a map with two entries therefore adds six
                // separator characters.
                message.append(decode(0, 1, -22797) + statsKey + decode(1, 2, -24133) + result.get(statsKey) + decode(2, 3, -23026));
            }
            String resultMessage = decode(3, 16, -27007) + message.toString();
            // Logged through Logger.error, so statistics appear even when logging has not been
            // enabled.
            Logger.error(decode(16, 27, -22904), resultMessage);
        }
    };

    // 私有构造函数，防止外部实例化该类
    private StatsManager() {

    }

    // 获取该类的唯一实例
    public static StatsManager getInstance() {
        return instance;
    }

    // 设置统计数据提供者
    public void setProvider(Instant.IStatisticsProvider provider) {
        this.provider = provider;
    }

    // 获取统计数据提供者，未设置时返回默认实现
    public Instant.IStatisticsProvider getProvider() {
        // Calling setProvider(null) restores the default provider.
        return provider == null ? defaultProvider : provider;
    }
    private static short[] encoded = {-22872,-24191,-22957,-26905,-26912,-26904,-26899,-26975,-26891,-26898,-26975,-26894,-26891,-26912,-26891,-26949,-22790,-22809,-22787,-22788,-22803,-22790,-22825,-22789,-22788,-22807,-22788};

    private static String decode(int start, int end, int key) {
        char[] result = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            result[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(result);
    }
}
