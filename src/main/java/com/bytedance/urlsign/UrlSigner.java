/*
 * Rewrites a URL so that up to five chosen query parameters are joined, encrypted with
 * EncryptorUtil, Base64-encoded and put first in the query as a new parameter; they can also be
 * handed back as a header pair. signUrl parses the query into an insertion-ordered map and moves
 * the chosen keys, in a fixed order, into a list. It then joins and encrypts them, rebuilds the
 * query from the new parameter plus the map's remaining entries, and reassembles the URL. The
 * static SignConfig controls whether the chosen keys stay in the URL, whether the header is added
 * and whether the encrypted parameter goes into the URL. On any failure the input URL comes back
 * unchanged.
 */
package com.bytedance.urlsign;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;

import com.bytedance.frameworks.encryptor.EncryptorUtil;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Adds an encrypted copy of selected query parameters to a URL.
 */
public class UrlSigner {
    /**
     * Stays null until setSignConfig; while null, signUrl returns every URL unchanged.
     */
    private static SignConfig config;
    private static short[] ENCODED = {2690, 2711, 2711, 357, 9635, 9657, 9637, 9671, 9682, 9682, 9695, 9683, 9671, 9691, 1916,
            1917, 1903, 1796, 1809, 7633, 7632, 7619, 7644, 7638, 7632, 7658, 7644, 7633, 2449, 2448, 2435, 2460, 2454,
            2448, 2474, 2433, 2444, 2437, 2448, 3717, 3716, 3735, 3720, 3714, 3716, 3774, 3715, 3731, 3712, 3727, 3717,
            6121, 6121, 6133, 6136, 3229, 3202, 3223, 3228, 3207, 3222, 3227, 3222, 7134, 7134, 7154, 7132, 7128, 7112,
            7135, 7108, 7112, 7134, 5781, 5856, 5790, 5790, 5856, 5788, 5784, 5768, 5791, 5764, 5768, 5790, 2229, 1209,
            3547, 3530, 3545, 3544, 3534, 3582, 3545, 3527, 3467, 3550, 3545, 3527, 3467, 3522, 3544, 3467, 3525, 3550,
            3527, 3527, 3467, 3466, 3466, 3466, 964, 8510, 5456, 5457, 5443, 5416, 5437};
    /**
     * While true, signUrl returns every URL unchanged, before any parsing.
     */
    private static boolean disabled = false;

    public static void setSignConfig(SignConfig signConfig) {
        config = signConfig;
    }

    /**
     * If isKeepParams and isEncryptEnabled are both false, the chosen parameters disappear from
     * the rebuilt URL and reach the server only through the header, if that is enabled.
     */
    public interface SignConfig {
        boolean isKeepParams();

        boolean isSendPlain();

        boolean isEncryptEnabled();
    }

    // XORs the range [start, end) of ENCODED with key to rebuild a string constant
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public static String signUrl(String url, List<Pair<String, String>> header) {
        // This decoded charset name is used to percent-encode both the header value and the final
        // query.
        String encoding = decode(14, 19, 1833);
        if (TextUtils.isEmpty(url)) {
            return url;
        }
        if (config == null) {
            return url; // 未配置时不做任何修改
        }
        if (disabled) {
            return url;
        }
        // LinkedHashMap keeps keys in the order they first appear, so parameters that are not
        // extracted keep their original order; a repeated key collects all its values in one list.
        Map<String, List<String>> queryMap = new LinkedHashMap<>();
        try {
            Uri uri = Uri.parse(url);
            parseQuery(uri, queryMap);
            List<Pair<String, List<String>>> sortedParam = new LinkedList<>();
            // The order of these calls fixes the order of the plaintext and so the ciphertext. A
            // key that is absent from the query is skipped without error.
            extractParam(queryMap, sortedParam, decode(19, 28, 7605));
            extractParam(queryMap, sortedParam, decode(28, 39, 2549));
            extractParam(queryMap, sortedParam, decode(39, 51, 3809));
            extractParam(queryMap, sortedParam, decode(51, 55, 6044));
            extractParam(queryMap, sortedParam, decode(55, 63, 3314));
            // With doEncode false, the already URL-decoded keys and values are joined as they are.
            // If none of the five keys is present the result is empty and the URL comes back
            // untouched.
            String originQuery = buildQuery(sortedParam, false, encoding);
            if (TextUtils.isEmpty(originQuery)) {
                return url; // 编码为空不进行添加
            }
            // getBytes() uses the platform default charset, not the encoding variable.
            byte[] queryBytes = originQuery.getBytes();
            byte[] encrypt = EncryptorUtil.encrypt(queryBytes, queryBytes.length);
            if (encrypt == null) {
                return url; // 加密失败不进行添加
            }
            // NO_WRAP keeps the output on one line; the standard Base64 alphabet can hold
            // characters that buildQuery percent-encodes later.
            String param = Base64.encodeToString(encrypt, Base64.NO_WRAP);
            List<Pair<String, List<String>>> params = new LinkedList<>();
            if (config.isEncryptEnabled()) {
                List<String> paramList = new LinkedList<>();
                paramList.add(param);
                params.add(new Pair<>(decode(63, 73, 7085), paramList));
            }
            if (config.isSendPlain() && header != null) {
                // The header value is URL-encoded here because header pairs get no later encoding.
                header.add(new Pair<>(decode(73, 85, 5837), encodeParam(param, encoding)));
            }
            if (!queryMap.isEmpty()) {
                Set<Map.Entry<String, List<String>>> entries = queryMap.entrySet();
                for (Map.Entry<String, List<String>> entry : entries) {
                    if (entry == null) {
                        continue;
                    }
                    params.add(new Pair<>(entry.getKey(), entry.getValue()));
                }
            }
            // The encrypted parameter, when enabled, comes first, followed by the remaining map
            // entries in parse order, with every key and value percent-encoded.
            String targetQuery = buildQuery(params, true, encoding);
            // A port of -1 makes buildUri skip the port; the encoded authority already carries any
            // port, along with user info.
            return buildUri(uri.getScheme(), uri.getEncodedAuthority(), -1, uri.getEncodedPath(), targetQuery,
                    uri.getEncodedFragment()).toString();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return url;
    }

    /**
     * Splits the raw query on one decoded separator, splits each piece at another, and URL-decodes
     * key and value. For example, two pieces with key a and values 1 and 2 give a -> [1, 2], and a
     * piece without the value separator adds an empty string. A null uri throws; a null map
     * returns at once; any decode failure is rethrown as an IOException with the same message and
     * no cause.
     */
    public static void parseQuery(Uri uri, Map<String, List<String>> queryMap) throws IOException {
        String errorMessage = decode(87, 111, 3499);
        if (uri == null) {
            throw new IOException(errorMessage);
        }
        if (queryMap == null) {
            return;
        }
        try {
            String query = uri.getEncodedQuery();
            if (query == null) {
                return;
            }
            String[] querySplit = query.split(decode(111, 112, 994));
            for (String param : querySplit) {
                // indexOf finds the first occurrence, so any later separator characters stay in
                // the value.
                int equalPos = param.indexOf(decode(112, 113, 8451));
                String encoding = decode(113, 118, 5381);
                if (equalPos >= 0) {
                    String key = URLDecoder.decode(param.substring(0, equalPos), encoding);
                    List<String> value = queryMap.get(key);
                    if (value == null) {
                        value = new LinkedList<>();
                    }
                    value.add(URLDecoder.decode(param.substring(equalPos + 1), encoding));
                    queryMap.put(key, value);
                } else {
                    String key = URLDecoder.decode(param, encoding);
                    List<String> value = queryMap.get(key);
                    if (value == null) {
                        value = new LinkedList<>();
                    }
                    value.add("");
                    queryMap.put(key, value);
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
            throw new IOException(errorMessage);
        }
    }

    /**
     * The list from queryMap is added by reference, so when isKeepParams is true the extracted
     * list and the remaining map entry share one object. config must be non-null here; signUrl
     * checks that before calling.
     */
    private static boolean extractParam(Map<String, List<String>> queryMap,
                                        List<Pair<String, List<String>>> filteredQuery, String key) throws
            UnsupportedEncodingException {
        if (TextUtils.isEmpty(key)) {
            return false;
        }
        if (filteredQuery == null) {
            return false;
        }
        if (queryMap.containsKey(key)) {
            filteredQuery.add(new Pair<>(key, queryMap.get(key)));
            if (!config.isKeepParams()) {
                queryMap.remove(key);
            }
            return true;
        }
        return false;
    }

    /**
     * A key whose value list is null or empty is dropped entirely. When doEncode is true, null
     * values become empty strings before encoding.
     */
    private static String buildQuery(List<Pair<String, List<String>>> params, boolean doEncode, String encoder) {
        StringBuilder sb = new StringBuilder();
        for (Pair<String, List<String>> paramValue : params) {
            String key = paramValue.first;
            if (doEncode) {
                key = encodeParam(paramValue.first, encoder);
            }
            List<String> values = paramValue.second;
            if (values == null || values.size() <= 0) {
                continue;
            }
            for (String value : values) {
                if (doEncode) {
                    if (value != null) {
                        value = encodeParam(value, encoder);
                    } else {
                        value = "";
                    }
                }
                // The pair separator goes only between pairs, never before the first one.
                if (sb.length() > 0) {
                    sb.append(decode(85, 86, 2195));
                }
                sb.append(key).append(decode(86, 87, 1156)).append(value);
            }
        }
        return sb.toString();
    }

    private static String encodeParam(String param, String encoding) {
        try {
            // A null encoding falls back to a decoded default charset name. An unsupported charset
            // becomes an IllegalArgumentException, which signUrl catches, returning the original
            // URL.
            return URLEncoder.encode(param, encoding == null ? decode(4, 14, 9706) : encoding);
        } catch (UnsupportedEncodingException ex) {
            throw new IllegalArgumentException(ex);
        }
    }

    private static Uri buildUri(String scheme, String host, int port, String path, String queryStr, String fragment) {
        StringBuilder sb = new StringBuilder();
        // The scheme is written only when there is an authority, and the port only when it is
        // positive.
        if (host != null) {
            if (scheme != null) {
                sb.append(scheme).append(decode(0, 3, 2744));
            }
            sb.append(host);
            if (port > 0) {
                sb.append(':').append(port);
            }
        }
        // A path that does not start with the decoded prefix gets '/' put in front, so a null path
        // becomes the root.
        if (path == null || !path.startsWith(decode(3, 4, 330))) {
            sb.append('/');
        }
        if (path != null) {
            sb.append(path);
        }
        if (queryStr != null) {
            sb.append('?').append(queryStr);
        }
        if (fragment != null) {
            sb.append('#').append(fragment);
        }
        return Uri.parse(sb.toString());
    }
}
