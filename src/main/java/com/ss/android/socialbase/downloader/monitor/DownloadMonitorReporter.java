/*
 * Builds JSON monitoring reports about downloads and HTTP requests and hands them to the host
 * app's reporting hooks. Every JSON key and event name is taken from the packed ENCODED table
 * through decode, using fixed ranges and keys. buildMonitorJson collects the shared app and
 * download fields; putStatusDescription adds a per-status label. The public report methods decide
 * whether to send and pick a route: a MonitorCallback, a MonitorDepend, a DownloadDepend, or the
 * MonitorDispatcher held by DownloadCore. All state is static and read-only after class load, and
 * almost every path catches Throwable, so a failed report never reaches the download code.
 */
package com.ss.android.socialbase.downloader.monitor;

import android.net.Uri;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.constants.DownloadStatus;
import com.ss.android.socialbase.downloader.depend.DownloadDepend;
import com.ss.android.socialbase.downloader.depend.MonitorDepend;
import com.ss.android.socialbase.downloader.depend.StatusMonitorDepend;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.MonitorConfig;
import com.ss.android.socialbase.downloader.engine.ChunkInfo;
import com.ss.android.socialbase.downloader.exception.BaseException;
import com.ss.android.socialbase.downloader.exception.DownloadDetailException;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.model.DownloadTask;
import com.ss.android.socialbase.downloader.network.DefaultHttpResponse;
import com.ss.android.socialbase.downloader.network.HttpConnection;
import com.ss.android.socialbase.downloader.network.HttpResponse;
import com.ss.android.socialbase.downloader.network.MonitoredConnection;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static helpers, so callers never create an instance; each report method builds a
 * fresh JSONObject per call, and nothing is kept between calls.
 */
public class DownloadMonitorReporter {
	// 异或编码的字符串数据，由decode按区间解出
	private static short[] ENCODED = {7716, 7730, 7715, 7715, 7742, 7737, 7728, 7688, 7715, 7734, 7728, 2245, 2262, 2245,
            2254, 2260, 2303, 2256, 2241, 2247, 2245, 9747, 9730, 9730, 9773, 9755, 9750, 6027, 6026, 6041, 6022, 6028,
            6026, 6064, 6022, 6027, 8616, 8617, 8634, 8613, 8623, 8617, 8595, 8613, 8616, 8595, 8636, 8611, 8639, 8632,
            8618, 8613, 8628, 8696, 8701, 8681, 8684, 8697, 8680, 8658, 8699, 8680, 8703, 8702, 8676, 8674, 8675, 3069,
            3062, 3054, 3063, 3061, 3062, 3064, 3069, 3014, 3050, 3053, 3064, 3053, 3052, 3050, 8827, 8816, 8808, 8817,
            8819, 8816, 8830, 8827, 8768, 8822, 8827, 2214, 2217, 2213, 2221, 3980, 3979, 3989, 9243, 9225, 9246, 9229,
            9271, 9240, 9225, 9244, 9216, 7484, 7479, 7471, 7478, 7476, 7479, 7481, 7484, 7431, 7468, 7473, 7477, 7485,
            1086, 1064, 1071, 1026, 1087, 1060, 1065, 1080, 1070, 7962, 7937, 7962, 7951, 7938, 7985, 7948, 7959, 7962,
            7947, 7965, 4932, 4943, 4958, 4957, 4933, 4952, 4929, 4981, 4955, 4959, 4939, 4934, 4931, 4958, 4947, 3626,
            3627, 3625, 3644, 3610, 3634, 3628, 3619, 3628, 4601, 4594, 4594, 4595, 4552, 4607, 4579, 4579, 4583, 4580,
            4552, 4595, 4594, 4592, 4581, 4598, 4595, 4594, 2777, 2757, 2757, 2753, 2754, 2798, 2773, 2772, 2774, 2755,
            2768, 2773, 2772, 2798, 2755, 2772, 2757, 2755, 2760, 2798, 2756, 2754, 2772, 2773, 1654, 1663, 1582, 7035,
            7024, 7021, 7030, 7027, 6983, 7035, 7031, 7021, 7030, 7020, 3639, 3629, 3585, 3640, 3633, 3628, 3645, 3643,
            7687, 7696, 7681, 7687, 7692, 7722, 7702, 7706, 7680, 7707, 7681, 3282, 3268, 3267, 3310, 3267, 3284, 3269,
            3267, 3272, 3310, 3269, 3288, 3292, 3284, 6577, 6586, 6586, 6587, 6528, 6573, 6586, 6571, 6573, 6566, 6528,
            6587, 6586, 6579, 6590, 6566, 1168, 1179, 1179, 1178, 1185, 1164, 1179, 1163, 1165, 1179, 1185, 1176, 1175,
            1164, 1165, 1162, 1185, 1181, 1169, 1168, 1168, 1179, 1181, 1162, 1175, 1169, 1168, 6074, 6075, 6072, 6079,
            6059, 6066, 6058, 6017, 6070, 6058, 6058, 6062, 6017, 6061, 6075, 6060, 6056, 6071, 6077, 6075, 6017, 6076,
            6079, 6077, 6069, 6059, 6062, 5679, 5688, 5673, 5679, 5668, 5634, 5689, 5688, 5681, 5692, 5668, 5634, 5678,
            5673, 5692, 5673, 5672, 5678, 8850, 8849, 8851, 8859, 8837, 8832, 8879, 8837, 8834, 8860, 8879, 8837, 8835,
            8853, 8852, 528, 539, 515, 538, 536, 539, 533, 528, 555, 534, 525, 512, 529, 555, 529, 518, 518, 539, 518,
            555, 518, 529, 512, 518, 525, 555, 519, 512, 533, 512, 513, 519, 7974, 7983, 7986, 7970, 7977, 7972, 7972,
            7973, 7982, 7967, 7976, 7969, 7982, 7972, 7980, 7973, 7986, 7967, 7987, 7988, 7969, 7988, 7989, 7987, 9141,
            9150, 9150, 9151, 9092, 9138, 9141, 9151, 9150, 9131, 9150, 9141, 9151, 9150, 9141, 9135, 9092, 9131, 9129,
            9140, 9144, 9150, 9128, 9128, 8387, 8398, 8394, 8399, 8436, 8392, 8388, 8389, 8389, 8398, 8392, 8415, 8386,
            8388, 8389, 8436, 8398, 8409, 8409, 8388, 8409, 8436, 8390, 8408, 8396, 6060, 6065, 6077, 6075, 6056, 6336,
            6341, 6341, 6398, 6349, 6344, 6354, 6357, 6340, 6351, 6340, 6355, 6398, 6357, 6350, 6398, 6354, 6336, 6348,
            6340, 6398, 6357, 6336, 6354, 6346, 3475, 3472, 3474, 3482, 3460, 3457, 3502, 3460, 3459, 3485, 3502, 3474,
            3486, 3460, 3487, 3461, 3493, 3507, 3508, 3481, 3492, 3495, 3493, 3501, 3507, 3510, 3481, 3507, 3508, 3498,
            3481, 3503, 3496, 3490, 3491, 3518, 126, 119, 106, 122, 113, 124, 124, 125, 118, 71, 109, 106, 116, 107,
            8376, 8365, 8383, 8359, 8339, 8357, 8360, 9601, 9606, 9624, 9643, 9628, 9627, 9607, 9600, 3374, 3369, 3383,
            3332, 3371, 3386, 3375, 3379, 1496, 1503, 1473, 1522, 1473, 1484, 1502, 1497, 1522, 1501, 1484, 1497, 1477,
            1522, 1502, 1480, 1482, 1472, 1480, 1475, 1497, 1100, 1115, 1115, 1094, 1115, 1142, 1098, 1094, 1101, 1100,
            1762, 1781, 1781, 1768, 1781, 1752, 1770, 1780, 1760, 6781, 6762, 6782, 6778, 6762, 6780, 6779, 6736, 6755,
            6752, 6760, 3282, 3289, 3265, 3288, 3290, 3289, 3287, 3282, 3305, 3280, 3295, 3268, 3269, 3266, 3305, 3269,
            3266, 3287, 3268, 3266, 2263, 2268, 2244, 2269, 2271, 2268, 2258, 2263, 2284, 2240, 2247, 2258, 2241, 2247,
            4578, 4585, 4593, 4584, 4586, 4585, 4583, 4578, 4569, 4581, 4596, 4579, 4583, 4594, 4579, 2010, 2001, 1993,
            2000, 2002, 2001, 2015, 2010, 2017, 1998, 2015, 1995, 1997, 2011, 3537, 3546, 3522, 3547, 3545, 3546, 3540,
            3537, 3562, 3526, 3525, 3536, 3536, 3537, 147, 152, 128, 153, 155, 152, 150, 147, 168, 132, 130, 148, 148,
            146, 132, 132, 3959, 3964, 3940, 3965, 3967, 3964, 3954, 3959, 3916, 3952, 3954, 3965, 3952, 3958, 3967,
            4905, 4898, 4922, 4899, 4897, 4898, 4908, 4905, 4882, 4920, 4899, 4910, 4898, 4896, 4925, 4897, 4904, 4921,
            4904, 1287, 1280, 1301, 1280, 1281, 1287, 7112, 7119, 7130, 7119, 7118, 7112, 4323, 4328, 4336, 4329, 4331,
            4328, 4326, 4323, 4312, 4321, 4326, 4334, 4331, 4322, 4323, 5677, 5670, 5694, 5671, 5669, 5670, 5672, 5677,
            5654, 5674, 5670, 5668, 5668, 5670, 5671, 2369, 2368, 2371, 2372, 2384, 2377, 2385, 9142, 9140, 9141, 9138,
            9135, 9140, 9129, 9092, 9151, 9140, 9132, 9141, 9143, 9140, 9146, 9151, 9092, 9138, 9140, 467, 472, 448,
            473, 475, 472, 470, 467, 488, 478, 472, 44, 46, 47, 40, 53, 46, 51, 30, 50, 36, 38, 44, 36, 47, 53, 30, 40,
            46, 7603, 7589, 7591, 7597, 7589, 7598, 7604, 7583, 7593, 7599, 8775, 8785, 8787, 8793, 8785, 8794, 8768,
            8775, 8811, 8785, 8774, 8774, 8795, 8774, 9208, 9198, 9196, 9190, 9198, 9189, 9215, 9208, 9472, 9494, 9489,
            9532, 9473, 9498, 9495, 9478, 9488, 1214, 1189, 1214, 1195, 1190, 1173, 1192, 1203, 1214, 1199, 1209, 271,
            281, 264, 264, 277, 274, 283, 291, 264, 285, 283, 1660, 1662, 1663, 1656, 1637, 1662, 1635, 1614, 1653,
            1662, 1638, 1663, 1661, 1662, 1648, 1653, 1614, 1650, 1662, 1663, 1663, 1652, 1650, 1637, 7845, 7842, 7868,
            7823, 7864, 7871, 7843, 7844, 6403, 6404, 6424, 6431, 6452, 6402, 6427, 2588, 2587, 2567, 2560, 2603, 2566,
            2577, 2581, 2584, 2603, 2589, 2564, 8661, 8658, 8652, 8703, 8656, 8641, 8660, 8648, 7277, 7274, 7284, 7239,
            7284, 7289, 7275, 7276, 7239, 7272, 7289, 7276, 7280, 7239, 7275, 7293, 7295, 7285, 7293, 7286, 7276, 9592,
            9587, 9570, 9545, 9594, 9599, 9588, 1076, 1080, 1081, 1081, 1074, 1076, 1059, 1032, 1059, 1070, 1063, 1074,
            814, 809, 828, 809, 808, 814, 770, 830, 818, 825, 824, 8334, 8345, 8333, 8329, 8345, 8335, 8328, 8355, 8336,
            8339, 8347, 9656, 9637, 9662, 9656, 9645, 9641, 9652, 9650, 9651, 9602, 9648, 9646, 9658, 9602, 9649, 9656,
            9651, 9658, 9641, 9653, 9493, 9474, 9474, 9503, 9474, 9519, 9501, 9475, 9495, 19, 31, 30, 30, 21, 19, 4, 47,
            4, 25, 29, 21, 7334, 7357, 7345, 7305, 7352, 7351, 7355, 7347, 671, 656, 668, 660, 7293, 7286, 7278, 7287,
            7285, 7286, 7288, 7293, 7238, 7290, 7286, 7287, 7287, 7292, 7290, 7277, 9444, 9458, 9443, 9443, 9470, 9465,
            9456, 9416, 9443, 9462, 9456, 3043, 2966, 3064, 3034, 3032, 3027, 3038, 7832, 7833, 7812, 3694, 3692, 3693,
            3690, 3703, 3692, 3697, 3676, 3696, 3695, 3682, 4788, 4787, 4781, 4766, 4777, 4782, 4786, 4789, 1983, 1976,
            1956, 1955, 1928, 1982, 1959, 2271, 2264, 2244, 2243, 2280, 2245, 2258, 2262, 2267, 2280, 2270, 2247, 4665,
            4670, 4640, 4627, 4668, 4653, 4664, 4644, 8261, 8258, 8284, 8303, 8284, 8273, 8259, 8260, 8303, 8256, 8273,
            8260, 8280, 8303, 8259, 8277, 8279, 8285, 8277, 8286, 8260, 3430, 3437, 3452, 3415, 3428, 3425, 3434, 9217,
            9216, 9245, 9270, 9226, 9229, 9223, 9270, 9226, 9224, 9226, 9217, 9228, 9026, 9029, 9040, 9029, 9028, 9026,
            9070, 9042, 9054, 9045, 9044, 5972, 5955, 5975, 5971, 5955, 5973, 5970, 6009, 5962, 5961, 5953, 9968, 9965,
            9974, 9968, 9957, 9953, 9980, 9978, 9979, 9930, 9976, 9958, 9970, 9930, 9977, 9968, 9979, 9970, 9953, 9981,
            8250, 8237, 8237, 8240, 8237, 8192, 8242, 8236, 8248, 3407, 3396, 3420, 3397, 3399, 3396, 3402, 3407, 3444,
            3416, 3406, 3400, 9183, 9172, 9164, 9173, 9175, 9172, 9178, 9183, 9188, 9174, 9177, 5768, 5763, 5787, 5762,
            5760, 5763, 5773, 5768, 5811, 5791, 5788, 5769, 5769, 5768, 9110, 9107, 9147, 9110, 9089, 9093, 9088, 9147,
            9104, 9101, 9097, 9089, 3138, 3143, 3183, 3143, 3138, 3161, 3140, 3157, 3183, 3140, 3161, 3165, 3157, 8748,
            8745, 8705, 8749, 8743, 8752, 8765, 8705, 8746, 8759, 8755, 8763, 5764, 5791, 5779, 5803, 5786, 5781, 5785,
            5777, 1152, 1167, 1155, 1163};

	/**
	 * Returns a string of exactly end - start chars, one per element of ENCODED in [start, end);
	 * for example decode(0, 11, k) yields 11 chars. The call needs 0 <= start <= end <=
	 * ENCODED.length, otherwise array creation or indexing throws.
	 */
	private static String decode(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int i = 0; i < end - start; i++) {
			// XOR with the key, then the cast keeps the low 16 bits as one UTF-16 char; the same
			// key must be used that produced the table slice.
			chars[i] = (char) (ENCODED[start + i] ^ key);
		}
		return new String(chars);
	}

	/**
	 * 取出id值的后2位
	 */
    public static String moduloHundred(String id) {
    	// Gives the id's value mod 100 as a decimal string, so leading zeros are dropped: "12345"
    	// gives "45" and "1203" gives "3". Non-digit input returns "". An empty string passes
    	// isDigitsOnly but makes Long.valueOf throw, and so does a digit string too long for a
    	// long; both are caught and also return "".
    	try {
	    	if (TextUtils.isDigitsOnly(id)) {
		    	long lId = Long.valueOf(id);
		    	return String.valueOf(lId % 100);
	    	}    		
    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return "";
    }
    
    /**
     * 拼接数据上报的json对象
     */
    private static JSONObject buildMonitorJson(String eventMonitorKey, DownloadInfo downloadInfo, BaseException e, int status) {
		// The same decoded key names both the JSON field and the per-download setting read further
		// down, so the report carries that setting under its own name.
		String settingKey = decode(0, 11, 7767);
		JSONObject monitorJson = null;
		try {
			monitorJson = new JSONObject();
			// With no MonitorConfig set, the app fields stay as "" and aid stays 0, but the report
			// is still built.
			MonitorConfig monitorConfig = DownloadCore.getMonitorConfig();
			String appId = "";
			String token = "";
			String appName = "";
			int aid = 0;
			if (monitorConfig != null) {
				appId = monitorConfig.getAppId();
				// The token is derived from the app id, not read from config; for example app id
				// "1128" gives token "28".
				token = moduloHundred(appId);
				appName = monitorConfig.getAppName();
				aid = monitorConfig.getAid();
			}
			String errorDesc = "";
			// Only a DownloadDetailException carries detail text; any other exception, or none,
			// leaves the detail field empty.
			if (e != null && e instanceof DownloadDetailException) {
				errorDesc = ((DownloadDetailException) e).getDetail();
			}
			// These app-level fields and the status are written before the downloadInfo check, so
			// they appear even when downloadInfo is null.
			monitorJson.put(decode(11, 21, 2208), eventMonitorKey);
			monitorJson.put(decode(21, 27, 9842), appName);
			monitorJson.put(decode(27, 36, 6127), appId);
			monitorJson.put(decode(36, 53, 8652), token);
			monitorJson.put(decode(53, 67, 8589), aid);
			monitorJson.put(decode(67, 82, 2969), status);
			// All download-specific fields are written only for a non-null downloadInfo; with
			// null, the JSON has the app fields followed directly by the error fields.
			if (downloadInfo != null) {
				// The setting value comes from the settings object for this download id; opt
				// returns null when absent, and org.json's put then drops the key rather than
				// storing null.
				monitorJson.put(settingKey, 
						DownloadSettings.obtain(downloadInfo.getId()).opt(settingKey));
				monitorJson.put(decode(82, 93, 8735), downloadInfo.getId());
				monitorJson.put(decode(93, 97, 2248), downloadInfo.getName());
				monitorJson.put(decode(97, 100, 4089), downloadInfo.getUrl());
				monitorJson.put(decode(100, 109, 9320), downloadInfo.getSavePath());
				monitorJson.put(decode(109, 122, 7512), downloadInfo.getDownloadTime());
				monitorJson.put(decode(122, 131, 1117), downloadInfo.getCurBytes());
				monitorJson.put(decode(131, 142, 8046), downloadInfo.getTotalBytes());
				monitorJson.put(decode(142, 157, 4906), downloadInfo.getNetworkQuality());
				// Boolean flags are written as 1 or 0, not true/false, throughout this block.
				monitorJson.put(decode(157, 166, 3653), downloadInfo.isOnlyWifi() ? 1 : 0);
				monitorJson.put(decode(166, 184, 4503), downloadInfo.isNeedHttpsToHttpRetry() ? 1 : 0);
				monitorJson.put(decode(184, 208, 2737), downloadInfo.isHttpsToHttpRetryUsed() ? 1 : 0);
				// A null md5 is swapped for "" because org.json's put with a null value removes
				// the key, and this keeps the field present in every report.
				monitorJson.put(decode(208, 211, 1563), downloadInfo.getMd5() == null ? "" : downloadInfo.getMd5());
				monitorJson.put(decode(211, 222, 6936), downloadInfo.getChunkCount());
				monitorJson.put(decode(222, 230, 3678), downloadInfo.isForce() ? 1 : 0);
				monitorJson.put(decode(230, 241, 7797), downloadInfo.getRetryCount());
				monitorJson.put(decode(241, 255, 3249), downloadInfo.getCurRetryTime());
				monitorJson.put(decode(255, 271, 6623), downloadInfo.isNeedRetryDelay() ? 1 : 0);
				monitorJson.put(decode(271, 298, 1278), downloadInfo.isNeedReuseFirstConnection() ? 1 : 0);
				monitorJson.put(decode(298, 325, 6110), downloadInfo.isNeedDefaultHttpServiceBackUp() ? 1 : 0);
				// Enum states are reported by ordinal, so reordering the constants of these enums
				// changes the numbers seen by whoever reads the reports.
				monitorJson.put(decode(325, 343, 5725), downloadInfo.getRetryDelayStatus().ordinal());
				monitorJson.put(decode(343, 358, 8944), downloadInfo.isBackUpUrlUsed() ? 1 : 0);
				monitorJson.put(decode(358, 390, 628), downloadInfo.getByteInvalidRetryStatus().ordinal());
				monitorJson.put(decode(390, 414, 8000), downloadInfo.getAsyncHandleStatus().ordinal());
				monitorJson.put(decode(414, 438, 9179), downloadInfo.isNeedIndependentProcess() ? 1 : 0);
				// Same null-to-"" swap as for md5, so the key always exists.
				monitorJson.put(decode(438, 463, 8363), downloadInfo.getHeadConnectionException() != null ? downloadInfo.getHeadConnectionException() : "");
				monitorJson.put(decode(463, 468, 6089), downloadInfo.getExtra() != null ? downloadInfo.getExtra() : "");
				monitorJson.put(decode(468, 493, 6305), downloadInfo.isAddListenerToSameTask() ? 1 : 0);
				// The backup URL count is 0 when there is no list.
				monitorJson.put(decode(493, 509, 3569), downloadInfo.getBackUpUrls() != null ? downloadInfo.getBackUpUrls().size() : 0);
				// The index is -1 when the list is null, so a null list can be told apart from an
				// index of 0 into an empty or short list.
				monitorJson.put(decode(509, 529, 3526), downloadInfo.getBackUpUrls() != null ? downloadInfo.getCurBackUpUrlIndex() : -1);
				monitorJson.put(decode(529, 543, 24), downloadInfo.getForbiddenBackupUrls() != null ? downloadInfo.getForbiddenBackupUrls().toString() : "");
				monitorJson.put(decode(543, 550, 8396), TextUtils.isEmpty(downloadInfo.getTaskId()) ? "" : downloadInfo.getTaskId());
				// A separate try means a failure while parsing the URL only loses the three URL
				// fields; everything put before them is kept.
				try {
					String originUrl = downloadInfo.getUrl();
					String originHost = "";
					String originPath = "";
					String originLastPath = "";
					if (!TextUtils.isEmpty(originUrl)) {
						Uri originUri = Uri.parse(originUrl);
						originHost = originUri.getHost();
						originPath = originUri.getPath();
						// Uri can return null for host, path or last segment, and put with a null
						// value then leaves that key out.
						originLastPath = originUri.getLastPathSegment();
						if (!TextUtils.isEmpty(originPath) && !TextUtils.isEmpty(originLastPath)) {
							try {
								// Strips the last segment to keep only the directory part: path
								// "/a/b/file.apk" with last segment "file.apk" becomes "/a/b/".
								originPath = originPath.substring(0, originPath.length() - originLastPath.length());
							} catch (Throwable throwable) {
								throwable.printStackTrace();
							}
						}
					}
					monitorJson.put(decode(550, 558, 9716), originHost);
					monitorJson.put(decode(558, 566, 3419), originPath);
					monitorJson.put(decode(566, 587, 1453), originLastPath);
				} catch (Throwable e1) {
					e1.printStackTrace();
				}
			}
			// Error fields default to code 0 and an empty message when there is no exception.
			monitorJson.put(decode(587, 597, 1065), e != null ? e.getErrorCode() : 0);
			monitorJson.put(decode(597, 606, 1671), e != null ? e.getErrorMessage() : "");
			monitorJson.put(decode(606, 617, 6671), errorDesc);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		return monitorJson;
	}
    
    /**
     * 添加status备注说明
     */
    private static void putStatusDescription(int status, JSONObject monitorJson, DownloadInfo downloadInfo) throws JSONException {
		// Statuses not handled by the switch, such as 1 or 3, get an empty description, and the
		// description key is still written.
		String description = "";
		switch (status) {
		case -5:
			description = decode(725, 744, 4941);
			break;
		case -4:
			description = decode(710, 725, 3859);
			break;
		case -3:
			// Only status -3 adds a speed value, and only when it is non-negative; this is the one
			// case that reads downloadInfo, so it must be non-null here.
			double speed = downloadInfo.getDownloadSpeed();
			if (speed >= 0) {
				monitorJson.put(decode(680, 694, 3509), speed);
			}
			description = decode(694, 710, 247);
			break;
		case -2:
			description = decode(666, 680, 1982);
			break;
		case 0:
			description = decode(651, 666, 4486);
			break;
		case 2:
			description = decode(637, 651, 2227);
			break;
		case 6:
			description = decode(617, 637, 3254);
			break;
		}
		// Written after the switch, so every status adds exactly one description field.
		monitorJson.put(decode(744, 750, 1396), description);
	}
    
	/**
	 * 上报下载状态打点
	 */
	public static void reportToMonitorCallback(MonitorCallback monitorCallback, DownloadInfo downloadInfo, BaseException e, int status) {
		// Sends only when a callback is set, the download asks for SDK monitoring, and it has a
		// non-empty monitor scene. downloadInfo is read before the try, so it must not be null
		// whenever a callback is passed.
		if (monitorCallback != null && 
				downloadInfo.isNeedSDKMonitor() && !TextUtils.isEmpty(downloadInfo.getMonitorScene())) { //业务方上传了打点回调
			try {
				String eventRouteName = null;
				// The monitor scene is used as the event monitor key field of the shared JSON.
				JSONObject monitorJson = buildMonitorJson(downloadInfo.getMonitorScene(), downloadInfo, e, status);
				if (monitorJson == null) {
					monitorJson = new JSONObject();
				}
				// Status -1 gets the exception's code in an extra field and its own route name. It
				// relies on e being non-null; otherwise the NullPointerException is caught below
				// and nothing is sent.
				if (status == -1) {
					monitorJson.put(decode(750, 756, 7099), e.getErrorCode());
					eventRouteName = decode(756, 771, 4231);
				} else {
					// Every other status gets a status description, and possibly a speed value,
					// and a shared route name.
					putStatusDescription(status, monitorJson, downloadInfo);
					eventRouteName = decode(771, 786, 5705);
				}
				// The two trailing arguments are passed as null, so only the event name and the
				// JSON reach the callback.
				monitorCallback.monitorEvent(eventRouteName, monitorJson, null, null);
			} catch (Throwable e2) {
				e2.printStackTrace();
			}
		}
	}
	
	/**
	 * 业务方上层监听的下载任务状态上报
	 */
	public static void reportToDepend(MonitorDepend monitorDepend, 
			DownloadInfo downloadInfo, BaseException e, int status) {
		// No depend means nothing to report to; the remaining work is skipped.
		if (monitorDepend == null)
			return;
		try {
			// The depend may choose the event name; an empty or null name falls back to a fixed
			// default.
			String eventRouteName = monitorDepend.getEventName();
			if (TextUtils.isEmpty(eventRouteName)) {
				eventRouteName = decode(786, 793, 2341);
			}
	    	// The chosen event name goes into the JSON as its event monitor key, so the depend's
	    	// name shows up inside the payload too.
	    	JSONObject monitorJson = buildMonitorJson(eventRouteName, downloadInfo, e, status);
	    	if (monitorJson == null) {
	    		monitorJson = new JSONObject();
	    	}
	    	// Any Throwable from building the JSON or from the depend's handler is dropped
	    	// silently by the empty catch.
	    	monitorDepend.onMonitorEvent(monitorJson);
		} catch (Throwable throwable) {
		}
	}
	
	/**
	 * 耗时统计上报，含分段速度
	 */
	public static void reportNetworkEvent(DownloadSettings downloadSettings, DownloadInfo downloadInfo, String rawUrl, 
			HttpResponse response, boolean isCanceled, boolean isPaused, BaseException baseException, 
			long totalBytes, long startTimeStampNano, boolean reportFirst, long firstSpeedBytes, long lastSpeedBytes,
			long totalSpeedBytes, JSONObject extraJson) {
		// The monitor type comes from the download's settings; a value of 0 or below makes
		// reportSpeedEvent return without sending. url, ip and the extra JSON are passed as null,
		// and the three speed byte counts are only used when reportFirst is true.
		int networkMonitorType = downloadSettings.optInt(decode(793, 812, 9179));
		reportSpeedEvent(decode(812, 823, 439), networkMonitorType, downloadSettings, downloadInfo, rawUrl, null, 
				null, response, isCanceled, isPaused, baseException, totalBytes, startTimeStampNano, reportFirst, firstSpeedBytes, lastSpeedBytes, totalSpeedBytes, null);
	}
	
	/**
	 * 耗时统计上报
	 */
	public static void reportDownloadEvent(DownloadSettings downloadSettings, DownloadInfo downloadInfo, String rawUrl, 
			String url, String ip, boolean isCanceled, HttpResponse response, BaseException baseException,
			long totalBytes, long startTimeStampNano) {
		// Unlike reportNetworkEvent, this passes a real url and ip, never marks the request as
		// paused, and sets reportFirst false with -1 byte counts, so no segment speeds are
		// written.
		int downloadMonitorType = downloadSettings.optInt(decode(823, 841, 65));
		reportSpeedEvent(decode(841, 851, 7616), downloadMonitorType, downloadSettings, downloadInfo, 
				rawUrl, url, ip, response, isCanceled, false, baseException, 
				totalBytes, startTimeStampNano, false, -1, -1, -1, null);
	}

	/**
	 * Sends the chunk layout with the current and total byte counts. It goes only through the
	 * MonitorDispatcher and is skipped when none is registered; any failure, such as a null
	 * downloadInfo, is caught and printed.
	 */
	public static void reportChunkInfo(DownloadInfo downloadInfo, List<ChunkInfo> chunks) {
		try {
			String eventName = decode(851, 865, 8756);
			JSONObject eventContent = new JSONObject();
			// The serialized chunk list comes from ChunkInfo.toJson, so its shape is set there and
			// not here.
			eventContent.put(decode(865, 873, 9099), ChunkInfo.toJson(chunks));
			eventContent.put(decode(873, 882, 9571), downloadInfo.getCurBytes());
			eventContent.put(decode(882, 893, 1226), downloadInfo.getTotalBytes());
			MonitorDispatcher monitorDispatcher = DownloadCore.getMonitorDispatcher();
			if (monitorDispatcher != null) {
				monitorDispatcher.dispatchEvent(downloadInfo.getId(), eventName, eventContent);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Decides whether a status change is worth reporting, then fans it out to up to three
	 * receivers. A null task or a task without DownloadInfo is ignored.
	 */
	public static void reportTaskStatus(DownloadTask downloadTask, BaseException baseException, int status) {
		if (downloadTask == null) {
			return;
		}
		try {
			DownloadInfo info = downloadTask.getDownloadInfo();
			if (info == null) {
				return;
			}
			MonitorDepend monitor = downloadTask.getMonitorDepend();
			// Checks run in this order: the built-in monitored statuses, then the status codes
			// listed on the DownloadInfo, then, only if the task's MonitorDepend is a
			// StatusMonitorDepend, the codes it lists. The first match is enough.
			boolean shouldReport = DownloadStatus.isMonitorStatus(status);
			if (!shouldReport) {
				shouldReport = containsCode(info.getExtraMonitorStatus(), status);
				if (!shouldReport && monitor != null && monitor instanceof StatusMonitorDepend) {
					shouldReport = containsCode(((StatusMonitorDepend) monitor).getMonitorStatus(), status);
				}
			}
			if (shouldReport) {
				// A separate try keeps a failing DownloadDepend from stopping the two reports that
				// follow.
				try {
					DownloadDepend depend = downloadTask.getDepend();
					if (depend != null) {
						depend.onMonitorStatus(info, baseException, status);
					}
				} catch (Throwable throwable) {
					throwable.printStackTrace();
				}
				// Receivers are called in a fixed order: the task's DownloadDepend, then its
				// MonitorDepend, then the global MonitorCallback. The last one still checks its
				// own SDK-monitor and scene conditions.
				reportToDepend(monitor, info, baseException, status);
				reportToMonitorCallback(DownloadCore.getMonitorCallback(), info, baseException, status);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
	/**
	 * 上报http请求结果
	 */
	public static void reportHttpError(@Nullable HttpConnection httpResponse,
									   String rawUrl,
									   String ip ,
									   long startTimeStampNano,
									   String protocolName,
									   int status,
									   IOException conException,
									   DownloadInfo downloadInfo) {
		// Reports one HTTP request outcome. It returns early with no info, with a monitor-type
		// setting of 0 or below (the default is 0), or with an empty raw URL.
		String settingKey = decode(893, 904, 380);
		if (downloadInfo == null) {
			return;
		}
		DownloadSettings downloadSettings = DownloadSettings.obtain(downloadInfo.getId());
		int downloadMonitorType = downloadSettings.optInt(decode(904, 928, 1553), 0);
		if (downloadMonitorType <= 0) {
			return;
		}
		if (TextUtils.isEmpty(rawUrl)) {
			return;
		}
		String errorMsg = null; //请求异常msg
		String errorDesc = "";
		try {
			// The response code stays -1 when there is no connection or reading it throws, so such
			// requests are treated as failures below.
			int responseCode = -1;
			String remoteIp = null;
			if (httpResponse != null) {
				try {
					responseCode = httpResponse.getResponseCode();
				} catch (Throwable e) {
					e.printStackTrace();
				}
				if (httpResponse instanceof MonitoredConnection) {
					// The remote IP is only available from a MonitoredConnection; otherwise it
					// stays null and the field is left out.
					remoteIp = ((MonitoredConnection) httpResponse).getRemoteIp();
				}
			}
			// Only codes outside 200..399 count as errors; for example 404 or -1 enter this branch
			// while 302 does not. On a retry (a non-zero current retry time), if the stored HTTP
			// status is also an error, the method returns without reporting, so that failure is
			// not reported again.
			if (responseCode < 200 || responseCode >= 400) {
				if (downloadInfo.getCurRetryTime() != 0) {
					int downloadInfoStatus = downloadInfo.getHttpStatusCode();
					if (downloadInfoStatus < 200 || downloadInfoStatus >= 400) {
						return;
					}
				}
				// When the device has no network, the code becomes 1049 and parsing is skipped.
				// Otherwise the code, message and detail are replaced only if parseException
				// throws a BaseException.
				if (conException != null) {
					//首先进行本地链接可用性检测
					if (!DownloadUtils.isNetworkAvailable(DownloadCore.getAppContext())) {
						responseCode = 1049;
					} else {
						try {
							DownloadUtils.parseException(conException, "");
						} catch (BaseException exception) {
							responseCode = exception.getErrorCode();
							errorMsg = exception.getErrorMessage();
							if (exception instanceof DownloadDetailException) {
								errorDesc = ((DownloadDetailException) exception).getDetail();
							}
						}
					}
				}
			}

			// rawUrl is known to be non-empty here, and host, path and last segment are derived
			// the same way as in buildMonitorJson.
			Uri originUri = Uri.parse(rawUrl);
			String host = originUri.getHost();
			String path = originUri.getPath();
			String lastPath = originUri.getLastPathSegment();
			if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(lastPath)) {
				try {
					path = path.substring(0, path.length() - lastPath.length());
				} catch (Throwable e) {}
			}

			JSONObject monitorJson = new JSONObject();
			try {
				// putOpt is used for ip and remoteIp so null values are left out; put with a null
				// host or path also leaves the key out.
				monitorJson.put(settingKey, downloadSettings.opt(settingKey));
				monitorJson.put(decode(928, 936, 7888), host);
				monitorJson.putOpt(decode(936, 943, 6507), ip);
				monitorJson.putOpt(decode(943, 955, 2676), remoteIp);
				monitorJson.put(decode(955, 963, 8608), path);
				monitorJson.put(decode(963, 984, 7192), lastPath);
				monitorJson.put(decode(984, 991, 9494), status);
				monitorJson.put(decode(991, 1003, 1111), protocolName);
				monitorJson.put(decode(1003, 1014, 861), responseCode);
				monitorJson.put(decode(1014, 1025, 8444), errorDesc);
				// The error message is added only when the exception parse produced one, cut to a
				// length taken from settings, default 500.
				if (errorMsg != null) {
					int maxMessageLen = downloadSettings.optInt(decode(1025, 1045, 9693), 500);
					String realErrorMsg = DownloadUtils.truncate(errorMsg, maxMessageLen);
					monitorJson.put(decode(1045, 1054, 9584), realErrorMsg);
				}
				// The start timestamp passed by the caller is stored unchanged in nanoseconds.
				monitorJson.put(decode(1054, 1066, 112), startTimeStampNano);
				monitorJson.put(decode(1066, 1074, 7382), downloadInfo.getPackageName());
				monitorJson.put(decode(1074, 1078, 753), downloadInfo.getTitle());
			} catch (JSONException e) { e.printStackTrace();}
			String eventName = decode(1078, 1094, 7193);
			try {
				// The monitor type picks the route: 1 goes to the callback, 2 to the dispatcher, 3
				// to both; any other positive value builds the JSON but sends nothing.
				if (downloadMonitorType == 1 || downloadMonitorType == 3) {
					MonitorCallback monitorCallback = DownloadCore.getMonitorCallback();
					if (monitorCallback != null) {
						monitorCallback.monitorEvent(eventName, monitorJson, null, null);
					}
				}
				if (downloadMonitorType == 2 || downloadMonitorType == 3) {
					MonitorDispatcher monitorDispatcher = DownloadCore.getMonitorDispatcher();
					// The dispatcher is used without a null check; any Throwable from it is caught
					// and printed below.
					monitorDispatcher.dispatchEvent(downloadInfo.getId(), eventName, monitorJson);
				}
			} catch (Throwable throwable) {
				throwable.printStackTrace();
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}
	
	private static void reportSpeedEvent(String eventName, int monitorType, DownloadSettings downloadSettings, DownloadInfo downloadInfo, String rawUrl, 
			String url,  String ip, HttpResponse response,
			boolean isCanceled, boolean isPaused, BaseException baseException, long totalBytes, long startTimeStampNano,
			boolean reportFirst, long firstSpeedBytes, long lastSpeedBytes, long totalSpeedBytes, JSONObject speedInfo) {
		// Shared body of reportNetworkEvent and reportDownloadEvent. Nothing is sent when the
		// monitor type or the timestamp is 0 or below.
		String settingKey = decode(1094, 1105, 9367);
		if (monitorType <= 0 || startTimeStampNano <= 0)
			return;
		try {
			String host = "";
			String path = "";
			String lastPath = "";
			int responseType = -1;
			int headerFlag = -1;
			String protocolName = "";
			// A null rawUrl makes parsing throw, and the outer catch then drops the whole report.
			Uri originUri = Uri.parse(rawUrl);
			host = originUri.getHost();
			path = originUri.getPath();
			lastPath = originUri.getLastPathSegment();
			if (!TextUtils.isEmpty(path) && !TextUtils.isEmpty(lastPath)) {
				try {
					path = path.substring(0, path.length() - lastPath.length());
				} catch (Throwable e) {}
			}
			
			int errorType = 0;
			String errorMsg = null; //请求异常msg
			// Error type by priority: canceled gives 1, paused gives 2, an exception gives its
			// error code (or 1049 when the device is offline), and no error gives 0.
			if (isCanceled) {
				errorType = 1;
			} else if (isPaused) {
				errorType = 2;
			} else if (baseException != null) {
				errorType = !DownloadUtils.isNetworkAvailable(DownloadCore.getAppContext()) ? 1049 : baseException.getErrorCode();
				errorMsg = baseException.getErrorMessage();
			}

			JSONObject monitorJson = new JSONObject();
			if (response != null) {
				// Response type is 0 for DefaultHttpResponse and 1 for any other implementation;
				// -1 when there is no response.
				responseType = response instanceof DefaultHttpResponse ? 0 : 1;
				String headerValue = response.getHeader(decode(1105, 1112, 3003));
				if (!TextUtils.isEmpty(headerValue)) {
					// Header flag is -1 when the header is missing or empty, 1 when its lowercased
					// value contains the decoded marker, and 0 otherwise.
					headerFlag = headerValue.toLowerCase().contains(decode(1112, 1115, 7920)) ? 1 : 0;
				}
				// Connection details are added only when the setting is 1 (the default) and the
				// request was neither canceled nor paused.
				if (downloadSettings.optInt(decode(1115, 1126, 3587), 1) == 1 && !isCanceled && !isPaused) {
					if (response instanceof MonitoredConnection) {
						((MonitoredConnection) response).putConnectInfo(monitorJson, true);
					}
				}

				if (response instanceof MonitoredConnection) {
					protocolName = ((MonitoredConnection) response).getProtocolName();
				}
			}
			// The passed nanosecond value is used directly as the duration. Time is converted to
			// seconds and bytes to MiB: 2,500,000,000 ns gives 2.5 s and 5,242,880 bytes gives
			// 5.0, so the average speed written below is 2.0 MiB per second.
			double duration = startTimeStampNano;
			double realTotalBytesBytes = totalBytes / 1048576.0;
			double realDuration = duration / TimeUnit.SECONDS.toNanos(1);
			monitorJson.put(settingKey, downloadSettings.opt(settingKey));
			monitorJson.put(decode(1126, 1134, 4801), host);
			monitorJson.putOpt(decode(1134, 1141, 2007), url);
			monitorJson.putOpt(decode(1141, 1153, 2231), ip);
			monitorJson.put(decode(1153, 1161, 4684), path);
			monitorJson.put(decode(1161, 1182, 8240), lastPath);
			monitorJson.put(decode(1182, 1189, 3336), responseType);
			monitorJson.put(decode(1189, 1202, 9321), headerFlag);
			monitorJson.put(decode(1202, 1213, 9009), errorType);
			monitorJson.put(decode(1213, 1224, 5926), protocolName);
			if (errorMsg != null) {
				int maxMessageLen = downloadSettings.optInt(decode(1224, 1244, 9877), 500);
				String realErrorMsg = DownloadUtils.truncate(errorMsg, maxMessageLen);
				monitorJson.put(decode(1244, 1253, 8287), realErrorMsg);
			}
			monitorJson.put(decode(1253, 1265, 3371), realDuration);
			monitorJson.put(decode(1265, 1276, 9147), realTotalBytesBytes);
			// realDuration is positive here, because timestamps of 0 or below returned early.
			if (realDuration > 0)
				monitorJson.put(decode(1276, 1290, 5868), realTotalBytesBytes / realDuration);
			if (reportFirst) {
				// Segment speeds are raw bytes per nanosecond of the same duration, not MiB per
				// second: 1,000,000 bytes over 2,000,000,000 ns gives 0.0005.
				monitorJson.put(decode(1290, 1302, 9188), firstSpeedBytes / duration);
				monitorJson.put(decode(1302, 1315, 3120), lastSpeedBytes / duration);
				monitorJson.put(decode(1315, 1327, 8798), totalSpeedBytes / duration);
			}
			monitorJson.put(decode(1327, 1335, 5876), downloadInfo.getPackageName());
			monitorJson.put(decode(1335, 1339, 1262), downloadInfo.getTitle());
			// Same routing as in reportHttpError: 1 goes to the callback, 2 to the dispatcher, 3
			// to both.
			if (monitorType == 1 || monitorType == 3) {
				MonitorCallback monitorCallback = DownloadCore.getMonitorCallback();
				if (monitorCallback != null) {
					monitorCallback.monitorEvent(eventName, monitorJson, null, null);
				}
			}
			if (monitorType == 2 || monitorType == 3) {
				MonitorDispatcher monitorDispatcher = DownloadCore.getMonitorDispatcher();
				monitorDispatcher.dispatchEvent(downloadInfo.getId(), eventName, monitorJson);
			}
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}


	/**
	 * 判断监控状态tag是否命中监控
	 */
	private static boolean containsCode(int[] tags, int statusTag) {
		// A null or empty list never matches; otherwise a linear scan returns true on the first
		// equal code.
		if (tags != null && tags.length > 0) {
			for (int i = 0 ; i < tags.length ; i++) {
				if (statusTag == tags[i]) {
					return true;
				}
			}
		}
		return false;
	}
}
