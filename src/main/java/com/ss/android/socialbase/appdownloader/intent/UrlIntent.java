/*
 * Builds a data-URI Intent. A decrypted base URL is followed by a query made from two
 * config-supplied key/value pairs and the save path. buildIntent returns null if either pair is
 * empty or does not split into exactly two parts.
 */
package com.ss.android.socialbase.appdownloader.intent;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import com.ss.android.socialbase.appdownloader.rom.ConfigUtils;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

public class UrlIntent extends BaseDownloadIntent {
    private static short[] encodedChars = new short[]{7930, 9793, 639, 4252, 4252, 4023, 7742, 7743, 5422, 5416, 9593, 9598, 1178, 1182};

    // XOR-decodes the slice [start, end) of encodedChars with the given mask.
    private static String decode(int start, int end, int mask) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (mask ^ encodedChars[start + index]);
        }
        return new String(chars);
    }

    public UrlIntent(Context context, DownloadSettings downloadSettings, String savePath) {
        super(context, downloadSettings, savePath);
    }

    // Joins the map into a query string with URL-encoded values.
    public static String buildQuery(Map<String, String> map) {
        // A null map gives an empty query, so the URI is then the bare base URL.
        if (map == null) {
            return "";
        }
        StringBuffer stringBuffer = new StringBuffer();
        // HashMap iteration order is unspecified, so the order of parameters in the query can vary
        // between runs.
        for (Map.Entry next : map.entrySet()) {
            stringBuffer.append((String) next.getKey());
            stringBuffer.append(decode(1, 2, 9852));
            // Only values are URL-encoded, using the platform default charset; keys are appended
            // raw.
            stringBuffer.append(URLEncoder.encode((String) next.getValue()));
            stringBuffer.append(decode(0, 1, 7900));
        }
        String query = stringBuffer.toString();
        // Only one trailing character is removed, which works because the joiner is the single
        // character from slice 0..1; an empty map leaves "" unchanged.
        if (query.endsWith(decode(0, 1, 7900))) {
            query = query.substring(0, query.length() - 1);
        }
        return query;
    }

    @Override
    public Intent buildIntent() {
        String key = ConfigLookup.getString(decode(2, 3, 524));
        String firstParam = ConfigUtils.decrypt(ConfigLookup.getString(decode(3, 5, 4350)), key);
        if (TextUtils.isEmpty(firstParam)) {
            return null;
        }
        String separator = decode(5, 6, 3995);
        // The one-char separator is a regex for split, and trailing empty parts are dropped, so a
        // value with no separator, two separators or a trailing one returns null.
        if (firstParam.split(separator).length != 2) {
            return null;
        }
        String secondParam = ConfigUtils.decrypt(ConfigLookup.getString(decode(6, 8, 7772)), key);
        if (TextUtils.isEmpty(secondParam) || secondParam.split(separator).length != 2) {
            return null;
        }
        // Both pairs are split again here; the earlier splits served only as length checks.
        String[] firstPair = firstParam.split(separator);
        String[] secondPair = secondParam.split(separator);
        String pathParamKey = ConfigUtils.decrypt(ConfigLookup.getString(decode(8, 10, 5452)), key);
        String baseUrl = ConfigUtils.decrypt(ConfigLookup.getString(decode(10, 12, 9499)), key);
        String action = ConfigUtils.decrypt(ConfigLookup.getString(decode(12, 14, 1272)), key);
        // With duplicate keys the later put wins, so the save path overrides a pair that uses the
        // same key name.
        HashMap params = new HashMap();
        params.put(firstPair[0], firstPair[1]);
        params.put(secondPair[0], secondPair[1]);
        params.put(pathParamKey, savePath);
        Intent intent = new Intent();
        intent.setAction(action);
        // The query is appended directly to baseUrl with no delimiter, so any query separator must
        // already be at the end of the decrypted base URL.
        intent.setData(Uri.parse(baseUrl + buildQuery(params)));
        // 268468224 is 0x10008000, combining NEW_TASK and CLEAR_TASK.
        intent.addFlags(268468224);
        return intent;
    }
}
