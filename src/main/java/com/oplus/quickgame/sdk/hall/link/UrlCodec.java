/*
 * Converts between a URL string and a parameter map held through StringParams, where the scheme is
 * the tertiary field, the host the primary field and the path the secondary field. parseUrl fills
 * a fresh map from a URL, and buildUrl writes one back out. It appends the remaining map entries
 * as a query string with values URL-encoded by encodeValue. Separators and the charset name are
 * constants produced by decode at class load.
 */
package com.oplus.quickgame.sdk.hall.link;

import android.net.Uri;
import android.text.TextUtils;

import com.oplus.quickgame.sdk.hall.params.ParamsHolder;
import com.oplus.quickgame.sdk.hall.params.StringParams;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UrlCodec {
    /**
     * Returns an empty string if scheme, host or path is empty. Pairs follow the iteration order
     * of params.toMap(), and a delimiter precedes each pair unless the text so far ends in '?'.
     * Keys are appended as they are; only values pass through encodeValue.
     */
    public static String buildUrl(Map<String, Object> rawParams) {
        final StringParams params = StringParams.of(rawParams);
        if (TextUtils.isEmpty(params.getTertiary())
                || TextUtils.isEmpty(params.getPrimary())
                || TextUtils.isEmpty(params.getSecondary())
        ) return "";
        final StringBuilder fastGameUrl = new StringBuilder();
        fastGameUrl.append(params.getTertiary());
        fastGameUrl.append(SCHEME_SEPARATOR);
        fastGameUrl.append(params.getPrimary());
        fastGameUrl.append(params.getSecondary());
        Map<String, Object> map = params.toMap();
        if (map != null && map.size() > 0) {
            fastGameUrl.append(PARAM_START);
            for (Map.Entry<String, Object> data : map.entrySet()) {
                if (fastGameUrl.charAt(fastGameUrl.length() - 1) != '?') {
                    fastGameUrl.append(PARAM_DELIMITER);
                }
                fastGameUrl.append(data.getKey());
                fastGameUrl.append(KEY_VALUE_SEPARATOR);
                fastGameUrl.append(encodeValue(data.getValue()));
            }
        }
        return fastGameUrl.toString();
    }

    public static Map<String, Object> parseUrl(String url) {
        HashMap<String, Object> paramsMap = new HashMap<>();
        try {
            if (!TextUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (uri != null
                        && !TextUtils.isEmpty(uri.getScheme())
                        && !TextUtils.isEmpty(uri.getHost())
                        && !TextUtils.isEmpty(uri.getPath())
                ) {
                    // paramsMap is what gets returned, so the values set here reach the caller
                    // only through the holder's writes to it.
                    final ParamsHolder holder = StringParams.of(paramsMap)
                            .setTertiary(uri.getScheme())
                            .setPrimary(uri.getHost())
                            .setSecondary(uri.getPath());
                    Set<String> keys = uri.getQueryParameterNames();
                    if (keys != null && !keys.isEmpty()) {
                        for (String key : keys) {
                            if (!TextUtils.isEmpty(key)) {
                                holder.putValue(key, uri.getQueryParameter(key));
                            }
                        }
                    }
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return paramsMap;
    }

    /**
     * Null becomes an empty string; other values are encoded from toString() with the charset
     * named by ENCODE, and an unsupported charset also gives an empty string.
     */
    private static String encodeValue(Object value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value.toString(), ENCODE);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return "";
    }

    private static short[] encodedChars = {7092, 7093, 7079, 7148, 7161, 4411, 4398, 4398, 9150, 9387, 311};
    private static final String PARAM_START = decode(8, 9, 0x2381);
    private static final String PARAM_DELIMITER = decode(9, 10, 0x248d);
    private static final String KEY_VALUE_SEPARATOR = decode(10, 11, 0x10a);
    private static final String SCHEME_SEPARATOR = decode(5, 8, 0x1101);
    private static final String ENCODE = decode(0, 5, 0x1bc1);

    /**
     * XORs each entry of encodedChars in [from, to) with key; encodedChars is declared first so it
     * is set before the constants above call this.
     */
    private static String decode(int from, int to, int key) {
        char[] chars = new char[to - from];
        for (int i = 0; i < to - from; i++) {
            chars[i] = (char) (encodedChars[from + i] ^ key);
        }
        return new String(chars);
    }
}
