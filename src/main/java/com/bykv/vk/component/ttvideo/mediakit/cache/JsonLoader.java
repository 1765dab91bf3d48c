/*
 * Fetches JSON for key through BaseRequest, turns it into a CacheEntry of the loader's type, and
 * either stores and completes it or delivers an empty entry. load builds the URL with buildUrl,
 * picks a request overload by reflection and routes the callback to handleResult. handleResult
 * sorts the outcome into error, non-empty JSON or empty response, and calls parseResponse only for
 * non-empty JSON. parseResponse reads a lifetime and a list of strings and joins the non-empty
 * ones with a separator; types 1 and 2 read a plain string array, while type 3 reads an array of
 * objects and keeps only those whose flag is 1. A positive PreloadManager.retryCount replaces the
 * lifetime wherever an expiry is computed.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.os.Handler;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsonLoader extends BaseLoader {
    /**
     * Table for decode; each call slices it by index range and XOR key to get JSON field names,
     * the separator, URL parts and log text.
     */
    private static short[] encoded = {4072, 4022, 4088, 4015, 4008, 4020, 4019, 4090, 5733, 5688, 5679, 5689, 5669, 5670, 5692, 5679, 5749, 5668, 5675, 5671, 5679, 5751, 3095, 3090, 3079, 3090, 5481, 5481, 5489, 6647, 6650, 6643, 6630, 595, 8253, 8234, 8236, 8234, 8230, 8249, 8234, 8303, 8234, 8247, 8255, 8230, 8253, 8234, 8235, 8251, 8230, 8226, 8234, 8309, 8298, 8235, 8303, 8233, 8224, 8253, 8236, 8234, 8303, 8234, 8247, 8255, 8230, 8253, 8234, 8235, 8251, 8230, 8226, 8234, 8309, 8298, 8235, 8303, 1351, 1371, 1371, 1375, 1355, 1345, 1372, 3957, 3957, 3949, 9982, 9959, 9956, 8683, 8644, 8665, 8669, 8655, 8664, 2682, 2682, 2682, 2682, 2616, 2596, 2596, 2592, 2672, 2612, 2622, 2595, 2672, 2617, 2612, 2666, 2677, 2595, 2672, 2596, 2601, 2592, 2613, 2666, 2677, 2612, 2672, 2616, 2623, 2595, 2596, 2666, 2677, 2595, 6885, 6905, 6905, 6909, 6889, 6883, 6910, 1617, 1624, 1623, 1629, 1621, 1628, 1561, 1611, 1628, 1610, 1609, 1622, 1623, 1610, 1628, 1561, 1611, 1628, 1626, 1628, 1616, 1615, 1628, 1561, 1628, 1611, 1611, 1539, 1564, 1610, 2453, 2460, 2451, 2457, 2449, 2456, 2525, 2447, 2456, 2446, 2445, 2450, 2451, 2446, 2456, 2525, 2456, 2437, 2462, 2456, 2445, 2441, 2452, 2450, 2451, 2503, 2520, 2446, 663, 656, 664, 657, 734, 656, 651, 658, 658, 734, 667, 652, 652, 9039, 9039, 9039, 9039, 8981, 8964, 8983, 8982, 8960, 9029, 8982, 8976, 8966, 9029, 8963, 8970, 8983, 9029, 8973, 8970, 8982, 8977, 9055, 9024, 8982, 9029, 8972, 8981, 8969, 8972, 8982, 8977, 9055, 9024, 8982, 629, 617, 617, 621, 541, 601, 595, 590, 541, 600, 592, 589, 585, 580, 529, 541, 585, 580, 589, 600, 519, 536, 601, 9414, 9439, 9411, 9410, 9356, 9410, 9433, 9408, 9408, 9356, 9417, 9438, 9438, 8299, 8299, 8299, 8299, 8241, 8224, 8243, 8242, 8228, 8289, 8231, 8224, 8232, 8237, 8228, 8229, 8289, 8231, 8238, 8243, 8289, 8233, 8238, 8242, 8245, 8315, 8292, 8242, 8063, 8035, 8035, 8039, 8036, 7981, 7992, 7992, 9093, 9168, 9164, 9174, 9169, 9152, 9158, 9118, 9173, 9164, 9159, 3954, 3950, 3950, 3946, 3898, 3966, 3956, 3945, 3898, 3951, 3944, 3958, 3872, 7477, 7465, 7465, 7469, 7481, 7475, 7470, 102, 97, 116, 103, 97, 65, 116, 102, 126};
    /**
     * Path segments decoded once when the class loads; primaryPath is used for types 1 and 2,
     * secondaryPath for type 3.
     */
    private static String primaryPath = decode(0, 8, 4039);
    private static String secondaryPath = decode(8, 22, 5706);
    /**
     * Selects the URL layout and the parsing branch; the constructor always overwrites the default
     * 2.
     */
    private int type = 2;

    /**
     * Builds a String from encoded starting at index i and stopping before i2, XOR-ing each short
     * with i3 and keeping the low 16 bits.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[(i2 - i)];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encoded[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public JsonLoader(String key, BaseRequest request, int type, Handler handler) {
        super(key, request, handler);
        this.type = type;
    }

    /**
     * Returns null when the response lacks what the type needs, so handleResult falls back to an
     * empty entry; types other than 1, 2 and 3 skip parsing and get an entry with an empty value
     * and expiry 0.
     */
    private CacheEntry parseResponse(JSONObject json) {
        String valueKey = decode(22, 26, 3187);
        String expireKey = decode(26, 29, 5437);
        String flagKey = decode(29, 33, 6531);
        int type = this.type;
        String separator = decode(33, 34, 639);
        String logFormat = decode(34, 78, 8271);
        String logTag = decode(78, 85, 1295);
        String joined = "";
        // Lifetime in seconds used when the response gives none.
        int lifetime = 60;
        long expiry;
        String value;
        if (type != 2 && type != 1) {
            expiry = 0;
            value = null;
        } else {
            // For types 1 and 2 a null or empty object is a miss.
            if (json == null || json.length() == 0) {
                return null;
            }
            String lifetimeKey = decode(85, 88, 3841);
            if (json.has(lifetimeKey)) {
                // optInt yields 0 when the field is present but not numeric, which gives an expiry
                // equal to the current time unless retryCount overrides it.
                lifetime = json.optInt(lifetimeKey);
            }
            LogUtils.logDebug(logTag, String.format(logFormat, new Object[]{Integer.valueOf(lifetime), Integer.valueOf(PreloadManager.retryCount)}));
            if (PreloadManager.retryCount > 0) {
                lifetime = PreloadManager.retryCount;
            }
            // 1000L makes the product long, so large lifetimes do not overflow int. For example
            // lifetime 60 with retryCount 0 gives now plus 60000 ms, and retryCount 15 gives now
            // plus 15000 ms.
            expiry = System.currentTimeMillis() + lifetime * 1000L;
            JSONArray optJSONArray = json.optJSONArray(decode(88, 91, 9879));
            // Without a non-empty string array there is nothing to cache, so the parse fails.
            if (optJSONArray == null || optJSONArray.length() == 0) {
                return null;
            }
            value = null;
            for (int i2 = 0; i2 < optJSONArray.length(); i2++) {
                try {
                    // An element getString cannot read is logged and then treated like an empty
                    // one.
                    value = optJSONArray.getString(i2);
                } catch (Exception e) {
                    e.printStackTrace();
                    value = null;
                }
                if (!TextUtils.isEmpty(value)) {
                    StringBuilder builder;
                    // The separator goes only between non-empty values: with elements a, an empty
                    // one and b, joined becomes a, separator, b with no leading or trailing
                    // separator.
                    if (TextUtils.isEmpty(joined)) {
                        builder = new StringBuilder();
                        builder.append(joined);
                    } else {
                        builder = new StringBuilder();
                        builder.append(joined);
                        builder.append(separator);
                    }
                    joined = builder.append(value).toString();
                }
            }
        }
        // Type 3 reaches here with expiry 0 and lifetime 60 from above; a missing array, or a flag
        // that getInt cannot read, throws and makes the whole parse return null.
        if (this.type == 3) {
            try {
                JSONArray items = json.getJSONArray(decode(91, 97, 8618));
                for (int i = 0; i < items.length(); i++) {
                    JSONObject item = items.getJSONObject(i);
                    // Only items whose flag is exactly 1 count; each one carrying an expiry field
                    // overwrites lifetime, so the last such item sets it.
                    if (item.has(flagKey) && item.getInt(flagKey) == 1) {
                        if (item.has(expireKey)) {
                            lifetime = item.optInt(expireKey);
                        }
                        // A flagged item without the value field, or with an empty one, adds
                        // nothing to joined.
                        if (item.has(valueKey)) {
                            value = item.optString(valueKey);
                        } else {
                            value = null;
                        }
                        if (!TextUtils.isEmpty(value)) {
                            StringBuilder builder;
                            if (TextUtils.isEmpty(joined)) {
                                builder = new StringBuilder();
                                builder.append(joined);
                                builder.append(value);
                            } else {
                                builder = new StringBuilder();
                                builder.append(joined);
                                builder.append(separator);
                                builder.append(value);
                            }
                            joined = builder.toString();
                        }
                    }
                }
                LogUtils.logDebug(logTag, String.format(logFormat, new Object[]{Integer.valueOf(lifetime), Integer.valueOf(PreloadManager.retryCount)}));
                // Same override rule as for types 1 and 2: a positive retryCount wins over the
                // item lifetime.
                int effectiveLifetime = PreloadManager.retryCount > 0 ? PreloadManager.retryCount : lifetime;
                expiry = System.currentTimeMillis() + effectiveLifetime * 1000L;
            } catch (Exception e2) {
                e2.printStackTrace();
                return null;
            }
        }
        // For type 3 with no flagged values, joined is empty, but the entry is still returned
        // rather than null.
        return new CacheEntry(this.type, this.key, joined, expiry, this.tag);
    }

    /**
     * Callback target for both request forms. It starts from an empty entry of this type, and only
     * a successful parse replaces it; every other outcome ends in deliver.
     */
    private void handleResult(JSONObject json, HttpError error) {
        String format = decode(97, 131, 2640);
        String logTag = decode(131, 138, 6829);
        LogUtils.logDebug(logTag, String.format(format, new Object[]{this.tag, Integer.valueOf(this.type), this.key}));
        CacheEntry cacheEntry = new CacheEntry(this.type, this.key, null, 0, this.tag);
        String message;
        if (error != null) {
            // The request error's message is copied onto the empty entry, so whatever receives it
            // from deliver can read it.
            cacheEntry.errorMessage = error.message;
            message = String.format(decode(138, 168, 1593), new Object[]{error.message});
        } else if (json != null && json.length() != 0) {
            CacheEntry parsed;
            try {
                parsed = parseResponse(json);
            } catch (Throwable th) {
                LogUtils.logDebug(logTag, String.format(decode(168, 196, 2557), new Object[]{th.toString()}));
                parsed = null;
            }
            if (parsed != null) {
                LogUtils.logDebug(logTag, String.format(decode(209, 244, 9061), new Object[]{this.key, parsed.value}));
                // The entry is stored before complete is called, and the return skips the miss
                // logging and deliver below.
                CacheManager.getInstance().put(this.key, parsed);
                complete(parsed);
                return;
            }
            message = String.format(decode(196, 209, 766), new Object[0]);
        } else {
            // Reached for a null or empty JSON object that came with no error.
            String errorText = String.format(decode(244, 267, 573), new Object[]{Integer.valueOf(this.type)});
            new HttpError(this.type, this.key, this.tag, errorText);
            message = String.format(decode(267, 280, 9388), new Object[0]);
        }
        // Every branch that is not a successful parse logs its message and then delivers the empty
        // entry.
        LogUtils.logDebug(logTag, message);
        LogUtils.logDebug(logTag, String.format(decode(280, 308, 8257), new Object[]{this.key}));
        deliver(cacheEntry);
    }

    /**
     * Types 1 and 2 give fixed prefix, PreloadManager.primaryText, primaryPath, key and a fixed
     * suffix. Type 3 gives prefix, PreloadManager.secondaryText, secondaryPath and key with no
     * suffix. Any other type gives the key alone.
     */
    private String buildUrl() {
        StringBuilder stringBuilder = new StringBuilder();
        int i = this.type;
        String prefix = decode(308, 316, 7959);
        StringBuilder stringBuilder2;
        // PreloadManager's static text fields are read on each call, so the URL follows their
        // values at that moment.
        if (i == 2 || i == 1) {
            stringBuilder2 = new StringBuilder();
            stringBuilder2.append(prefix);
            stringBuilder2.append(PreloadManager.primaryText);
            stringBuilder2.append(primaryPath);
            stringBuilder.append(stringBuilder2.toString());
        } else if (i == 3) {
            stringBuilder2 = new StringBuilder();
            stringBuilder2.append(prefix);
            stringBuilder2.append(PreloadManager.secondaryText);
            stringBuilder2.append(secondaryPath);
            stringBuilder.append(stringBuilder2.toString());
        }
        stringBuilder.append(this.key);
        i = this.type;
        // The suffix is added only for types 1 and 2; type 3 ends with the key.
        if (i == 2 || i == 1) {
            stringBuilder.append(decode(316, 327, 9123));
        }
        return stringBuilder.toString();
    }

    @Override
    public void load() {
        // The URL is built once and passed to whichever request form is chosen below.
        String buildUrl = buildUrl();
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append(decode(327, 340, 3866));
        stringBuilder.append(buildUrl);
        LogUtils.logDebug(decode(340, 347, 7549), stringBuilder.toString());
        // Use the five-argument request when the request class declares it
        boolean hasFiveArgRequest = false;
        // getDeclaredMethods lists only methods declared by the runtime class itself, not
        // inherited ones, and the match here is by name and parameter count only.
        for (Method method : this.request.getClass().getDeclaredMethods()) {
            if (method.getName().equals(decode(347, 356, 21)) && method.getParameterTypes().length == 5) {
                hasFiveArgRequest = true;
                break;
            }
        }
        BaseRequest baseRequest;
        BaseRequest.Callback2 callback;
        if (hasFiveArgRequest) {
            baseRequest = this.request;
            callback = new BaseRequest.Callback2() {
                @Override
                public void onResult(JSONObject json, HttpError error) {
                    JsonLoader.this.handleResult(json, error);
                }
            };
            // The five-argument form gets null for its second and third arguments and 0 for the
            // fourth; both forms route the result to handleResult.
            baseRequest.request(buildUrl, null, null, 0, callback);
            return;
        }
        baseRequest = this.request;
        callback = new BaseRequest.Callback2() {
            @Override
            public void onResult(JSONObject json, HttpError error) {
                JsonLoader.this.handleResult(json, error);
            }
        };
        // Three-argument form with a null second argument, used when no five-argument method was
        // found.
        baseRequest.request(buildUrl, null, callback);
    }

    @Override
    public void cancel() {
        // Only the first cancel reaches request.cancel; later calls do nothing.
        if (!this.cancelled) {
            this.cancelled = true;
            this.request.cancel();
        }
    }
}
