/*
 * Describes one HTTP call in final fields: verb, URL, cache key, headers, timeouts, body, TLS
 * socket factory and hostname verifier, plus a mode that HttpManager.execute uses to choose a
 * handler. Builder supplies the defaults (GET, mode 0, both timeouts 30000). Its build() rejects
 * an empty URL or cache key and a mode outside 0 to 3, then hands itself to the constructor. The
 * outer class and Builder each keep their own encoded table and decode method, used for toString
 * and exception texts.
 */
package com.ixtavio.cmn.net.http;

import com.ixtavio.cmn.an.util.StringUtils;

import java.util.Arrays;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;

/**
 * 发送http请求的相关信息
 */
public class HttpRequest {

    //混淆后的字符串数据
    private static short[] encoded = {17307, 17328, 17313, 17287, 17328, 17316, 17312, 17328, 17318, 17313, 17326, 17317,
            17319, 17338, 17313, 17338, 17334, 17338, 17337, 17384, 19100, 19088, 19160, 19140, 19140, 19136, 19197,
            19157, 19140, 19160, 19167, 19156, 19085, 19095, 21120, 21132, 21209, 21214, 21184, 21137, 21131, 24200,
            24196, 24268, 24257, 24261, 24256, 24257, 24278, 24297, 24261, 24276, 24217, 30668, 30656, 30595, 30607,
            30606, 30606, 30597, 30595, 30612, 30644, 30601, 30605, 30597, 30607, 30613, 30612, 30685, 20620, 20608,
            20690, 20677, 20673, 20676, 20724, 20681, 20685, 20677, 20687, 20693, 20692, 20637, 20504, 20500, 20560,
            20565, 20544, 20565, 20489, 23463, 23467, 23544, 23544, 23527, 23512, 23524, 23528, 23520, 23534, 23551,
            23501, 23530, 23528, 23551, 23524, 23545, 23538, 23478, 20600, 20596, 20540, 20539, 20519, 20512, 20538,
            20533, 20537, 20529, 20482, 20529, 20518, 20541, 20530, 20541, 20529, 20518, 20585};

    //请求方法 (the HTTP verb)
    public final String method;

    // which executor of HttpManager runs it: 0 connector, 1 interceptor, 2 cache, 3 dispatcher
    public final int mode;

    //请求地址
    public final String url;

    //缓存key
    public final String cacheKey;

    //http头参数
    public final Map<String, String> headers;

    //请求连接超时,默认30000
    public final int connectTimeout;

    //读取超时时间,默认30000
    public final int readTimeout;

    //请求体
    public final byte[] body;

    //SSL
    public final SSLSocketFactory sslSocketFactory;

    //主机名验证
    public final HostnameVerifier hostnameVerifier;

    //解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // XORs each entry of the outer table in [start, end) with key. Builder has a separate
        // table that this method never reads.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }


    /**
     * 构造器
     * @param builder 建造者模式
     */
    public HttpRequest(Builder builder) {
        // References are taken as is: the headers map and body array are the builder's own
        // objects, so changing them after build also changes this request. The constructor is
        // public, so calling it directly skips every check in build().
        method = builder.method;
        mode = builder.mode;
        url = builder.url;
        cacheKey = builder.cacheKey;
        headers = builder.headers;
        connectTimeout = builder.connectTimeout;
        readTimeout = builder.readTimeout;
        body = builder.body;
        sslSocketFactory = builder.sslSocketFactory;
        hostnameVerifier = builder.hostnameVerifier;
    }

    @Override
    public String toString() {
        // The slices run back to back from 0 to 129, and url and cacheKey are each closed with a
        // quote. Arrays.toString prints every byte of body, so a large body makes this string, and
        // HttpManager's debug line, long.
        return decode(0, 20, 17365) + method
                + decode(20, 34, 19120) + url + "'"
                + decode(34, 41, 21164) + cacheKey + "'"
                + decode(41, 53, 24228) + headers
                + decode(53, 70, 30688) + connectTimeout
                + decode(70, 84, 20640) + readTimeout
                + decode(84, 91, 20532) + Arrays.toString(body)
                + decode(91, 110, 23435) + sslSocketFactory
                + decode(110, 129, 20564) + hostnameVerifier
                + "}";
    }


    /**
     * 建造者模式
     */
    public static class Builder {

        //混淆后的字符串数据
        private static short[] encoded = {1557, 1559, 1546, 1553, 1546, 1542, 1546, 1545, 1605, 1558, 1549, 1546, 1552, 1545,
                1537, 1605, 1543, 1536, 1605, 1579, 1568, 1585, 1594, 1589, 1591, 1578, 1585, 1578, 1574, 1578, 1577,
                1594, 1581, 1585, 1585, 1589, 1605, 1546, 1559, 1605, 1579, 1568, 1585, 1594, 1589, 1591, 1578, 1585,
                1578, 1574, 1578, 1577, 1594, 1581, 1585, 1585, 1589, 1590, 1605, 1546, 1559, 1605, 1579, 1568, 1585,
                1594, 1589, 1591, 1578, 1585, 1578, 1574, 1578, 1577, 1594, 1581, 1585, 1585, 1589, 1623, 1605, 1546,
                1559, 1605, 1579, 1568, 1585, 1594, 1589, 1591, 1578, 1585, 1578, 1574, 1578, 1577, 1594, 1590, 1589,
                1569, 1596, 2697, 2709, 2709, 2705, 2732, 2692, 2709, 2697, 2702, 2693, 2753, 2702, 2707, 2753, 2708,
                2707, 2701, 2753, 2696, 2706, 2753, 2703, 2708, 2701, 2701, 2767};

        //请求方法
        private String method = "GET";

        /**
         * Defaults to 0, the mode HttpManager.execute sends straight to the connector.
         */
        private int mode = 0;

        //请求地址
        private String url;

        //缓存key
        private String cacheKey;

        //http头参数
        private Map<String, String> headers;

        //请求连接超时,默认30000
        private int connectTimeout = 30000;

        //读取超时时间,默认30000
        private int readTimeout = 30000;

        //请求体
        private byte[] body;

        //SSL
        private SSLSocketFactory sslSocketFactory;

        //主机名验证
        private HostnameVerifier hostnameVerifier;

        //解码混淆的字符串
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                // Reads Builder.encoded, which hides the outer field of the same name inside this
                // nested class, so these slice bounds refer to the Builder table.
                chars[index] = (char) (encoded[start + index] ^ key);
            }
            return new String(chars);
        }

        //准备
        private void prepare() {

        }

        /**
         * 判断method字段的值是否有效
         * @param method 请求方式
         * @return the boolean
         */
        private boolean isValidMethod(int method) {
            // Accepts exactly 0, 1, 2 and 3, the values HttpManager.execute has branches for.
            // build passes mode here, so the verb from setMethod is never checked and may be any
            // string, or null.
            return 0 == method
                    || 1 == method //拦截器
                    || 2 == method //缓存
                    || 3 == method //请求分发器
                    ;
        }


        /**
         * 设置请求方法 (the HTTP verb), 默认GET
         * @param method 请求方法
         * @return the builder
         */
        public Builder setMethod(String method) {
            // Stored as given, so lower-case or null verbs reach the handlers unchanged.
            this.method = method;
            return this;
        }

        /**
         * The executor that runs the request (0 to 3). The value is not checked here; an
         * out-of-range mode is rejected only when build() runs.
         */
        public Builder setMode(int mode) {
            this.mode = mode;
            return this;
        }


        /**
         * 设置请求地址
         * @return the builder
         */
        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }


        /**
         * 设置cache的key
         * @param cacheKey 缓存key
         * @return the builder
         */
        public Builder setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }


        /**
         * 设置http头参数
         * @param headers http头参数
         * @return the builder
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }


        /**
         * 设置请求连接超时,默认30000
         * @param timeout 超时时间
         * @return the builder
         */
        public Builder setConnectTimeout(int timeout) {
            // Any int is accepted, including zero or negative values; their meaning is left to the
            // handler that opens the connection.
            this.connectTimeout = timeout;
            return this;
        }


        /**
         * 设置读取超时,默认30000
         * @param timeout 超时时间
         * @return the builder
         */
        public Builder setReadTimeout(int timeout) {
            this.readTimeout = timeout;
            return this;
        }


        /**
         * 设置请求体
         * @param body 请求体
         * @return the builder
         */
        public Builder setBody(byte[] body) {
            // Null is allowed and kept; toString then prints null for it.
            this.body = body;
            return this;
        }


        /**
         * 设置SSL
         * @param factory SSLSocketFactory
         * @return the builder
         */
        public Builder setSslSocketFactory(SSLSocketFactory factory) {
            this.sslSocketFactory = factory;
            return this;
        }


        /**
         * 设置主机名验证
         * @param hostname 主机名验证器
         * @return the builder
         */
        public Builder setHostnameVerifier(HostnameVerifier hostname) {
            this.hostnameVerifier = hostname;
            return this;
        }


        /**
         * 构建httprequest
         * @return the httprequest
         */
        public HttpRequest build() throws Exception{
            //url或则缓存key为空
            if(StringUtils.isEmpty(url) || StringUtils.isEmpty(cacheKey)) {
                // This check runs before the mode check, so a builder with no URL and mode 9 fails
                // here with NullPointerException, not with the Exception below.
                // StringUtils.isEmpty decides what counts as empty.
                throw new NullPointerException(decode(101, 127, 2785));
            }

            //请求method验证
            if(!isValidMethod(mode)) {
                // For example, with url and cacheKey set and mode 4, isValidMethod(4) is false and
                // this throws, so only modes 0 to 3 get past build().
                throw new Exception(decode(0, 101, 1637));
            }

            // prepare has an empty body, so this call does nothing before construction.
            prepare();
            return new HttpRequest(this);
        }
    }
}
