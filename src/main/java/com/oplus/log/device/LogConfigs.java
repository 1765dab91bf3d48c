/*
 * Declares two parallel arrays of seven decoded strings, configKeys and configNames. loadLimits
 * fills a long for each configKey through a reflected static method and returns the pairs as a
 * map. The class and method names are decoded from encodedChars.
 */
package com.oplus.log.device;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

public final class LogConfigs {
	private static short[] encodedChars = {6336,6376,6368,6361,6370,6393,6380,6369,6327,5577,5601,5609,5570,5622,
		5601,5601,5566,706,757,742,742,741,754,755,698,815,781,783,772,
		777,776,854,11470,11500,11515,11494,11513,11498,11445,4452,4419,4428,4430,4441,
		4420,4443,4424,4375,7033,6996,6991,6985,6980,6919,879,852,885,858,
		850,771,5075,5096,5079,5078,5078,5055,8150,8173,8147,8169,8186,8165,
		8122,643,696,656,685,688,751,4889,4898,4892,4923,4900,4981,11448,
		11395,11426,11399,11404,7702,7722,7728,7719,7715,7718,7729,7800,3856,3871,
		3861,3843,3870,3864,3861,3935,3870,3842,3935,3873,3843,3870,3858,3860,
		3842,3842,7519,7496,7500,7497,7549,7519,7490,7502,7521,7492,7491,7496,
		7518,8417,8382,8380,8353,8365,8417,8355,8363,8355,8359,8352,8360,8353,};

	private static String decode(int offset, int length, int key) {
		char[] buff = new char[length - offset];
		for (int i=0; i<(length - offset); i++) {
			buff[i] = (char) (encodedChars[offset + i] ^ key);
		}
		return new String(buff);
	}

	public static final String[] configKeys = {
		decode(0, 9, 6285),
		decode(9, 17, 5508),
		decode(17, 25, 640),
		decode(25, 32, 876),
		decode(32, 39, 11407),
		decode(39, 48, 4397),
		decode(48, 54, 6973),
	};

	/**
	 * Same length and order as configKeys; loadLimits does not read it.
	 */
	public static final String[] configNames = {
		decode(54, 60, 825),
		decode(60, 66, 4997),
		decode(66, 73, 8064),
		decode(73, 79, 725),
		decode(79, 85, 4943),
		decode(85, 90, 11502),
		decode(90, 98, 7746),
	};

	/**
	 * Lets a reflected static method fill in the values for configKeys.
	 *
	 * @return map of key to value, or null if the reflective call fails
	 */
	public static Map<String, Long> loadLimits() {
		final Map<String, Long> limits = new HashMap<String, Long>();

		try {
			final Class<?> clazz = Class.forName(decode(98, 116, 3953));
			// Looked up by decoded name with a (String, String[], long[]) signature; a missing
			// method throws NoSuchMethodException, which is caught below.
			final Method method = clazz.getMethod(decode(116, 129, 7469), String.class, String[].class, long[].class);

			if (null != method) {
				final long[] limitValues = new long[configKeys.length];
				// Entries 0 and 1 are preset to 30 and -30 and the rest stay 0. The invoked method
				// receives this same array and may overwrite values in place.
				limitValues[0] = 30L;

				limitValues[1] = -30L;

				final String sourceName = new String(decode(129, 142, 8398));
				// A null receiver means a static call; its return value is ignored and only the
				// array contents are used.
				method.invoke(null, sourceName, configKeys, limitValues);

				for (int i=0; i<limitValues.length; i++) {
					// Maps each key to the value left at the same index, e.g. an entry the call
					// did not touch maps configKeys[2] to 0.
					limits.put(configKeys[i], limitValues[i]);
				}
			}

		} catch (ClassNotFoundException e) {
			// Each of these six reflection failures returns null instead of a partial map; other
			// runtime exceptions propagate.
			return null;
		} catch (SecurityException e) {
			return null;
		} catch (IllegalArgumentException e) {
			return null;
		} catch (IllegalAccessException e) {
			return null;
		} catch (InvocationTargetException e) {
			return null;
		} catch (NoSuchMethodException e) {
			return null;
		}

		return limits;
	}

}
