/*
 * Holds what a handler returns for one request: status code, message, body stream, content length
 * and headers. These are set through Builder and copied into final fields by the constructor.
 * Builder starts statusCode and contentLength at -1, so -1 marks a value no handler set. build()
 * makes no checks, so every other field may be null. toString combines decoded labels with each
 * field.
 */
package com.ixtavio.cmn.net.http;

import java.io.InputStream;
import java.util.Map;

/**
 * 发送http请求的响应信息
 */
public final class HttpResponse {

    //混淆后的字符串数据
    private static short[] encoded = {20142, 20101, 20116, 20146, 20101, 20115, 20112, 20111, 20110, 20115, 20101, 20123,
            20099, 20111, 20100, 20101, 20189, 17185, 17197, 17256, 17279, 17279, 17216, 17278, 17258, 17200, 17194,
            29836, 29824, 29897, 29902, 29904, 29909, 29908, 29939, 29908, 29906, 29893, 29889, 29901, 29853, 19380,
            19384, 19451, 19447, 19446, 19436, 19453, 19446, 19436, 19412, 19453, 19446, 19455, 19436, 19440, 19365,
            19461, 19465, 19521, 19532, 19528, 19533, 19532, 19547, 19556, 19528, 19545, 19476};

    //http 状态码 -1（默认值）
    public final int statusCode;

    //响应信息
    public final String message;

    //响应体
    public final InputStream body;

    //contentLength响应体长度 -1（默认值）
    public final long contentLength;

    //http 响应头
    public final Map<String, String> headers;

    //解码混淆的字符串
    private static String decode(int start, int end, int key) {
        // Uses the same XOR decoding as the other classes, over this class's table; the slices
        // used by toString run back to back from 0 to 69.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * 初始化
     * @param builder 建造者模式
     */
    public HttpResponse(Builder builder) {
        statusCode = builder.statusCode;
        message = builder.message;
        // The stream is passed by reference, so reading it consumes it for every holder of this
        // response; this class never reads or closes it.
        body = builder.body;
        contentLength = builder.contentLength;
        headers = builder.headers;
    }

    @Override
    public String toString() {
        // body appears as the stream object's own toString, so logging a response does not read
        // its content; null fields print as null.
        return decode(0, 17, 20192) + statusCode
                + decode(17, 27, 17165) + message + "'"
                + decode(27, 41, 29856) + body
                + decode(41, 57, 19352) + contentLength
                + decode(57, 69, 19497) + headers
                + "}";
    }


    /**
     * 建造者模式
     */
    public static class Builder {

        //http 状态码 -1（默认值）
        private int statusCode = -1;

        //响应信息
        private String message;

        //响应体
        private InputStream body;

        //响应体长度 -1（默认值）
        private long contentLength = -1L;

        //http 响应头
        private Map<String, String> headers;

        /**
         * 设置状态码
         * @param statusCode 状态码
         * @return the builder
         */
        public Builder setStatusCode(int statusCode) {
            this.statusCode = statusCode;
            return this;
        }


        /**
         * 设置响应体长度
         * @param contentLength 响应体长度
         * @return the builder
         */
        public Builder setContentLength(long contentLength) {
            this.contentLength = contentLength;
            return this;
        }


        /**
         * 设置响应体
         * @param body 响应体
         * @return the builder
         */
        public Builder setBody(InputStream body) {
            this.body = body;
            return this;
        }


        /**
         * 设置消息
         * @param message 响应消息
         * @return the builder
         */
        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }


        /**
         * 设置响应头
         * @param headers 响应头
         * @return the builder
         */
        public Builder setHeaders(Map<String, String> headers) {
            this.headers = headers;
            return this;
        }


        /**
         * 构建httpresponse
         * @return the httpresponse
         */
        public HttpResponse build() {
            // No validation: a builder with no setters called still builds, giving status -1,
            // length -1, and null message, body and headers.
            return new HttpResponse(this);
        }
    }
}
