package com.bykv.vk.network.http;

import com.bykv.vk.lib.image.Fetcher;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.lib.image.cache.util.IoUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Fetcher that downloads the whole response body into memory with HttpURLConnection and returns it
 * as one byte array.
 */
public class HttpFetcher implements Fetcher<byte[]> {
    private static short[] ENCODED = {6575, 6536, 6546, 6531, 6548, 6536, 6535, 6538, 6574, 6546, 6546, 6550, 6565,
            6538, 6543, 6531, 6536, 6546, 4332, 4334, 4351, 1488, 1494, 1472, 1472, 1478, 1488, 1488, 9067, 9069, 9063,
            9050, 9025, 9031, 9042, 9046, 9035, 9037, 9036, 8984, 793, 821, 824, 818, 827, 806, 825, 817, 816, 769, 774,
            792, 785, 812, 823, 817, 804, 800, 829, 827, 826, 878};

    // 按区间与密钥异或还原字符串
    private static String decode(int start, int end, int key) {
        // Builds the string from ENCODED entries start up to but not including end, each XORed
        // with key, so decode(0, 18, k) gives 18 chars.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    @Override
    public Response<byte[]> fetch(FetchRequest request) {
        String TAG = decode(0, 18, 6630);
        String reason;
        // code stays 0 and content stays null unless the body was read to the end, so any
        // exception yields a Response with code 0.
        int code = 0, len;
        HttpURLConnection conn;
        Map<String, String> headers = null;
        InputStream in = null;
        ByteArrayOutputStream out = null;
        byte[] content = null;

        try {
            URL url = new URL(request.getUrl());
            conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod(decode(18, 21, 4267));
            // Connect and read are each limited to 5000 ms; a timeout surfaces as an IOException
            // below.
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            in = conn.getInputStream();
            byte[] buf = new byte[1024];
            out = new ByteArrayOutputStream();

            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            // 200 is set after a complete read, not taken from the server status. getInputStream
            // throws for error statuses, so those never reach this line.
            code = 200;
            content = out.toByteArray();

            // Headers are collected only on success; otherwise they stay null.
            if (request.isFetchHeaders()) {
                headers = extractHeaders(conn);
            }
            reason = decode(21, 28, 1443);

        } catch (MalformedURLException e) {
            LogUtils.logDebug(TAG, decode(40, 62, 852) + e.getMessage());
            reason = e.getMessage();
        } catch (IOException e) {
            LogUtils.logDebug(TAG, decode(28, 40, 8994) + e.getMessage());
            reason = e.getMessage();
        } finally {
            // Runs on success and failure alike; either stream may still be null if an exception
            // came before it was assigned.
            IoUtils.close(in);
            IoUtils.close(out);
        }
        return new Response<>(code, content, reason, headers);
    }

    private Map<String, String> extractHeaders(HttpURLConnection conn) {
        Map<String, String> headers = new HashMap<>();
        Map<String, List<String>> map = conn.getHeaderFields();
        Set<String> keys = map.keySet();
        for (String k : keys) {
            List<String> tempList = map.get(k);
            // Only the first value of each header is kept, and empty lists are skipped. The status
            // line is listed under a null key, which HashMap accepts.
            if (tempList != null && tempList.size() > 0) {
                headers.put(k, tempList.get(0));
            }
        }
        return headers;
    }
}
