/*
 * Sends report records to one of the configured upload addresses over HTTP, on a thread pool that
 * is created lazily and first touched in the init block. submit drops a record when no address is
 * configured, and otherwise queues upload. upload picks a random address that this record has not
 * yet excluded, sets a timestamp header and its HMAC signature, streams the record through
 * writeData and checks the response. On a connect failure, a 408 reply or some socket timeouts, it
 * adds the address to the record's exclude list and calls itself again, so each distinct address
 * is tried at most once per record.
 */
package com.heytap.report

import android.util.Log

import com.heytap.cache.util.SystemInfo

import java.io.Closeable
import java.io.DataOutputStream
import java.io.IOException
import java.net.ConnectException
import java.net.HttpURLConnection
import java.net.SocketTimeoutException
import java.net.URL
import java.util.Random
import java.util.concurrent.ThreadPoolExecutor

import javax.crypto.Mac
import javax.crypto.spec.SecretKeySpec

/**
 * 自动上报数据，提供对业务的接口 submit
 *
 * 数据协议阐述：
 * type:byte   日志类型
 * appId:UTF
 * appVersion:UTF
 * sdkVersion:UTF
 * deviceId:UTF
 * startTime:long  任务的起始时间
 * costTime:int    任务执行时间
 * count:UTF       成功、失败和超时次数
 * extra:UTF
 * payload:UTF
 * tag:UTF
 */
class ReportUploader(private val config: UploadConfig) {
    /**
     * Decoded once per instance and used as the log tag for every message except the one in
     * hmacSign.
     */
    private val TAG = decode(0x5b, 0x63, 0xb5f)
    /**
     * lazy defers the factory call until threadPool is first read; the init block reads it, so the
     * pool exists once construction finishes.
     */
    private val executor = lazy { UploadExecutorFactory.factory() }
    private val threadPool: ThreadPoolExecutor
        get() {
            return executor.value
        }

    init {
        // With DiscardPolicy, execute drops a task the pool rejects without telling the caller, so
        // submit never throws RejectedExecutionException but that record is lost.
        threadPool.rejectedExecutionHandler = ThreadPoolExecutor.DiscardPolicy()
    }

    /**
     * Returns a string representation of the contents of the specified array.
     *
     * 16进制的字符串形式
     */
    private fun toHex(bytes: ByteArray): String {
        // The capacity is two characters per byte, because every byte is written as two hex
        // digits.
        return StringBuilder(2 * bytes.size).also {
            for (aByte in bytes) {
                // Masking turns the signed byte into 0..255, so byte -1 becomes 255 and prints as
                // "ff" rather than a negative number.
                val value = aByte.toInt() and 0xFF
                // toString(16) gives only one digit below 16, for example 10 gives "a", so a
                // decoded prefix is appended first to keep each byte two characters wide.
                if (value < 16) {
                    it.append(decode(0x63, 0x64, 0xa17))
                }
                it.append(value.toString(16))
            }
        }.toString()
    }

    /**
     * 计算 hmac
     */
    private fun hmacSign(data: ByteArray, key: String): String {
        try {
            // The algorithm name is decoded at run time. Any failure here, such as an unknown
            // algorithm or a bad key, is logged, and the method then returns an empty string.
            val mac = Mac.getInstance(decode(0x75, 0x7d, 0x14ae))
            mac.init(SecretKeySpec(key.toByteArray(), mac.algorithm))
            return toHex(mac.doFinal(data))
        } catch (e: Exception) {
            Log.e(decode(0xf2, 0xfe, 0x2420), decode(0xfe, 0x109, 0xb38))
        }
        // An empty result is still sent as the signature header value, because upload does not
        // check it.
        return ""
    }

    /**
     * 发送上报数据
     *
     * MUST BE CALLED IN [executor]
     *
     * @param exclude urls to exclude
     */
    private fun upload(data: ReportData, exclude: MutableList<String>) {
        // Builds a fresh copy of the configured addresses, minus every entry equal to one already
        // excluded for this record.
        val urls =
            (config.uploadAddress).toMutableList().apply {
                removeAll(exclude)
            }
        val size = urls.size
        // Once every address has been excluded, the method logs and returns; this is what ends the
        // retry recursion.
        if (size == 0) {
            Log.e(TAG, decode(0x124, 0x13e, 0xe86))
            return
        }
        // Each attempt picks an address uniformly at random from those left, using a new Random
        // instance.
        val url = urls[Random().nextInt(size)]
        // A null or empty entry ends this record's upload; no other address is tried.
        if (url.isNullOrEmpty()) {
            Log.e(TAG, decode(0x13e, 0x175, 0x3d2) + data)
            return
        }
        var outputStream: DataOutputStream? = null
        var conn: HttpURLConnection? = null
        try {
            conn = URL(url).openConnection() as HttpURLConnection
            conn.requestMethod = decode(0x175, 0x179, 0x2001)
            // The connect timeout is 20 s and the read timeout is 60 s. Passing either can raise
            // SocketTimeoutException, which is handled below.
            conn.connectTimeout = 20000
            conn.readTimeout = 60000
            conn.useCaches = false
            // doOutput must be set before the output stream is requested, or no request body can
            // be written.
            conn.doOutput = true

            conn.setRequestProperty(decode(0x179, 0x185, 0x2c3), decode(0x185, 0x19d, 0xddc))

            conn.setRequestProperty(decode(0x19d, 0x1a7, 0x173e), decode(0x1a7, 0x1ac, 0x18b7))

            // The same timestamp string is sent in one header and HMAC-signed with a decoded key
            // into another.
            val sysTime4Msig = SystemInfo.currentTime().toString()
            conn.setRequestProperty(decode(0x1ac, 0x1ad, 0x8f5), sysTime4Msig)
            conn.setRequestProperty(
                decode(0x1ad, 0x1ae, 0x1355),
                hmacSign(sysTime4Msig.toByteArray(), decode(0x1da, 0x1e3, 0x9f6))
            )

            outputStream = DataOutputStream(conn.outputStream)

            writeData(outputStream, data)
            // Closing the stream finishes the body before responseCode is read. The finally block
            // closes it again, which closeQuietly tolerates.
            outputStream.closeQuietly()

            // Reading responseCode waits for the server's reply and can throw once the read
            // timeout passes.
            val responseCode = conn.responseCode
            Log.d(
                TAG, decode(
                    0x1e3, 0x1ff, 0x5c8
                ) + url + decode(0x1ff, 0x20b, 0x1096) + data + decode(
                    0x20b, 0x219, 0x1f8f
                ) + responseCode + decode(0x219, 0x21b, 0x60e) + conn.responseMessage
            )
            if (HttpURLConnection.HTTP_OK == responseCode) {
                return
            } else if (HttpURLConnection.HTTP_CLIENT_TIMEOUT == responseCode) {
                // On 408, the retry runs inside this try block, so this connection is disconnected
                // only after the nested upload returns.
                exclude.add(url)
                upload(data, exclude)
            } else {
                // Any response other than 200 or 408 is logged and not retried.
                Log.e(
                    TAG, decode(
                        0x21b, 0x22e, 0x9cf
                    ) + url + decode(
                        0x22e, 0x249, 0x2126
                    ) + responseCode + " " + conn.responseMessage
                )
            }
        } catch (ce: ConnectException) {
            // A refused or failed connect excludes this address and retries with the remaining
            // ones.
            exclude.add(url)
            upload(data, exclude)
        } catch (to: SocketTimeoutException) {
            // A timeout is retried only when its message contains a decoded marker. Any other
            // timeout drops the record silently. These catches must come before the IOException
            // catch, because both exception types are IOException subclasses.
            if (to.message?.contains(decode(0x2d8, 0x2df, 0x26fe)) == true) {
                exclude.add(url)
                upload(data, exclude)
            }
        } catch (ioe: IOException) {
            // other I/O failures are dropped without logging
        } catch (e: Exception) {
            // This catches non-I/O failures, such as a connection that is not an
            // HttpURLConnection.
            Log.e(TAG, decode(0x2bd, 0x2d8, 0x9e4) + url)
        } finally {
            outputStream.closeQuietly()
            conn?.disconnect()
        }
    }

    /**
     * close
     */
    private fun Closeable?.closeQuietly() {
        // A null receiver does nothing. Only an IOException from close is swallowed; any other
        // exception propagates.
        if (this != null) {
            try {
                close()
            } catch (ignored: IOException) {
            }
        }
    }

    /**
     * write packed data
     */
    private fun writeData(outputStream: DataOutputStream, data: ReportData) {
        // 数据部分为空时，抛弃协议头
        if (data.appId == null || data.appVersion == null ||
            data.sdkVersion == null || data.payload == null
        ) {
            // If a required field is null, nothing is written, but the request is still sent with
            // an empty body.
            return
        }
        // This constant is the type byte that opens every record.
        outputStream.writeByte(33)
        outputStream.writeUTF(data.appId)
        outputStream.writeUTF(data.appVersion)
        outputStream.writeUTF(data.sdkVersion)
        outputStream.writeUTF(data.deviceId)
        outputStream.writeLong(data.startTime)
        // The cost is the end time minus the start time, narrowed to Int. For example, start 1000
        // and end 4500 give 3500; a gap beyond the Int range wraps.
        outputStream.writeInt((data.endTime - data.startTime).toInt())
        // The success, failure and timeout counts are joined into one UTF field, with decoded
        // labels in between.
        outputStream.writeUTF(
            decode(
                0x2df, 0x2ea, 0x11c6
            ) + data.successCount + decode(
                0x2ea, 0x2f1, 0x828
            ) + data.failureCount + decode(
                0x2f1, 0x2f8, 0x1789
            ) + data.timeoutCount
        )
        // A null extra or tag is written as an empty string, so the record always has the same
        // number of fields.
        outputStream.writeUTF(data.extra ?: "")
        // writeUTF throws UTFDataFormatException for strings over 65535 encoded bytes. upload
        // catches this as an IOException and drops the record without logging.
        outputStream.writeUTF(data.payload)
        outputStream.writeUTF(data.tag ?: "")
    }

    /**
     * submit data to upload
     * as the Executor receives a [Runnable], so the data and exclude are treated as final fields.
     */
    fun submit(data: ReportData) {
        // When there are no addresses, the record is dropped before anything is queued.
        if (config.uploadAddress.isNullOrEmpty()) {
            return
        }
        threadPool.execute {
            // Each record starts with its own empty exclude list, so exclusions never carry over
            // between submissions.
            upload(data, ArrayList())
        }
    }

    companion object {
        /**
         * Returns the table entries from start up to end, not including end, each XORed with key.
         * end must be greater than start: equal values create an empty array, and the first write
         * then throws.
         */
        private fun decode(start: Int, end: Int, key: Int): String {
            val charArray = CharArray(end - start)
            var index = 0
            // The table is rebuilt on every call.
            val encoded = intArrayOf(
                11616, 11621, 11641, 11642, 11636, 11633, 11585, 11645, 11623, 11632, 11636, 11633,
                11589, 11642, 11642, 11641, 7770, 7768, 7753, 7784, 7757, 7761, 7762, 7772, 7769, 7785, 7765, 7759, 7768,
                7772, 7769, 7789, 7762, 7762, 7761, 7701, 7700, 7793, 7767, 7772, 7755, 7772, 7698, 7752, 7753, 7764, 7761,
                7698, 7774, 7762, 7763, 7774, 7752, 7759, 7759, 7768, 7763, 7753, 7698, 7785, 7765, 7759, 7768, 7772, 7769,
                7789, 7762, 7762, 7761, 7800, 7749, 7768, 7774, 7752, 7753, 7762, 7759, 7686, 8337, 8327, 8342, 8342, 8331,
                8332, 8325, 8337, 8369, 8342, 8333, 8336, 8327, 2846, 2863, 2863, 2827, 2861, 2878, 2876, 2874, 2599, 9822,
                9817, 9823, 9807, 9816, 9803, 9731, 9817, 9794, 9854, 9817, 9823, 9796, 9795, 9802, 9733, 9732, 5350, 5315,
                5327, 5325, 5373, 5350, 5359, 5279, 9200, 9132, 9136, 9137, 9131, 9208, 9145, 9131, 9208, 9138, 9145, 9134,
                9145, 9206, 9140, 9145, 9142, 9151, 9206, 9099, 9132, 9130, 9137, 9142, 9151, 9201, 9206, 9151, 9149, 9132,
                9114, 9121, 9132, 9149, 9131, 9200, 9147, 9136, 9145, 9130, 9131, 9149, 9132, 9201, 1155, 1167, 1165, 6589,
                6577, 6579, 6654, 6580, 6591, 6550, 6585, 6590, 6577, 6588, 6648, 6580, 6577, 6564, 6577, 6649, 1214, 1189,
                1212, 1212, 1264, 1203, 1201, 1214, 1214, 1215, 1188, 1264, 1202, 1205, 1264, 1203, 1201, 1187, 1188, 1264,
                1188, 1215, 1264, 1214, 1215, 1214, 1277, 1214, 1189, 1212, 1212, 1264, 1188, 1193, 1184, 1205, 1264, 1210,
                1201, 1190, 1201, 1278, 1212, 1201, 1214, 1207, 1278, 1155, 1188, 1186, 1209, 1214, 1207, 9332, 9288, 9298,
                9281, 9283, 9285, 9333, 9296, 9292, 9295, 9281, 9284, 2911, 2909, 2892, 2928, 2901, 2905, 2907, 2923, 2896,
                2905, 2825, 3582, 3560, 3577, 3577, 3556, 3555, 3562, 3582, 3550, 3577, 3554, 3583, 3560, 3491, 3576, 3581,
                3553, 3554, 3564, 3561, 3532, 3561, 3561, 3583, 3560, 3582, 3582, 3816, 3817, 3750, 3815, 3818, 3823, 3824,
                3823, 3815, 3812, 3818, 3811, 3750, 3826, 3828, 3815, 3813, 3811, 3750, 3829, 3811, 3828, 3824, 3811, 3828,
                3752, 929, 951, 956, 950, 898, 957, 929, 934, 1010, 951, 928, 928, 957, 928, 1022, 1010, 935, 928, 958,
                1010, 955, 929, 1010, 951, 959, 930, 934, 939, 1022, 1010, 903, 956, 951, 938, 930, 951, 945, 934, 951, 950,
                1010, 922, 902, 902, 898, 1010, 896, 951, 931, 935, 951, 929, 934, 1000, 1010, 8273, 8270, 8274, 8277, 640,
                684, 685, 695, 678, 685, 695, 750, 663, 698, 691, 678, 3517, 3500, 3500, 3504, 3509, 3519, 3517, 3496, 3509,
                3507, 3506, 3571, 3507, 3519, 3496, 3513, 3496, 3569, 3503, 3496, 3502, 3513, 3517, 3505, 6013, 5969, 5968,
                5968, 5979, 5981, 5962, 5975, 5969, 5968, 6356, 6363, 6360, 6340, 6354, 2177, 4902, 3727, 3795, 3791, 3790,
                3796, 3719, 3782, 3796, 3719, 3789, 3782, 3793, 3782, 3721, 3787, 3782, 3785, 3776, 3721, 3828, 3795, 3797,
                3790, 3785, 3776, 3726, 3721, 3776, 3778, 3795, 3813, 3806, 3795, 3778, 3796, 3727, 3780, 3791, 3782, 3797,
                3796, 3778, 3795, 3726, 2437, 2456, 2455, 2461, 2451, 2473, 2437, 2450, 2461, 1467, 1453, 1446, 1452, 1512,
                1468, 1466, 1449, 1451, 1453, 1512, 1464, 1447, 1467, 1468, 1512, 1434, 1453, 1465, 1469, 1453, 1467, 1468,
                1512, 1468, 1447, 1512, 1427, 4299, 4282, 4278, 4325, 4337, 4347, 4339, 4344, 4322, 4278, 4267, 4278, 8099,
                8111, 8189, 8170, 8188, 8191, 8160, 8161, 8188, 8170, 8111, 8166, 8188, 8111, 1571, 1584, 2492, 2474, 2465,
                2475, 2463, 2464, 2492, 2491, 2543, 2474, 2493, 2493, 2464, 2493, 2531, 2490, 2493, 2467, 2546, 8458, 8563,
                8520, 8515, 8542, 8534, 8515, 8517, 8530, 8515, 8514, 8454, 8558, 8562, 8562, 8566, 8454, 8532, 8515, 8533,
                8534, 8521, 8520, 8533, 8515, 8476, 8454, 7062, 7053, 7060, 7060, 7128, 7067, 7065, 7062, 7062, 7063, 7052,
                7128, 7066, 7069, 7128, 7067, 7065, 7051, 7052, 7128, 7052, 7063, 7128, 7062, 7063, 7062, 7125, 7062, 7053,
                7060, 7060, 7128, 7052, 7041, 7048, 7069, 7128, 7058, 7065, 7054, 7065, 7126, 7060, 7065, 7062, 7071, 7126,
                7083, 7052, 7050, 7057, 7062, 7071, 3718, 3741, 3716, 3716, 3784, 3723, 3721, 3718, 3718, 3719, 3740, 3784,
                3722, 3725, 3784, 3723, 3721, 3739, 3740, 3784, 3740, 3719, 3784, 3718, 3719, 3718, 3781, 3718, 3741, 3716,
                3716, 3784, 3740, 3729, 3736, 3725, 3784, 3714, 3721, 3742, 3721, 3782, 3718, 3725, 3740, 3782, 3744, 3740,
                3740, 3736, 3773, 3770, 3748, 3755, 3719, 3718, 3718, 3725, 3723, 3740, 3713, 3719, 3718, 2449, 2452, 2440,
                2443, 2437, 2432, 2500, 2448, 2454, 2437, 2439, 2433, 2500, 2440, 2443, 2435, 2500, 2433, 2454, 2454, 2443,
                2454, 2504, 2449, 2454, 2440, 2521, 9885, 9873, 9872, 9872, 9883, 9885, 9866, 4519, 4534, 4534, 4496, 4515,
                4532, 4533, 4527, 4521, 4520, 4603, 2062, 2117, 2119, 2124, 2125, 2116, 2069, 6063, 6123, 6139, 6120, 6119,
                6125, 6068, 3786, 3788, 3807, 3805, 3803, 3821, 3803, 3801, 3795, 3803, 3792, 3786
            )
            // The loop writes one character before checking the length, so it behaves as a
            // do-while.
            while (true) {
                charArray[index] = (key xor encoded[start + index]).toChar()
                index++
                if (index >= end - start) {
                    return String(charArray)
                }
            }
        }
    }
}
