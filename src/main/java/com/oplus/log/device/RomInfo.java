/*
 * Reads string values through a reflected static getter and matches LogTag.TAG against a table of
 * decoded prefixes. LogTag.TAG is read once, when the nested LogTag class initializes, through
 * readProperty. findRomPrefixIndex logs each step with Log.v and returns a 1-based index; 0 means
 * no match.
 */
package com.oplus.log.device;

import android.text.TextUtils;
import android.util.Log;

import com.oplus.log.LogManager;

import java.lang.reflect.Method;

public final class RomInfo {
	private static short[] encodedChars = {172,187,165,1457,1446,1469,5372,5373,5347,5373,2821,2820,2842,2817,4894,4953,
		4955,4938,4977,4973,4968,4987,4972,4973,4983,4977,4976,4894,9447,9431,9412,9419,
		9409,9461,9447,9424,9420,9417,9409,8499,8517,8534,8513,8512,8538,8540,8541,8512,
		8520,8499,5474,9958,9979,9914,9958,9979,9977,9914,9954,9969,9958,9959,9981,9979,
		9978,5298,5289,5292,5289,5288,5296,5289,8875,8868,8878,8888,8869,8867,8878,8932,
		8869,8889,8932,8857,8883,8889,8894,8879,8871,8858,8888,8869,8890,8879,8888,8894,
		8867,8879,8889,2019,2017,2032,};

	private static String decode(int offset, int length, int key) {
		char[] buff = new char[length - offset];
		for (int i=0; i<(length - offset); i++) {
			buff[i] = (char) (encodedChars[offset + i] ^ key);
		}
		return new String(buff);
	}

	/**
	 * 15 slots; only indices 10 to 13 hold decoded prefixes, and null slots are skipped by the
	 * search.
	 */
	private static final String[] romPrefixes = {null,null,null,null,null,null,null,null,null,null,decode(0, 3, 149),
		decode(3, 6, 1416),decode(6, 10, 5325),decode(10, 14, 2868),null,};

	/**
	 * Searches the prefixes from the end for one the tag value starts with
	 * (directly or after one of the two key prefixes).
	 *
	 * @return matching index plus one, or 0 if none matches
	 */
	public static int findRomPrefixIndex() {
		final String tag = decode(28, 39, 9381);
		Log.v(tag, decode(14, 28, 4926) + LogTag.TAG);

		// Starts at length - 2 = 13, so the last slot is never tested. Scanning down means the
		// highest matching index wins, e.g. a match at index 11 returns 12.
		for (int i=(romPrefixes.length-2); i>=0; i--) {
			Log.v(tag, decode(39, 50, 8467) + i + decode(50, 51, 5439) + romPrefixes[i]);

			// An empty tag or an empty or null prefix skips the slot.
			if ((false == TextUtils.isEmpty(LogTag.TAG)) && (false == TextUtils.isEmpty(romPrefixes[i]))) {

				// The tag matches when it starts with the prefix itself, or with PROP_SIGN_KEY or
				// PROP_OPTION_KEY followed by the prefix.
				if (LogTag.TAG.startsWith(romPrefixes[i])
						|| LogTag.TAG.startsWith(StringConstants.PROP_SIGN_KEY + romPrefixes[i])
						|| LogTag.TAG.startsWith(StringConstants.PROP_OPTION_KEY + romPrefixes[i])) {
					return (i + 1);
				}
			}
		}

		return 0;
	}

	public static String getPresetProperty() {
		return readProperty(decode(51, 65, 9876));
	}

	private static String readProperty(final String key) {
		// This decoded default is passed to the getter and also returned if any exception occurs.
		final String DEFAULT_VALUE = decode(65, 72, 5319);
		String value = DEFAULT_VALUE;

		try {
			final Class<?> clazz = Class.forName(decode(72, 99, 8906));
			final Method getMethod = clazz.getMethod(decode(99, 102, 1924), new Class<?>[] { String.class, String.class });
			// The receiver argument is ignored for a static method.
			value = (String) getMethod.invoke(clazz, new Object[] { key, DEFAULT_VALUE });
		} catch (Exception e) {
			if(LogManager.isDebugMode()) {
				e.printStackTrace();
			}
		}

		return value;
	}

	public static final class LogTag {
		private static short[] encodedChars = {924,897,960,924,897,899,960,920,907,924,925,903,897,896,};

		private static String decode(int offset, int length, int key) {
			char[] buff = new char[length - offset];
			for (int i=0; i<(length - offset); i++) {
				buff[i] = (char) (encodedChars[offset + i] ^ key);
			}
			return new String(buff);
		}

		/**
		 * Initialized once on first use of LogTag through the outer class's private readProperty,
		 * so it holds the default text if that read fails.
		 */
		public static final String TAG = readProperty(decode(0, 14, 1006));
	}
}
