/*
 * Turns a log message into a flat JSON string holding the body, the tag, the module byte, the
 * current process name and the process id. Each key comes from its own slice of the encoded table.
 * A JSON failure is caught and turned into a plain text string, so `buildJson` never throws
 * `JSONException`.
 */
package com.oplus.log.json;

import com.oplus.log.LogManager;
import com.oplus.log.device.AppInfo2;

import org.json.JSONException;
import org.json.JSONObject;

public final class JsonReportBuilder {
    /**
     * Slices 0 to 7 give the five JSON keys, one key for each put below, and slice 7 to 24 gives
     * the prefix used on failure.
     */
    private static short[] encoded = {5945, 8405, 9970, 7693, 4801, 4824, 4821, 3575, 3582, 3555, 3580, 3568, 3557, 3505,
            3572, 3561, 3570, 3572, 3553, 3557, 3576, 3582, 3583, 3499};

    // Strings are stored XOR-encoded; decodes the slice [start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    public final String buildJson(String body, String tag, byte module) {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(decode(0, 1, 5972), tag);
            jSONObject.put(decode(1, 2, 8353), body);
            // The byte widens to an int, so the module is stored as a JSON number and not as a
            // string.
            jSONObject.put(decode(2, 3, 9886), module);
            jSONObject.put(decode(3, 4, 7805), AppInfo2.getProcessName(AppInfo2.getAppContext()));
            jSONObject.put(decode(4, 7, 4785), android.os.Process.myPid());
            return jSONObject.toString();
        } catch (JSONException e) {
            if (LogManager.isDebugMode()) {
                e.printStackTrace();
            }
            // On failure the caller gets the decoded prefix followed by the exception text, which
            // is not JSON.
            return String.valueOf(decode(7, 24, 3473)) + e.toString();
        }
    }
}
