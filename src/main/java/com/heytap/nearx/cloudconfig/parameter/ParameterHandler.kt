/*
 * Turns the arguments of a reflected interface method into parts of a RequestParams. Each nested
 * handler is bound to one Method and parameter index. When apply is called with the argument, it
 * writes the argument into the request as a query parameter, a query map, a header map or the
 * body, or it throws the error built by CloudConfigUtils.parameterError. Every handler keeps its
 * own short array of message characters and a decode routine that builds a message from a slice of
 * that array, and only the failure paths call it. A map handler fails if the request already holds
 * entries of its kind, so it has to run before any single entry of that kind is added.
 */
package com.heytap.nearx.cloudconfig.parameter

import com.heytap.nearx.cloudconfig.bean.RequestParams
import com.heytap.nearx.cloudconfig.observable.Observable
import com.heytap.nearx.cloudconfig.util.CloudConfigUtils
import java.io.IOException
import java.lang.reflect.Method

/** Applies the value of an interface method parameter to [RequestParams]. */
abstract class ParameterHandler<P> {
    /**
     * 编码参数
     */
    @Throws(IOException::class)
    abstract fun apply(requestParams: RequestParams, value: P?)

    /** Handler for a single value added as a query parameter under [methodName]. */
    class Query<T>(private val method: Method, private val parameterIndex: Int, private val methodName: String) :
        ParameterHandler<T>() {
        // A null argument is rejected, not skipped. Any other value is stored through toString
        // under methodName, so the key comes from the constructor and not from the value.
        override fun apply(requestParams: RequestParams, value: T?) {
            if (value == null) {
                val sb = StringBuilder()
                sb.append(decode(22, 36, 3136))
                throw CloudConfigUtils.parameterError(method, parameterIndex, sb.toString())
            }
            requestParams.addQueryParam(methodName, value.toString())
        }

        // Message characters for this handler. decode reads the slice [22, 36), the last 14
        // entries, to build the null-argument message. Although it is declared after apply, it is
        // initialized at construction, so it is set before apply can run.
        private val encodedStrings = shortArrayOf(1056, 1064, 1081, 1061, 1058, 1065, 9046, 9054, 9039, 9043, 9044, 9055, 9077, 9050, 9046, 9054, 7821, 7836, 7823, 7836, 7824, 7822, 3089, 3125, 3109, 3122, 3129, 3168, 3127, 3105, 3123, 3168, 3118, 3125, 3116, 3116)

        /** Decodes the XOR-obfuscated string stored in [encodedStrings] from [i] until [i2]. */
        private fun decode(i: Int, i2: Int, xor: Int): String {
            // count is the slice length, so decode(22, 36, k) gives 14 characters. An i2 past the
            // array size makes the read throw ArrayIndexOutOfBoundsException, and i2 below i makes
            // the CharArray size negative.
            val count = i2 - i
            val chars = CharArray(count)
            var j = 0
            i.until(i2).forEach {
                val code = encodedStrings[it].toInt()
                // Each stored value is XORed with the same key, and the low 16 bits become one
                // Char, filling chars in order from index 0.
                chars[j++] = (code xor xor).toChar()
            }
            return String(chars)
        }
    }

    /** Handler for [Map] parameters whose entries are added as query parameters. */
    class QueryMap<T>(private val method: Method, private val parameterIndex: Int) : ParameterHandler<Map<String, T?>?>() {
        /**
         * Rejects the argument if the map is null, if the request already has query parameters, or
         * if an entry has a null key or a null value. Otherwise every entry becomes one query
         * parameter.
         */
        override fun apply(requestParams: RequestParams, map: Map<String, T?>?) {
            if (map == null) {
                val throwable = CloudConfigUtils.parameterError(method, parameterIndex, StringBuilder().apply {
                    append(decode(157, 175, 983))
                }.toString())
                throw throwable
            }
            // entries set before the map conflict with it: checked once, before any is added
            val queryParams = requestParams.queryParams()
            // A null result from queryParams() counts as empty, so the map is accepted in that
            // case.
            if (queryParams != null && !queryParams.isEmpty()) {

                val throwable =
                    CloudConfigUtils.parameterError(method, parameterIndex, StringBuilder().apply {
                        append(decode(12, 86, 9284))
                    }.toString())
                throw throwable

            }
            // The checks run per entry inside the loop, so when a later entry fails, the entries
            // before it have already been added.
            for ((key, value) in map) {
                // The key is declared as a non-null String, but a map passed from Java can still
                // hold a null key, so it is checked explicitly.
                if (key == null) {
                    throw CloudConfigUtils.parameterError(method, parameterIndex,
                            StringBuilder().apply {
                                append(decode(128, 157, 6116))
                            }.toString())
                }
                if (value == null) {
                    throw CloudConfigUtils.parameterError(method, parameterIndex,
                            StringBuilder().apply {
                                // The null-value message is the slice [86, 126), then the key,
                                // then the two entries [126, 128), with each slice decoded under
                                // its own key.
                                append(decode(86, 126, 6413))
                                append(key)
                                append(decode(126, 128, 49))
                            }.toString())
                }
                // The value goes in through toString, so any non-null T is accepted.
                requestParams.addQueryParam(key, value.toString())
            }
        }

        /**
         * Slices read by decode in this class: [12, 86), [86, 126), [126, 128), [128, 157) and
         * [157, 175).
         */
        private val encodedStrings = shortArrayOf(7698, 7706, 7691, 7703, 7696, 7707, 4528, 4513, 4530, 4513, 4525, 4531, 9225, 9249, 9264, 9260, 9259, 9248, 9316, 9220, 9237, 9265, 9249, 9270, 9277, 9225, 9253, 9268, 9316, 9253, 9258, 9248, 9316, 9220, 9237, 9265, 9249, 9270, 9277, 9224, 9261, 9263, 9249, 9316, 9221, 9258, 9258, 9259, 9264, 9253, 9264, 9261, 9259, 9258, 9271, 9316, 9255, 9253, 9258, 9258, 9259, 9264, 9316, 9254, 9249, 9316, 9265, 9271, 9249, 9248, 9316, 9271, 9261, 9257, 9265, 9256, 9264, 9253, 9258, 9249, 9259, 9265, 9271, 9256, 9277, 9322, 6492, 6520, 6504, 6527, 6516, 6445, 6496, 6508, 6525, 6445, 6510, 6498, 6499, 6521, 6508, 6500, 6499, 6504, 6505, 6445, 6499, 6520, 6497, 6497, 6445, 6523, 6508, 6497, 6520, 6504, 6445, 6507, 6498, 6527, 6445, 6502, 6504, 6516, 6445, 6442, 22, 31, 6069, 6033, 6017, 6038, 6045, 6084, 6025, 6021, 6036, 6084, 6023, 6027, 6026, 6032, 6021, 6029, 6026, 6017, 6016, 6084, 6026, 6033, 6024, 6024, 6084, 6031, 6017, 6045, 6090, 902, 930, 946, 933, 942, 1015, 954, 950, 935, 1015, 928, 950, 932, 1015, 953, 930, 955, 955)

        /** Decodes the XOR-obfuscated string stored in [encodedStrings] from [i] until [i2]. */
        private fun decode(i: Int, i2: Int, xor: Int): String {
            // Reads encodedStrings from i inclusive to i2 exclusive and XORs each entry with xor.
            // It works the same way as the routine in Query.
            val count = i2 - i
            val chars = CharArray(count)
            var j = 0
            i.until(i2).forEach {
                val code = encodedStrings[it].toInt()
                chars[j++] = (code xor xor).toChar()
            }
            return String(chars)
        }
    }

    /** Handler for [Map] parameters whose entries are added as headers. */
    class HeaderMap<T>(private val method: Method, private val parameterIndex: Int) : ParameterHandler<Map<String, T?>?>() {
        /**
         * Follows the same steps as QueryMap but checks and writes headers. The null-map message
         * is passed straight from decode without a StringBuilder.
         */
        override fun apply(requestParams: RequestParams, map: Map<String, T?>?) {
            if (map == null) {
                val throwable =
                    CloudConfigUtils.parameterError(method, parameterIndex, decode(161, 183, 2164))
                throw throwable
            }
            // entries set before the map conflict with it: checked once, before any is added
            val headerParams = requestParams.headers()
            // As with queries, a null headers() result is treated as empty and lets the map
            // through.
            if (headerParams != null && !headerParams.isEmpty()) {
                val throwable =
                    CloudConfigUtils.parameterError(method, parameterIndex, StringBuilder().apply {
                        append(decode(12, 86, 8080))
                    }.toString())
                throw throwable
            }
            for ((key, value) in map) {
                if (key == null) {
                    val throwable =
                        CloudConfigUtils.parameterError(
                            method,
                            parameterIndex,
                            StringBuilder().apply { append(decode(132, 161, 2018)) }.toString()
                        )
                    throw throwable
                }
                // The message is the slice [86, 130), then the key, then the slice [130, 132).
                if (value == null) {
                    throw CloudConfigUtils.parameterError(method, parameterIndex,
                            StringBuilder().apply {
                                append(decode(86, 130, 8639))
                                append(key)
                                append(decode(130, 132, 7273))
                            }.toString())
                }
                // Each entry becomes one header, using the value's toString.
                requestParams.addHeader(key, value.toString())
            }
        }

        /**
         * Slices read by decode here: [12, 86), [86, 130), [130, 132), [132, 161) and [161, 183).
         */
        private val encodedStrings = shortArrayOf(1418, 1410, 1427, 1423, 1416, 1411, 862, 847, 860, 847, 835, 861, 8157, 8181, 8164, 8184, 8191, 8180, 8112, 8144, 8129, 8165, 8181, 8162, 8169, 8157, 8177, 8160, 8112, 8177, 8190, 8180, 8112, 8144, 8129, 8165, 8181, 8162, 8169, 8156, 8185, 8187, 8181, 8112, 8145, 8190, 8190, 8191, 8164, 8177, 8164, 8185, 8191, 8190, 8163, 8112, 8179, 8177, 8190, 8190, 8191, 8164, 8112, 8178, 8181, 8112, 8165, 8163, 8181, 8180, 8112, 8163, 8185, 8189, 8165, 8188, 8164, 8177, 8190, 8181, 8191, 8165, 8163, 8188, 8169, 8126, 8686, 8650, 8666, 8653, 8646, 8691, 8662, 8660, 8666, 8607, 8658, 8670, 8655, 8607, 8668, 8656, 8657, 8651, 8670, 8662, 8657, 8666, 8667, 8607, 8657, 8650, 8659, 8659, 8607, 8649, 8670, 8659, 8650, 8666, 8607, 8665, 8656, 8653, 8607, 8660, 8666, 8646, 8607, 8600, 7246, 7239, 1971, 1943, 1927, 1936, 1947, 1986, 1935, 1923, 1938, 1986, 1921, 1933, 1932, 1942, 1923, 1931, 1932, 1927, 1926, 1986, 1932, 1943, 1934, 1934, 1986, 1929, 1927, 1947, 1996, 2085, 2049, 2065, 2054, 2061, 2104, 2077, 2079, 2065, 2132, 2073, 2069, 2052, 2132, 2051, 2069, 2055, 2132, 2074, 2049, 2072, 2072)

        /** Decodes the XOR-obfuscated string stored in [encodedStrings] from [i] until [i2]. */
        private fun decode(i: Int, i2: Int, xor: Int): String {
            val count = i2 - i
            val chars = CharArray(count)
            var j = 0
            i.until(i2).forEach {
                val code = encodedStrings[it].toInt()
                chars[j++] = (code xor xor).toChar()
            }
            return String(chars)
        }
    }

    /** Handler for a parameter set as the body, which must match the type the request expects. */
    class Body(private val method: Method, private val parameterIndex: Int) : ParameterHandler<Any?>() {
        /**
         * Accepts only a non-null value that is not an Observable and is an instance of the
         * request's body type. For example, with a String body type, "x" is set as the body and an
         * Integer throws.
         */
        override fun apply(requestParams: RequestParams, value: Any?) {
            if (value == null) {
                val sb = StringBuilder()
                sb.append(decode(109, 136, 8368))
                throw CloudConfigUtils.parameterError(method, parameterIndex, sb.toString())
            }
            // The Observable test comes first and && short-circuits, so an Observable is refused
            // before bodyType() is read. bodyType() is cast to Class, so a body type that is not a
            // Class makes the cast throw ClassCastException instead of a parameter error.
            if (!Observable::class.java.isAssignableFrom(value.javaClass)
                    && (requestParams.bodyType() as Class<*>).isAssignableFrom(value.javaClass)) {
                requestParams.setBody(value)
            } else {
                val sb = StringBuilder()
                // The mismatch message puts method.returnType between the slices [67, 94) and [94,
                // 109). It therefore names the method's declared return type, not the argument's
                // class.
                sb.append(decode(67, 94, 5729))
                sb.append(method.returnType)
                sb.append(decode(94, 109, 4856))
                throw CloudConfigUtils.parameterError(method, parameterIndex, sb.toString())
            }
        }

        /**
         * Slices read by decode here: [67, 94), [94, 109) and [109, 136), the last of which is the
         * null-body message.
         */
        private val encodedStrings = shortArrayOf(8799, 8791, 8774, 8794, 8797, 8790, 9050, 9035, 9048, 9035, 9031, 9049, 2844, 2823, 2846, 2846, 2898, 2833, 2835, 2844, 2844, 2845, 2822, 2898, 2832, 2839, 2898, 2833, 2835, 2817, 2822, 2898, 2822, 2845, 2898, 2844, 2845, 2844, 2911, 2844, 2823, 2846, 2846, 2898, 2822, 2827, 2818, 2839, 2898, 2840, 2835, 2820, 2835, 2908, 2846, 2835, 2844, 2837, 2908, 2865, 2846, 2835, 2817, 2817, 2894, 2904, 2892, 5665, 5669, 5636, 5639, 5632, 5652, 5645, 5653, 5697, 5649, 5632, 5651, 5632, 5644, 5636, 5653, 5636, 5651, 5697, 5644, 5652, 5650, 5653, 5697, 5635, 5636, 5697, 4824, 4759, 4746, 4824, 4791, 4762, 4747, 4765, 4746, 4750, 4761, 4762, 4756, 4765, 4822, 8432, 8436, 8405, 8406, 8401, 8389, 8412, 8388, 8336, 8384, 8401, 8386, 8401, 8413, 8405, 8388, 8405, 8386, 8336, 8409, 8387, 8336, 8414, 8389, 8412, 8412, 8350)

        /** Decodes the XOR-obfuscated string stored in [encodedStrings] from [i] until [i2]. */
        private fun decode(i: Int, i2: Int, xor: Int): String {
            // The same slice-and-XOR routine as in the other handlers. decode(109, 136, k) yields
            // 27 characters.
            val count = i2 - i
            val chars = CharArray(count)
            var j = 0
            i.until(i2).forEach {
                val code = encodedStrings[it].toInt()
                chars[j++] = (code xor xor).toChar()
            }
            return String(chars)
        }
    }
}
