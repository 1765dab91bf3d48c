/*
 * Sends a one-time status report per process through a shared singleton. report guards the send
 * with a volatile flag and a lock. sendStatus builds a JSON body from the settings manager, plugin
 * manager, device and app status, and the elapsed time since the given timestamp. It posts the
 * body with high priority through NetworkClientImpl and picks one of two URLs by whether a suid is
 * present. The asynchronous callback reads the response only for HTTP 200 with a result code of 0.
 * It then passes the whole body to the plugin object factory and may call pm.update with two
 * strings from a nested object.
 */
package com.qq.e.comm.report;

import android.content.Context;

import com.qq.e.comm.managers.plugin.PM;
import com.qq.e.comm.managers.plugin.PluginException;
import com.qq.e.comm.managers.setting.SM;
import com.qq.e.comm.managers.status.APPStatus;
import com.qq.e.comm.managers.status.DeviceStatus;
import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.StatusJson;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.net.rr.S2SSRequest;
import com.qq.e.comm.util.GDTLogger;
import com.qq.e.comm.util.StringUtil;

import java.io.IOException;
import java.nio.charset.Charset;

import org.json.JSONException;
import org.json.JSONObject;

public class StatReporter {
    /**
     * Character codes for the JSON keys, log text, the two endpoint URLs and the charset name,
     * read only through decode by index range.
     */
    private static short[] ENCODED = {3024, 3030, 3018, 3015, 7527, 7549, 7536, 741, 767, 753, 2323, 2308, 2315, 4688, 4673,
            4673, 231, 236, 255, 4185, 4165, 4188, 4174, 4160, 4167, 4214, 4191, 4172, 4187, 4186, 4160, 4166, 4167,
            5360, 5361, 5346, 1149, 7589, 7602, 7613, 7561, 7615, 7608, 7615, 7586, 7561, 7586, 7615, 7611, 7603, 6739,
            6726, 6737, 6725, 6732, 6737, 6734, 6722, 6733, 6720, 6726, 6295, 6300, 6287, 7969, 7992, 7972, 7973, 7982,
            7955, 7944, 7950, 7963, 7967, 7938, 7940, 7941, 8011, 7964, 7939, 7938, 7943, 7950, 8011, 7945, 7966, 7938,
            7943, 7951, 8011, 7938, 7941, 7938, 7967, 8011, 7961, 7950, 7962, 4396, 4385, 4405, 4398, 4387, 4392, 4448,
            4402, 4389, 4401, 4405, 4389, 4403, 4404, 4474, 4448, 9579, 9591, 9591, 9587, 9529, 9516, 9516, 9584, 9575,
            9576, 9517, 9574, 9517, 9586, 9586, 9517, 9568, 9580, 9582, 9516, 9583, 9570, 9590, 9581, 9568, 9579, 8210,
            8206, 8206, 8202, 8256, 8277, 8277, 8201, 8222, 8209, 8276, 8223, 8276, 8203, 8203, 8276, 8217, 8213, 8215,
            8277, 8219, 8217, 8206, 8211, 8204, 8219, 8206, 8223, 7721, 7720, 7738, 7761, 7748};

    /**
     * Created eagerly when the class loads, so the single instance and its flag are shared by
     * every caller.
     */
    private final static StatReporter instance = new StatReporter();

    // Each character is the stored value in [start, end) XOR-ed with the key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public static StatReporter getInstance() {
        return instance;
    }

    /**
     * Volatile so the unlocked check in report sees a value written by another thread inside the
     * lock.
     */
    private volatile Boolean reported = false;

    public void report(final Context context, final SM sm, final PM pm, final DeviceStatus deviceStatus, final APPStatus appStatus, final long timestamp) {
        if (reported){
            return;
        }
        synchronized (StatReporter.class){
            // Second check inside the lock, so two threads that both passed the first check still
            // send only once.
            if (reported){
                return;
            }

            sendStatus(sm, pm, deviceStatus, appStatus, context, timestamp);
            // Set only after sendStatus returns, and sendStatus only submits the request. So true
            // means submitted, not delivered. An exception thrown out of sendStatus leaves it
            // false, and a later call tries again.
            reported = true;
        }
    }


    private void sendStatus(SM sm, final PM pm, DeviceStatus deviceStatus,
                            APPStatus appStatus, Context context, final long timestamp) {
        // This empty object is what gets sent if a JSONException happens before the reassignment
        // below.
        JSONObject post_data = new JSONObject();
        try {
            JSONObject request_data = new JSONObject();
            if (sm != null) {
                String suid = sm.getSuid();
                // putOpt skips null values, so a null suid or sid leaves its key out instead of
                // failing.
                request_data.putOpt(decode(0, 4, 2979), suid);
                String sid = sm.getSid();
                request_data.putOpt(decode(4, 7, 7444), sid);
            }
            // Only an object whose ids were added is sent; otherwise the empty one is
            post_data = request_data;
            JSONObject versions = new JSONObject();

            if (sm != null) {
                String dev_sig = sm.getDevCloudSettingSig();
                // This key is decoded from the same range and key as the top-level app entry added
                // later, so the two use the same name at different levels.
                versions.putOpt(decode(13, 16, 4657), dev_sig);
                String sdk_sig = sm.getSdkCloudSettingSig();
                // This key is the same as the top-level plugin entry, which is added only when pm
                // is not null.
                versions.putOpt(decode(10, 13, 2400), sdk_sig);
            }

            if (pm != null) {
                String local_sig = pm.getLocalSig();
                versions.putOpt(decode(16, 19, 141), local_sig);
                Integer local_sdk = pm.getPluginVersion();
                versions.putOpt(decode(19, 33, 4137), local_sdk);
            }
            // The versions object is attached even when both sm and pm are null, in which case it
            // is empty.
            post_data.put(decode(7, 10, 662), versions);

            post_data.put(decode(33, 36, 5268), StatusJson.buildDeviceJson(deviceStatus));
            post_data.put(decode(13, 16, 4657), StatusJson.buildAppJson(appStatus));
            JSONObject network = StatusJson.buildNetworkJson(deviceStatus);
            post_data.put(decode(36, 37, 1054), network);
            if (pm != null) {
                post_data.put(decode(10, 13, 2400), StatusJson.buildPluginJson(pm));
            }

            JSONObject apptimer = new JSONObject();
            JSONObject logic = new JSONObject();
            // The difference is in nanoseconds and integer division turns it into whole
            // milliseconds. For example, 1,234,567,890 ns gives 1234. The timestamp must come from
            // System.nanoTime for this to be meaningful.
            logic.put(decode(37, 50, 7638), (System.nanoTime() - timestamp)/1000000);
            apptimer.put(decode(50, 61, 6691), logic);
            post_data.put(decode(61, 64, 6389), apptimer);
        } catch (JSONException e) {
            // Only logged. Whatever keys were added before the failure are still sent below.
            GDTLogger.d(decode(64, 98, 8043));
        }
        String sq = post_data.toString();
        GDTLogger.d(decode(98, 114, 4416) + sq);
        // The first URL is used when sm has a non-empty suid, and the second in every other case,
        // including a null sm.
        String url = sm != null && !StringUtil.isEmpty(sm.getSuid()) ? decode(114, 140, 9475) : decode(140, 168, 8314);
        final long bt = System.currentTimeMillis();
        NetworkCallBack cb = new NetworkCallBack() {
            // Codes for the response keys and log text, held per callback instance and read only
            // through decodeResponse.
            private short[] responseEncoded = {10277, 10247, 10256, 10253, 10258, 10245, 10256, 10241, 10273, 10262, 10262,
                    10251, 10262, 12573, 12570, 12548, 12973, 12966, 12981, 13535, 13509, 13515, 16353, 16374, 16359,
                    9001, 9003, 9020, 8993, 9022, 9005, 9018, 9005, 9019, 9016, 8999, 8998, 9019, 9005, 9042, 10077,
                    10058, 10053, 10030, 10077, 10091, 10108, 10104, 10091, 10108, 10030, 10108, 10091, 10109, 10110,
                    10081, 10080, 10109, 10091, 10030, 10091, 10083, 10110, 10106, 10103, 10030, 10109, 10106, 10108,
                    10087, 10080, 10089, 10018, 10083, 10095, 10103, 10092, 10091, 10030, 10100, 10087, 10110, 10030,
                    10081, 10108, 10030, 10106, 10091, 10095, 10030, 10088, 10081, 10108, 10083, 10095, 10106, 10030,
                    10091, 10108, 10108, 10081, 10108, 12130, 12117, 12099, 12096, 12127, 12126, 12099, 12117, 12048,
                    12149, 12098, 12098, 12127, 12098, 12060, 12098, 12117, 12100, 12147, 12127, 12116, 12117, 12045,
                    10543, 10552, 10551, 10588, 10511, 10521, 10510, 10506, 10521, 10510, 10588, 10510, 10521, 10511,
                    10508, 10515, 10514, 10511, 10521, 10588, 10527, 10515, 10520, 10521, 10588, 10521, 10510, 10510,
                    10515, 10510, 10588, 10507, 10516, 10517, 10512, 10521, 10588, 10512, 10525, 10505, 10514, 10527,
                    10516, 10588, 10515, 10510, 10588, 10525, 10527, 10504, 10517, 10506, 10525, 10504, 10521, 10576,
                    10527, 10515, 10520, 10521, 10566, 8521, 8568, 8555, 8554, 8572, 8505, 8536, 8570, 8557, 8560, 8559,
                    8572, 8505, 8566, 8555, 8505, 8565, 8568, 8556, 8567, 8570, 8561, 8505, 8555, 8572, 8554, 8553,
                    8566, 8567, 8554, 8572, 8505, 8572, 8545, 8570, 8572, 8553, 8557, 8560, 8566, 8567, 9648, 9618,
                    9605, 9624, 9607, 9616, 9605, 9620, 9652, 9603, 9603, 9630, 9603};

            // Each character is the stored value in [start, end) XOR-ed with the key
            private String decodeResponse(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int i = 0; i < end - start; i++) {
                    chars[i] = (char) (responseEncoded[start + i] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onResponse(Request request, Response response) {
                try {
                    // Only status 200 is parsed. Any other status is logged with its code.
                    if (response.getStatusCode() == 200) {
                        String c = response.getStringContent();
                        GDTLogger.d(decodeResponse(25, 40, 9064) + c);
                        if (StringUtil.isEmpty(c)) {
                            GDTLogger.d(decodeResponse(40, 102, 9998));
                            return;
                        }
                        JSONObject json = new JSONObject(c);
                        // Stays -1 when the result key is absent, which sends control to the else
                        // branch that logs it.
                        int ret = -1;
                        if (json.has(decodeResponse(22, 25, 16275))) {
                            ret = json.getInt(decodeResponse(22, 25, 16275));
                        }
                        if (ret == 0) {
                            // Without a plugin manager there is nothing to configure or update, so
                            // a successful response is ignored.
                            if (pm == null) {
                                return;
                            }
                            try {
                                // The whole response body is passed on with the value 1. A
                                // PluginException is printed and processing goes on to the version
                                // check.
                                pm.getPOFactory().config(1, c);
                            } catch (PluginException e1) {
                                e1.printStackTrace();
                            }

                            if (!json.has(decodeResponse(19, 22, 13484))) {
                                return;
                            }
                            JSONObject versions = json.getJSONObject(decodeResponse(19, 22, 13484));
                            // Both keys must be present. If either one is missing, pm.update is
                            // not called.
                            if (versions.has(decodeResponse(16, 19, 12999)) && versions.has(decodeResponse(13, 16, 12648))) {
                                String sui = versions.getString(decodeResponse(16, 19, 12999));
                                String sui_sig = versions.getString(decodeResponse(13, 16, 12648));
                                pm.update(sui, sui_sig);
                            }
                        } else {
                            GDTLogger.d(decodeResponse(102, 125, 12080) + ret);
                        }
                    } else {
                        GDTLogger.d(decodeResponse(125, 186, 10620) + response.getStatusCode());
                    }
                } catch (IOException e) {
                    // Raised while reading the response body.
                    GDTLogger.d(decodeResponse(227, 240, 9713));
                } catch (JSONException e) {
                    // Raised by a body that is not valid JSON or by a key whose value has the
                    // wrong type.
                    GDTLogger.d(decodeResponse(186, 227, 8473));
                }
            }

            @Override
            public void onException(Exception e) {
                // Transport failures are only logged. The reported flag is already true, so no
                // retry follows.
                GDTLogger.d(decodeResponse(0, 13, 10340));
            }
        };
        // The body is encoded with the charset named by the decoded string. An unsupported name
        // throws an unchecked exception out of report.
        S2SSRequest rr = new S2SSRequest(url, sq
                .getBytes(Charset.forName(decode(168, 173, 7804))));
        // Submitted with High priority. The callback above runs when the network client finishes.
        NetworkClientImpl.getInstance().submit(rr, NetworkClient.Priority.High, cb);
    }
}
