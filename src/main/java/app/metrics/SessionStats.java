/*
 * Keeps per-install session counters and timings in SharedPreferences. The constructor loads them,
 * and the SessionListener callbacks update them in memory. onResume stamps startTime, onPause
 * turns that stamp into sessionDuration, and onPageStart and onPageEnd bump the counters.
 * saveState must be called to write the values back. shouldReport and getSessionDuration read the
 * in-memory values, so they reflect changes that are not yet saved.
 */
package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;

public class SessionStats implements SessionListener {
	private static short[] encoded = { 6798, 6792, 6814, 6814, 6808, 6798, 6798,
			6811, 6792, 6801, 6818, 6799, 6808, 6796, 6792, 6808, 6798, 6793,
			8200, 8207, 8199, 8194, 8203, 8202, 8241, 8220, 8203, 8223, 8219,
			8203, 8221, 8218, 8221, 8270, 8538, 8535, 8517, 8514, 8553, 8516,
			8531, 8519, 8515, 8531, 8517, 8514, 8553, 8517, 8518, 8531, 8536,
			8514, 8553, 8539, 8517, 9996, 9985, 10003, 10004, 10047, 10002,
			9989, 10001, 10005, 9989, 10003, 10004, 10047, 10004, 9993, 9997,
			9989, 8542, 8531, 8513, 8518, 8557, 8512, 8535, 8515, 7384, 7390,
			7368, 7368, 7374, 7384, 7384, 7373, 7390, 7367, 7412, 7385, 7374,
			7386, 7390, 7374, 7384, 7391, 6421, 6418, 6426, 6431, 6422, 6423,
			6444, 6401, 6422, 6402, 6406, 6422, 6400, 6407, 6400, 6483, 3406,
			3395, 3409, 3414, 3453, 3408, 3399, 3411, 3415, 3399, 3409, 3414,
			3453, 3409, 3410, 3399, 3404, 3414, 3453, 3407, 3409, 4373, 4376,
			4362, 4365, 4390, 4363, 4380, 4360, 4364, 4380, 4362, 4365, 4390,
			4365, 4368, 4372, 4380, 9681, 9692, 9678, 9673, 9698, 9679, 9688,
			9676, 4944, 4959, 4932, 4933, 4930, 4969, 4951, 4949, 4930, 4959,
			4928, 4951, 4930, 4947, 4969, 4930, 4959, 4955, 4947, 9332, 9339,
			9312, 9313, 9318, 9293, 9331, 9329, 9318, 9339, 9316, 9331, 9318,
			9335, 9293, 9318, 9339, 9343, 9335, 7780, 7778, 7796, 7796, 7794,
			7780, 7780, 7793, 7778, 7803, 7752, 7781, 7794, 7782, 7778, 7794,
			7780, 7779, 4567, 4560, 4568, 4573, 4564, 4565, 4590, 4547, 4564,
			4544, 4548, 4564, 4546, 4549, 4546, 4497, 9032, 9029, 9047, 9040,
			9083, 9046, 9025, 9045, 9041, 9025, 9047, 9040, 9083, 9047, 9044,
			9025, 9034, 9040, 9083, 9033, 9047, 1712, 1725, 1711, 1704, 1667,
			1710, 1721, 1709, 1705, 1721, 1711, 1704, 1667, 1704, 1717, 1713,
			1721, 1827, 1836, 1847, 1846, 1841, 1818, 1828, 1830, 1841, 1836,
			1843, 1828, 1841, 1824, 1818, 1841, 1836, 1832, 1824, 2238, 2227,
			2209, 2214, 2189, 2208, 2231, 2211 };

	/**
	 * Builds a string from entries i to j-1 of encoded, XORing each with k. The ranges passed in
	 * must lie within the array.
	 */
	private static String decode(int i, int j, int k) {
		char[] ac = new char[j - i];
		for (int i1 = 0; i1 < j - i; i1++)
			ac[i1] = (char) (k ^ SessionStats.encoded[i + i1]);

		return new String(ac);
	}

	/**
	 * These key strings are built once when the class loads, each from its own range of the array
	 * with its own XOR value.
	 */
	private static String resumeCountKey = decode(198, 216, 7703);

	private static String pauseCountKey = decode(216, 232, 4529);

	private static String durationKey = decode(232, 253, 8996);

	private static String lastResumeKey = decode(253, 270, 1756);

	private static String firstLaunchKey = decode(270, 289, 1861);

	private static String startTimeKey = decode(289, 297, 2258);
	/*
	 * upper bound of the reported session duration
	 */
	private final int sessionTimeoutMillis = 60 * 60 * 1000;
	private Context appContext;
	public int resumeCount;
	public int pauseCount;
	public long lastResumeStamp;
	private long startTime = 0;
	private int sessionDuration;

	private long firstLaunchTime = 0;

	/**
	 * Stores the application context rather than the context passed in, so later saves and lookups
	 * do not keep an Activity alive. Any value missing from the preferences defaults to 0.
	 */
	private void loadState(Context context) {
		appContext = context.getApplicationContext();

		SharedPreferences preferences = SharedPrefs.getPrefs(context);

		resumeCount = preferences.getInt(decode(0, 18, 6909), 0);
		pauseCount = preferences.getInt(decode(18, 34, 8302), 0);
		sessionDuration = preferences.getInt(decode(34, 55, 8502), 0);
		lastResumeStamp = preferences.getLong(decode(55, 72, 10080), 0);
		startTime = preferences.getLong(decode(72, 80, 8498), 0);
	}

	public SessionStats(Context context) {
		loadState(context);
	}

	@Override
	public void onResume() {
		markStartTime();
	}

	@Override
	public void onPause() {
		markDuration();
	}

	@Override
	public void onPageStart() {
		incrementResumeCount();
	}

	@Override
	public void onPageEnd() {
		incrementPauseCount();
	}

	/**
	 * Caps the reported value at one hour. For example, a stored 5,000,000 ms returns 3,600,000,
	 * while 90,000 ms is returned unchanged.
	 */
	public int getSessionDuration() {
		return sessionDuration > sessionTimeoutMillis ? sessionTimeoutMillis
				: sessionDuration;
	}

	/**
	 * Returns true only when no resume has been stamped (lastResumeStamp is 0) and CacheManager
	 * reports no pending files. It relies on the appContext set by the constructor.
	 */
	public boolean shouldReport() {
		boolean b1 = lastResumeStamp == 0;
		boolean b2 = !CacheManager.getInstance(appContext).hasPendingFiles();
		return b1 && b2;
	}

	/**
	 * lastResumeStamp takes the current startTime. That value stays 0 until markStartTime runs or
	 * a saved value is loaded, so a page start counted before any onResume keeps shouldReport
	 * eligible to return true.
	 */
	public void incrementResumeCount() {
		resumeCount += 1;
		lastResumeStamp = startTime;
	}

	public void incrementPauseCount() {
		pauseCount += 1;
	}

	public void markStartTime() {
		startTime = System.currentTimeMillis();
	}

	/**
	 * Measures from the last startTime, so onResume must come before onPause for the value to
	 * cover a single visit.
	 */
	public void markDuration() {
		sessionDuration = (int) (System.currentTimeMillis() - startTime);
	}

	/**
	 * commit writes synchronously, so the caller blocks until all five values are stored. Nothing
	 * is persisted between this call and the previous one unless this is called.
	 */
	public void saveState() {
		SharedPreferences preferences = SharedPrefs.getPrefs(appContext);

		SharedPreferences.Editor editor = preferences.edit();

		editor.putInt(decode(80, 98, 7339), resumeCount)
				.putInt(decode(98, 114, 6515), pauseCount)
				.putInt(decode(114, 135, 3362), sessionDuration)
				.putLong(decode(135, 152, 4473), lastResumeStamp)
				.putLong(decode(152, 160, 9661), startTime).commit();
	}

	/**
	 * Reads the stored first-launch value. If it is 0, the method records the current time with a
	 * synchronous commit and returns that time, so the first call fixes the value that later calls
	 * return.
	 */
	public long getFirstLaunchTime() {
		SharedPreferences preferences = SharedPrefs.getPrefs(appContext);
		firstLaunchTime = SharedPrefs.getPrefs(appContext).getLong(
				decode(160, 179, 4918), 0);
		if (firstLaunchTime == 0) {
			firstLaunchTime = System.currentTimeMillis();
			preferences.edit()
					.putLong(decode(179, 198, 9234), firstLaunchTime).commit();
		}

		return firstLaunchTime;
	}

	public long getStartTime() {
		return startTime;
	}
}
