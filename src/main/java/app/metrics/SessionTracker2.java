/*
 * Drives the analytics session lifecycle through SharedPreferences and EventStore. handleAppStart
 * must run first, because it sets the static appContext that getSessionId and the event-store
 * calls depend on. It then does one of three things: continues the stored session, starts a new
 * one after an idle gap, or, when the stored version code differs from the current one, ends and
 * reports the old session and restarts with a fresh id. Before each new session record is saved,
 * reportLaunchData files the previous session's launch, location and per-uid figures, flushes
 * queued timed events and clears part of the stored state. The current id is cached in a static
 * field shared by all instances.
 */
package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

import com.umeng.analytics.AnalyticsConfig;

import u.aly.DeviceConfig;

import java.lang.reflect.Method;

import org.json.JSONObject;

/**
 * 主要负责session的创建、延续、恢复
 */
public class SessionTracker2 {
	private static short[] encoded = { 8246, 8200, 8228, 8227, 8246, 8229, 8227,
			8200, 8227, 8254, 8250, 8242, 4214, 4168, 4210, 4217, 4211, 4168,
			4195, 4222, 4218, 4210, 9808, 9808, 9834, 2342, 2352, 2342, 2342,
			2364, 2362, 2363, 2314, 2364, 2353, 9798, 9808, 9798, 9798, 9820,
			9818, 9819, 9834, 9798, 9793, 9812, 9799, 9793, 9834, 9793, 9820,
			9816, 9808, 4224, 4246, 4224, 4224, 4250, 4252, 4253, 4268, 4246,
			4253, 4247, 4268, 4231, 4250, 4254, 4246, 7719, 7705, 7733, 7730,
			7719, 7732, 7730, 7705, 7730, 7727, 7723, 7715, 4085, 4043, 4081,
			4090, 4080, 4043, 4064, 4093, 4089, 4081, 6579, 6560, 6583, 6582,
			6572, 6570, 6571, 6566, 6570, 6561, 6560, 5601, 5618, 5605, 5604,
			5630, 5624, 5625, 5625, 5622, 5626, 5618, 605, 587, 605, 605, 583,
			577, 576, 625, 605, 602, 591, 604, 602, 625, 602, 583, 579, 587,
			3601, 3591, 3601, 3601, 3595, 3597, 3596, 3645, 3591, 3596, 3590,
			3645, 3606, 3595, 3599, 3591, 9930, 9972, 9944, 9951, 9930, 9945,
			9951, 9972, 9951, 9922, 9926, 9934, 5319, 5369, 5315, 5320, 5314,
			5369, 5330, 5327, 5323, 5315, 8847, 8881, 8861, 8858, 8847, 8860,
			8858, 8881, 8858, 8839, 8835, 8843, 4993, 5055, 4997, 5006, 4996,
			5055, 5012, 5001, 5005, 4997, 7807, 7806, 7746, 7797, 7779, 7781,
			7805, 7797, 7728, 7795, 7793, 7804, 7804, 7797, 7796, 7728, 7794,
			7797, 7798, 7807, 7778, 7797, 7728, 7807, 7806, 7744, 7793, 7781,
			7779, 7797, 8983, 8961, 8983, 8983, 8973, 8971, 8970, 9019, 8973,
			8960, 4739, 4757, 4739, 4739, 4761, 4767, 4766, 4783, 4761, 4756,
			33, 55, 33, 33, 59, 61, 60, 13, 33, 38, 51, 32, 38, 13, 38, 59, 63,
			55, 5130, 5148, 5130, 5130, 5136, 5142, 5143, 5158, 5148, 5143,
			5149, 5158, 5133, 5136, 5140, 5148, 6050, 6050, 6036, 6036, 7215,
			7215, 7189, 2734, 2734, 2711, 807, 810, 831, 3955, 3953, 3960,
			1135, 1128, 3815, 3815, 3804, 2430, 2417, 2427, 2413, 2416, 2422,
			2427, 2353, 2417, 2426, 2411, 2353, 2379, 2413, 2430, 2425, 2425,
			2422, 2428, 2380, 2411, 2430, 2411, 2412, 7510, 7508, 7493, 7524,
			7512, 7509, 7523, 7497, 7539, 7496, 7493, 7508, 7490, 1086, 1084,
			1069, 1036, 1072, 1085, 1037, 1057, 1051, 1056, 1069, 1084, 1066,
			156, 151, 143, 150, 148, 151, 153, 156, 167, 140, 138, 153, 158,
			158, 145, 155, 7956, 7953, 7949, 7950, 7936, 7941, 7998, 7957,
			7955, 7936, 7943, 7943, 7944, 7938, 5768, 5768, 5812, 5686, 5639,
			5639, 5660, 5650, 5646, 5719, 5662, 5636, 5719, 5657, 5634, 5659,
			5659, 5719, 5656, 5637, 5719, 5650, 5658, 5639, 5635, 5646, 5723,
			5719, 5671, 5659, 5650, 5654, 5636, 5650, 5719, 5652, 5663, 5650,
			5652, 5660, 5719, 5686, 5657, 5651, 5637, 5656, 5662, 5651, 5690,
			5654, 5657, 5662, 5649, 5650, 5636, 5635, 5721, 5647, 5658, 5659,
			9703, 9716, 9699, 9698, 9720, 9726, 9727, 9714, 9726, 9717, 9716,
			4903, 4916, 4899, 4898, 4878, 4914, 4926, 4917, 4916, 5331, 5312,
			5335, 5334, 5370, 5323, 5316, 5320, 5312, 4604, 4591, 4600, 4601,
			4579, 4581, 4580, 4580, 4587, 4583, 4591, 8647, 8672, 8693, 8678,
			8672, 8628, 8698, 8689, 8675, 8628, 8679, 8689, 8679, 8679, 8701,
			8699, 8698, 8622, 8628, 2999, 2977, 2999, 2999, 2989, 2987, 2986,
			2971, 2989, 2976, 8606, 8608, 8588, 8587, 8606, 8589, 8587, 8608,
			8587, 8598, 8594, 8602, 8594, 8620, 8598, 8605, 8599, 8620, 8583,
			8602, 8606, 8598, 5629, 5568, 5580, 5597, 5590, 5596, 5528, 5595,
			5581, 5578, 5578, 5597, 5590, 5580, 5528, 5579, 5597, 5579, 5579,
			5585, 5591, 5590, 5506, 5528, 7665, 7631, 7651, 7652, 7665, 7650,
			7652, 7631, 7652, 7673, 7677, 7669, 7756, 7757, 7795, 7746, 7766,
			7760, 7750, 7683, 7744, 7746, 7759, 7759, 7750, 7751, 7683, 7745,
			7750, 7749, 7756, 7761, 7750, 7683, 7756, 7757, 7793, 7750, 7760,
			7766, 7758, 7750, 4955, 4965, 4937, 4942, 4955, 4936, 4942, 4965,
			4942, 4947, 4951, 4959, 9700, 9690, 9696, 9707, 9697, 9690, 9713,
			9708, 9704, 9696, 2470, 2480, 2470, 2470, 2492, 2490, 2491, 2442,
			2480, 2491, 2481, 2442, 2465, 2492, 2488, 2480, 7704, 7704, 7713,
			9786, 9772, 9786, 9786, 9760, 9766, 9767, 9750, 9760, 9773, 8962,
			9020, 8976, 8983, 8962, 8977, 8983, 9020, 8983, 8970, 8974, 8966,
			2810, 2756, 2814, 2805, 2815, 2756, 2799, 2802, 2806, 2814, 8002,
			8020, 8002, 8002, 8024, 8030, 8031, 8046, 8024, 8021, 3301, 3315,
			3301, 3301, 3327, 3321, 3320, 3273, 3301, 3298, 3319, 3300, 3298,
			3273, 3298, 3327, 3323, 3315, 1609, 1631, 1609, 1609, 1619, 1621,
			1620, 1637, 1631, 1620, 1630, 1637, 1614, 1619, 1623, 1631, 5519,
			5553, 5533, 5530, 5519, 5532, 5530, 5553, 5530, 5511, 5507, 5515,
			8041, 8023, 8045, 8038, 8044, 8023, 8060, 8033, 8037, 8045, 7038,
			7021, 7034, 7035, 7009, 7015, 7014, 7019, 7015, 7020, 7021, 8503,
			8484, 8499, 8498, 8488, 8494, 8495, 8495, 8480, 8492, 8484, 9930,
			9930, 9968, 7316, 7298, 7316, 7316, 7310, 7304, 7305, 7352, 7316,
			7315, 7302, 7317, 7315, 7352, 7315, 7310, 7306, 7298, 2621, 2603,
			2621, 2621, 2599, 2593, 2592, 2577, 2603, 2592, 2602, 2577, 2618,
			2599, 2595, 2603, 5249, 5271, 5249, 5249, 5275, 5277, 5276, 5293,
			5275, 5270 };

	/**
	 * Builds a string from entries i to j-1 of encoded, XORing each with k. The ranges passed in
	 * must lie within the array.
	 */
	private static String decode(int i, int j, int k) {
		char[] ac = new char[j - i];
		for (int i1 = 0; i1 < j - i; i1++)
			ac[i1] = (char) (k ^ SessionTracker2.encoded[i + i1]);

		return new String(ac);
	}

	/**
	 * Set only by handleAppStart. Until then, getSessionId and the event-store lookups in this
	 * class receive null.
	 */
	private static Context appContext;

	/**
	 * Caches the current id. loadSessionId fills it from preferences only while it is null, and
	 * createSessionId overwrites it.
	 */
	private static String sessionId = null;

	private static String sessionPrefsName = decode(757, 775, 7399);

	private static String launchPrefsName = decode(775, 791, 2638);
	private static String timePrefsName = decode(791, 801, 5362);
	private final String firstLaunchKey = decode(0, 12, 8279);
	private final String lastLaunchKey = decode(12, 22, 4119);

	public static String getSessionId() {
		return SessionTracker2.loadSessionId(appContext);
	}

	/**
	 * 创建新的session，上报之前的session信息并保存新的session状态
	 */
	private String startNewSession(Context context,
			SharedPreferences preferences) {
		ActivityTracker tracker = ActivityTracker.getInstance(context);
		// The new id is created and its SESSION_START event stored before reportLaunchData runs.
		// The id reaches preferences only afterwards, so reportLaunchData still reads and reports
		// the previous session's stored id.
		String nextId = createSessionId(context);
		long now = System.currentTimeMillis();
		try {
			JSONObject jsonobject = new JSONObject();
			jsonobject.put(decode(22, 25, 9743), now);
			EventStore.getInstance(SessionTracker2.appContext).addEvent(nextId,
					jsonobject, EventStore.EventType.SESSION_START);
		} catch (Throwable throwable) {

		}
		reportLaunchData(context);
		// new session record
		android.content.SharedPreferences.Editor editorObj = preferences.edit();
		editorObj.putString(decode(25, 35, 2389), nextId);

		editorObj.putLong(decode(35, 53, 9781), System.currentTimeMillis());

		editorObj.putLong(decode(53, 69, 4339), 0);
		editorObj.putLong(decode(69, 81, 7750), now);
		editorObj.putLong(decode(81, 91, 3988), 0);
		// Integer.parseInt throws NumberFormatException for a non-numeric version code. That
		// exception leaves this method before the new record is committed, after the SESSION_START
		// event and the launch report have already been stored.
		editorObj.putInt(decode(91, 102, 6597),
				Integer.parseInt(DeviceConfig.getVersionCode(context)));

		editorObj.putString(decode(102, 113, 5527),
				DeviceConfig.getVersionName(context));

		editorObj.commit();
		// ActivityTracker is marked as having a started session only after the new record has been
		// committed.
		tracker.setSessionStarted(true);
		return nextId;

	}

	private void clearSessionPrefs(SharedPreferences preferences) {
		android.content.SharedPreferences.Editor editorObj = preferences.edit();
		editorObj.remove(decode(113, 131, 558));
		editorObj.remove(decode(131, 147, 3682));
		editorObj.remove(decode(147, 159, 9899));
		editorObj.remove(decode(159, 169, 5286));
		editorObj.commit();

	}

	/**
	 * Continues the session when a resume stamp exists and is younger than kContinueSessionMillis.
	 * Otherwise it starts a new session only if more than that limit has passed since the stored
	 * start. When both stored values are the default 0, the first test is skipped and the second
	 * compares the full clock value with the limit.
	 */
	private boolean shouldStartNewSession(SharedPreferences preferences) {
		long lastResumeStamp = preferences.getLong(decode(169, 181, 8942), 0);
		long startTime = preferences.getLong(decode(181, 191, 5088), 0);
		long now = System.currentTimeMillis();

		if ((lastResumeStamp != 0)
				&& (now - lastResumeStamp < AnalyticsConfig.kContinueSessionMillis)) {
			Logger.e(decode(191, 221, 7696));
			return false;
		}
		return now - startTime > AnalyticsConfig.kContinueSessionMillis;
	}

	/**
	 * Reads preferences only while the cached id is null. Once set, later changes to the stored id
	 * go unseen until createSessionId replaces the cache.
	 */
	public static String loadSessionId(Context context) {
		if (sessionId == null) {
			SharedPreferences prefs = SharedPrefs.getPrefs(context);
			sessionId = prefs.getString(decode(221, 231, 9060), null);
		}
		return sessionId;
	}

	/**
	 * Returns false without reporting when no session id is stored, when the app uid is -1, or
	 * when any step throws. Timed events and SessionTracker are flushed and the session keys
	 * removed only on success, so a failed report leaves them for the next attempt.
	 */
	public boolean reportLaunchData(Context context) {
		SharedPreferences sharedpreferences = SharedPrefs.getPrefs(context);
		String sessionId = sharedpreferences.getString(decode(231, 241, 4848), null);

		if (sessionId == null) {
			return false;
		}

		long firstLaunch = sharedpreferences.getLong(decode(241, 259, 82), 0);
		long lastLaunch = sharedpreferences.getLong(decode(259, 275, 5241), 0);

		if (lastLaunch != 0) {
			long sub = Math.abs(lastLaunch - firstLaunch);
			sub = sub < 86400000L ? -1 : (sub == 86400000L ? 0 : 1);
			// 不足一天或等于一天
		}
		try {
			JSONObject json = new JSONObject();
			json.put(decode(275, 279, 6141), sessionId);
			json.put(decode(279, 282, 7280), firstLaunch);
			json.put(decode(282, 285, 2801), lastLaunch);

			// Both location[0] and location[1] are read, so a non-null array with fewer than two
			// values throws, and the method returns false.
			double[] location = AnalyticsConfig.getLocation();
			if (location != null) {
				JSONObject locobj = new JSONObject();
				locobj.put(decode(285, 288, 843), location[0]);
				locobj.put(decode(288, 291, 3871), location[1]);
				locobj.put(decode(291, 293, 1051),
						System.currentTimeMillis());
				json.put(decode(293, 296, 3768), locobj);
			}

			// per-uid values read by reflection
			Class uidStatsClass = Class.forName(decode(296, 320, 2335));
			Method firstUidMethod = uidStatsClass.getMethod(decode(320, 333, 7473),
					int.class);
			Method secondUidMethod = uidStatsClass.getMethod(decode(333, 346, 1113),
					int.class);

			// The uid comes from the app's ApplicationInfo. The value -1 ends the report before
			// anything is stored.
			int code = context.getApplicationInfo().uid;
			if (code == -1) {
				return false;
			}
			// Both methods are invoked statically with a null target and receive the uid. Their
			// results are unboxed from Long, so a null result throws NullPointerException, and the
			// method returns false.
			long firstValue = (Long) firstUidMethod.invoke(null, code);
			long secondValue = (Long) secondUidMethod.invoke(null, code);

			// The per-uid block is added only when both values are positive. If either is 0 or
			// negative, the launch record is still stored without it.
			if (firstValue > 0 && secondValue > 0) {
				JSONObject uidStats = new JSONObject();
				uidStats.put(decode(346, 362, 248), firstValue);
				uidStats.put(decode(362, 376, 8033), secondValue);
				json.put(decode(376, 379, 5847), uidStats);
			}

			EventStore store = EventStore.getInstance(context);
			store.addEvent(sessionId, json, EventStore.EventType.SESSION_INFO);
			EventTimer.flushPendingEvents(SessionTracker2.appContext);
			SessionTracker.flush(SessionTracker2.appContext);
			// Runs last, after the launch record is stored and both flushes have returned. The
			// four removed keys therefore survive any earlier failure.
			clearSessionPrefs(sharedpreferences);
			return true;
		} catch (Throwable throwable) {

		}
		return false;
	}

	/**
	 * Throws RuntimeException when the app key is null. Otherwise the id is a hash of the clock,
	 * app key and device id joined as text. For example, time 1000, key "k" and device "d" hash
	 * "1000kd", and a null device id is joined as "null". The static cache is replaced as well.
	 */
	public String createSessionId(Context context) {

		String deviceid = DeviceConfig.getDeviceId(context);

		String appkey = AnalyticsConfig.getAppkey(context);
		long now = System.currentTimeMillis();
		if (appkey == null) {
			throw new RuntimeException(decode(379, 436, 5751));
		}
		sessionId = IoUtils.hash(now + appkey + deviceid);
		return sessionId;

	}

	/**
	 * 创建或延续session；版本变化时结束旧session并重新开始
	 */
	public void handleAppStart(Context context) {
		// Stored before anything else, because getSessionId and the EventStore calls later in this
		// flow read the static context.
		SessionTracker2.appContext = context;
		SharedPreferences preferences = SharedPrefs.getPrefs(context);

		if (preferences == null) {
			return;
		}

		SharedPreferences.Editor preferencesEditor = preferences.edit();

		int oldVersionCode = preferences.getInt(decode(436, 447, 9617), 0);

		int curVersionCode = Integer.parseInt(DeviceConfig.getVersionCode(SessionTracker2.appContext));

		// A stored code of 0 means no earlier record, so a first run always takes the idle-gap
		// branch. For example, stored 3 with current 4 takes the upgrade path, while stored 4 with
		// current 4 does not.
		if ((oldVersionCode != 0) && (curVersionCode != oldVersionCode)) {

			try {

				// save informations
				preferencesEditor.putInt(decode(447, 456, 4945), oldVersionCode);
				preferencesEditor.putString(decode(456, 465, 5285),
						preferences.getString(decode(465, 476, 4490), ""));
				preferencesEditor.commit();
			} catch (Throwable throwable) {

			}

			// With no cached or stored id, a session is started first, so that
			// resumePendingSession has one to end and report.
			String sessionId = loadSessionId(context);
			if (sessionId == null) {
				startNewSession(context, preferences);
			}
			// version checker
			resumePendingSession(SessionTracker2.appContext);
			// After the pending session is reported, the activity tracker is reset and
			// restartSession writes a fresh id and start record under the new version.
			ActivityTracker tracker = ActivityTracker
					.getInstance(SessionTracker2.appContext);
			tracker.reset();
			restartSession(SessionTracker2.appContext);

		} else {
			// 检查时间间隔
			if (shouldStartNewSession(preferences)) {
				String sessionId = startNewSession(context, preferences);
				Logger.info(decode(476, 495, 8596) + sessionId);
			} else {
				String sessionId = preferences.getString(decode(495, 505, 3012),
						null);

				// Continuing a session leaves its id unchanged. One timestamp is refreshed to now
				// and another is reset to 0, then both are committed synchronously.
				preferencesEditor.putLong(decode(505, 517, 8703),
						System.currentTimeMillis());
				preferencesEditor.putLong(decode(517, 527, 8691), 0L);
				preferencesEditor.commit();
				Logger.info(decode(527, 551, 5560) + sessionId);
			}
		}
	}

	/**
	 * 记录session结束时间并上报
	 */
	public void reportSessionEnd(Context context) {
		SharedPreferences preferences = SharedPrefs.getPrefs(context);
		if (preferences == null) {
			return;
		}
		// When this value is 0 and ACTIVITY_DURATION_OPEN is set, nothing is written or reported.
		// Otherwise the end time goes into two keys and a third key is zeroed before the
		// SESSION_END event is added.
		long startTime = preferences.getLong(decode(551, 563, 7568), 0L);
		if ((startTime == 0L) && (AnalyticsConfig.ACTIVITY_DURATION_OPEN)) {
			Logger.e(decode(563, 593, 7715));
			return;
		}
		long endtime = System.currentTimeMillis();

		SharedPreferences.Editor preferencesEditor = preferences.edit();
		preferencesEditor.putLong(decode(593, 605, 4922), 0L);
		preferencesEditor.putLong(decode(605, 615, 9605), endtime);
		preferencesEditor.putLong(decode(615, 631, 2517), endtime);
		preferencesEditor.commit();

		try {
			JSONObject json = new JSONObject();

			json.put(decode(631, 634, 7751), endtime);
			EventStore store = EventStore.getInstance(context);
			// The event is filed under the id from getSessionId, which depends on appContext
			// having been set by handleAppStart.
			store.addEvent(getSessionId(), json, EventStore.EventType.SESSION_END);
		} catch (Throwable throwable) {

		}
	}

	/**
	 * 结束未完成的session并上报其信息
	 * 
	 * @return true if the pending session end was reported
	 */
	public boolean resumePendingSession(Context context) {

		SharedPreferences preferences = SharedPrefs.getPrefs(context);
		if (preferences == null) {
			return false;
		}
		boolean report = false;
		String sessionId = preferences.getString(decode(634, 644, 9801), null);

		if (sessionId == null) {
			return false;
		}
		long firstLaunchTime = preferences.getLong(decode(644, 656, 9059), 0);
		long lastLaunchTime = preferences.getLong(decode(656, 666, 2715), 0);

		// A session end is reported only when the first value is positive and the last is 0. In
		// either case, reportLaunchData then reports and clears the launch data.
		if ((firstLaunchTime > 0) && (lastLaunchTime == 0)) {
			report = true;
			reportSessionEnd(context);
		}

		reportLaunchData(context);
		return report;
	}

	/**
	 * 生成新的session id并重置session状态
	 */
	public void restartSession(Context context) {
		SharedPreferences preferences = SharedPrefs.getPrefs(context);
		if (preferences == null) {
			return;
		}
		// createSessionId also replaces the cached static id, so getSessionId returns the new id
		// at once, even though preferences are committed only at the end.
		String sessionId = createSessionId(context);
		SharedPreferences.Editor preferencesEditor = preferences.edit();

		long now = System.currentTimeMillis();
		preferencesEditor.putString(decode(666, 676, 7985), sessionId);

		preferencesEditor.putLong(decode(676, 694, 3222), System.currentTimeMillis());

		preferencesEditor.putLong(decode(694, 710, 1594), 0);
		preferencesEditor.putLong(decode(710, 722, 5614), now);
		preferencesEditor.putLong(decode(722, 732, 7944), 0);
		// A non-numeric version code throws here, before both the SESSION_START event and the
		// commit.
		preferencesEditor.putInt(decode(732, 743, 6920),
				Integer.parseInt(DeviceConfig.getVersionCode(context)));

		preferencesEditor.putString(decode(743, 754, 8513),
				DeviceConfig.getVersionName(context));
		try {
			JSONObject json = new JSONObject();
			json.put(decode(754, 757, 9877), now);
			EventStore store = EventStore.getInstance(SessionTracker2.appContext);
			store.addEvent(sessionId, json, EventStore.EventType.SESSION_START);
		} catch (Throwable throwable) {

		}

		// Committed last, after the SESSION_START event has been added under the new id.
		preferencesEditor.commit();
	}

}
