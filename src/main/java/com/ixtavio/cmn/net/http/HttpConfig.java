/*
 * Bundles the four handlers that HttpManager routes requests to (a Connector, an Interceptor, a
 * Cache and a Dispatcher) into one object whose fields cannot be reassigned. Callers set any
 * subset on Builder. build() first fills each still-null slot with its Default implementation and
 * only then passes the builder to the constructor, so a config made through build() has all four
 * fields non-null. toString joins text from decode with each handler's own toString.
 */
package com.ixtavio.cmn.net.http;

import com.ixtavio.cmn.an.http.impl.cache.DefaultCache;
import com.ixtavio.cmn.an.net.http.impl.DefaultNetworkExecutor;
import com.ixtavio.cmn.an.http.impl.dispatcher.DefaultDispatcher;
import com.ixtavio.cmn.an.http.impl.interceptor.DefaultInterceptor;

/**
 * 引擎配置参数-用于配置网络请求中使用的缓存、拦截器等
 */
public class HttpConfig {

    //混淆后的字符串数据
    private static short[] encoded = {30626, 30601, 30616, 30629, 30594, 30597, 30616, 30652, 30605, 30622, 30605, 30593,
            30623, 30615, 30597, 30628, 30616, 30616, 30620, 30633, 30612, 30601, 30607, 30617, 30616, 30595, 30622,
            30673, 30547, 30559, 30486, 30519, 30475, 30475, 30479, 30476, 30522, 30471, 30490, 30492, 30474, 30475,
            30480, 30477, 30530, 21078, 21082, 21011, 21042, 21006, 21006, 21002, 21064, 21055, 20994, 21023, 21017,
            21007, 21006, 21013, 21000, 21063, 17463, 17467, 17522, 17480, 17515, 17535, 17506, 17502, 17507, 17534,
            17528, 17518, 17519, 17524, 17513, 17446};

    //网络连接器
    public final Connector connector;

    //拦截器
    public final Interceptor interceptor;

    //缓存
    public final Cache cache;

    //请求分发器
    public final Dispatcher dispatcher;

    //解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // Builds one char per table entry in [start, end), XORing each short with key and
        // narrowing it to char, so decode(28, 45, k) gives 17 chars. A start above end throws
        // NegativeArraySizeException, and an end past the table length throws
        // ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }


    /**
     * 构造器
     */
    public HttpConfig(Builder builder) {
        // Takes the builder's references as they are. The constructor is public, so calling it
        // with a builder that never ran build() skips fillDefaults and can leave any field null.
        connector = builder.connector;
        interceptor = builder.interceptor;
        cache = builder.cache;
        dispatcher = builder.dispatcher;
    }

    @Override
    public String toString() {
        // The decode slices run back to back (0-28, 28-45, 45-62, 62-78), and each label is
        // followed by the matching handler.
        return decode(0, 28, 30700) + connector
                + decode(28, 45, 30591) + interceptor
                + decode(45, 62, 21114) + cache
                + decode(62, 78, 17435) + dispatcher
                + "}";
    }


    /**
     * 构造器
     */
    public static class Builder {

        //网络请求连接器
        private Connector connector;

        //拦截器
        private Interceptor interceptor;

        //缓存
        private Cache cache;

        //请求分发器
        private Dispatcher dispatcher;

        //准备
        private void fillDefaults() {
            //默认网络请求连接器
            if(null == connector) {
                // Only a slot the caller left unset or set to null is filled, so a handler given
                // to a setter is never replaced, and passing null to a setter brings back the
                // default.
                connector = new DefaultNetworkExecutor();
            }

            //默认拦截器
            if(null == interceptor) {
                interceptor = new DefaultInterceptor();
            }

            //默认缓存
            if(null == cache) {
                cache = new DefaultCache();
            }

            //默认请求分发器
            if(null == dispatcher) {
                dispatcher = new DefaultDispatcher();
            }
        }


        /**
         * 设置缓存(默认缓存)
         * @param cache 缓存
         */
        public Builder setCache(Cache cache) {
            this.cache = cache;
            return this;
        }


        /**
         * 网络请求连接器（默认网络请求连接器）
         * @param connector 连接器
         * @return the builder
         */
        public Builder setConnector(Connector connector) {
            this.connector = connector;
            return this;
        }


        /**
         * 设置拦截器
         * @param interceptor 拦截器
         */
        public Builder setInterceptor(Interceptor interceptor) {
            this.interceptor = interceptor;
            return this;
        }


        /**
         * 设置请求分发器
         */
        public Builder setDispatcher(Dispatcher dispatcher) {
            this.dispatcher = dispatcher;
            return this;
        }


        /**
         * 创建httpconfig
         * @return the httpconfig
         */
        public HttpConfig build() {
            // Defaults must be filled before the constructor copies the fields; in the other
            // order, any handler not set explicitly would reach HttpConfig as null.
            fillDefaults();
            return new HttpConfig(this);
        }
    }
}
