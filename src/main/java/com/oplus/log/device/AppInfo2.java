/*
 * Caches facts about the running app in static fields: the application context, the version name
 * and code, the process name and a region string. The region helpers read appContext, so
 * setAppContext must be called with a non-null context before isHomeRegion or isOutsideHomeRegion.
 * getRegion runs detectRegion on first use, and detectRegion reads values through getProperty's
 * reflected static call. The version and process-name getters take their own context and store the
 * result on first success. Every literal is kept XOR-masked in encodedChars and rebuilt on demand
 * by decode.
 */
package com.oplus.log.device;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.oplus.log.LogManager;

import java.util.Iterator;
import java.util.List;
import java.util.Locale;

public final class AppInfo2 {
	/**
	 * XOR-masked character codes; each literal is the slice from an offset up to an exclusive end,
	 * unmasked with that slice's own key.
	 */
	private static short[] encodedChars = {4298,4293,4303,4313,4292,4290,4303,4229,4292,4312,4229,4344,4306,4312,4319,4302,
		4294,4347,4313,4292,4315,4302,4313,4319,4290,4302,4312,6994,6992,6977,4653,4640,
		3333,3330,8534,8532,8515,8542,8513,8542,8515,8526,6431,6418,723,710,721,720,
		714,720,727,653,720,730,720,653,716,710,718,653,721,710,708,714,
		716,717,683,658,641,662,695,641,645,663,3309,3297,9091,9110,9089,9088,
		9114,9088,9095,9181,9088,9098,9088,9181,3202,3294,3273,3275,3269,3267,3266,9222,
		9226,2330,2370,2385,2374,2375,2397,2395,2394,2330,2385,2380,2372,};

	/**
	 * length is an exclusive end index, not a count, so decode(30, 32, k) yields two characters;
	 * an end below offset throws NegativeArraySizeException.
	 */
	private static String decode(int offset, int length, int key) {
		char[] buff = new char[length - offset];
		for (int i=0; i<(length - offset); i++) {
			buff[i] = (char) (encodedChars[offset + i] ^ key);
		}
		return new String(buff);
	}

	/**
	 * Monitor for the second check in getProcessName.
	 */
	private static final Object lock = new Object();

	/** app process name */
	public volatile static String processName = "";

	/**
	 * -1 means not read yet; getVersionCode retries the lookup while it stays -1.
	 */
	private static int versionCode = -1;

	/**
	 * Empty means not read yet; getVersionName retries while TextUtils.isEmpty holds.
	 */
	private static String versionName = "";

	/**
	 * Only the application-level context is stored (see setAppContext), never the passed component
	 * itself.
	 */
	private static Context appContext = null;

	/**
	 * null until detectRegion assigns it; getRegion uses null as its not-computed mark.
	 */
	private static String region = null;

	/**
	 * get application context
	 *
	 * @return application context set by setAppContext
	 */
	public static Context getAppContext() {
		return appContext;
	}

	/**
	 * read a value by key through a reflected static method, passing the given default
	 *
	 * @param propName
	 *            key to read
	 * @param def
	 *            default value passed along with the key
	 * @return value returned by the reflected method
	 */
	private static String getProperty(String propName, String def) {
		// Loads a class by decoded name, then invokes its static two-String method with the key
		// and default; the result is cast to String, so any other return type throws
		// ClassCastException.
		final Class<?> clazz = ReflectionUtils.loadClass(decode(0, 27, 4267));
		final Class<?>[] cTypes = new Class<?>[] { String.class, String.class };
		final Object[] params = new Object[] { propName, def };
		return (String) ReflectionUtils.invokeStatic(clazz, decode(27, 30, 6965), cTypes, params);
	}

	/**
	 * set application context
	 *
	 * @param _appContext
	 */
	public static void setAppContext(Context _appContext) {

		// A null argument is ignored and any earlier context is kept.
		if (null != _appContext) {
			appContext = _appContext.getApplicationContext();
		}
	}

	/**
	 * get package name of application
	 *
	 * @param _appContext
	 * @return package name, or empty string if the context is null
	 */
	public static String getPackageName(Context _appContext) {

		if (null != _appContext) {
			return _appContext.getPackageName();
		}

		return "";
	}

	/**
	 * whether the detected region differs from the home region code
	 *
	 * @return true if the region does not match
	 */
	public static boolean isOutsideHomeRegion() {
		final String region = getRegion();
		// Case-insensitive compare; a null region cannot match, so this returns true.
		if (decode(30, 32, 4686).equalsIgnoreCase(region)) {
			return false;
		}

		return true;
	}

	public static String getVersionName(Context _appContext) {

		// A failed lookup is swallowed and the cached value is returned, so callers can get "" or
		// a null versionName; both count as empty and trigger a retry next call.
		if (TextUtils.isEmpty(versionName) && null != _appContext) {
			final PackageManager pm = _appContext.getPackageManager();

			try {
				final PackageInfo pi = pm.getPackageInfo(_appContext.getPackageName(), 0);
				versionName = pi.versionName;
			} catch (Exception e) {
				if (LogManager.isDebugMode()) {
					e.printStackTrace();
				}
			}
		}

		return versionName;
	}

	/**
	 * whether the detected region matches the home region code
	 *
	 * @return true if the region matches
	 */
	public static boolean isHomeRegion() {
		final String region = getRegion();
		// Case-insensitive compare against a decoded code; a null region gives false.
		if (decode(32, 34, 3436).equalsIgnoreCase(region)) {
			return true;
		}

		return false;
	}


	public static int getVersionCode(Context _appContext) {

		// Only a lookup that finishes stops later lookups; after an exception versionCode stays -1
		// and the next call tries again.
		if ((-1 == versionCode) && (null != _appContext)) {

			final PackageManager pm = _appContext.getPackageManager();

			try {
				final PackageInfo pi = pm.getPackageInfo(_appContext.getPackageName(), 0);
				versionCode = pi.versionCode;
			} catch (Exception e) {
				if (LogManager.isDebugMode()) {
					e.printStackTrace();
				}
			}
		}

		return versionCode;
	}

	private static String getRegion() {

		// Later calls skip detectRegion and return the stored value.
		if (null == region) {
			detectRegion();
		}

		return region;
	}


	/**
	 * get app process name
	 *
	 * @return app process name
	 */
	public static String getProcessName(Context _appContext) {

		// Fast path on the volatile field. The lock covers only the second check; the lookup below
		// runs outside it.
		if (!TextUtils.isEmpty(processName)) {
			return processName;
		}

		synchronized (lock) {

			if (!TextUtils.isEmpty(processName)) {
				return processName;
			}
		}

		// The service name is decoded; _appContext must be non-null here or this throws.
		final ActivityManager activityManager = (ActivityManager) _appContext.getSystemService(decode(34, 42, 8503));
		final List<RunningAppProcessInfo> procInfoList = activityManager.getRunningAppProcesses();
		String currentProcName = null;
		Iterator<RunningAppProcessInfo> iter = null;

		if ((null != procInfoList) && (false == procInfoList.isEmpty())) {
			iter = procInfoList.iterator();
		}

		if (null != iter) {

			while (iter.hasNext()) {
				final RunningAppProcessInfo iterInfo = iter.next();

				// Picks the running-process entry whose pid is this process's pid.
				if ((null != iterInfo) && (iterInfo.pid == android.os.Process.myPid())) {
					currentProcName = iterInfo.processName;
					break;
				}
			}
		}

		// No match stores "", so the next call scans the process list again.
		processName = null == currentProcName ? "" : currentProcName;

		return processName;
	}
	

	/**
	 * detect region of application valid for usage
	 */
	private static void detectRegion() {
		final String brand = RomInfo2.getBrand();
		final String DEFAULT_REGION = decode(42, 44, 6492);

		// Taken when the brand is empty or differs, after trimming and ignoring case, from
		// StringConstants.FEATURE_PREFIX; the key is built from a decoded prefix, PROP_ROM_KEY and
		// a decoded suffix.
		if (TextUtils.isEmpty(brand) || (false == brand.trim().equalsIgnoreCase(StringConstants.FEATURE_PREFIX))) {
			region = getProperty(new StringBuilder(decode(76, 88, 9203)).append(StringConstants.PROP_ROM_KEY).append(decode(88, 95, 3244)).toString(), DEFAULT_REGION);

			// If the value equals a decoded code and the device lacks the system feature named
			// PROP_ROM_KEY plus a decoded suffix, DEFAULT_REGION is used; this dereferences
			// appContext.
			if (decode(95, 97, 9321).equalsIgnoreCase(region) && (false == appContext.getPackageManager().hasSystemFeature(StringConstants.PROP_ROM_KEY + decode(97, 109, 2356)))) {
				region = DEFAULT_REGION;
			}

		} else {
			region = getProperty(decode(44, 66, 675), DEFAULT_REGION);

			// A decoded marker value is replaced by the locale's country. If that country equals
			// DEFAULT_REGION, a separate decoded code is stored instead.
			if (decode(66, 74, 740).equalsIgnoreCase(region)) {
				final Configuration config = appContext.getResources().getConfiguration();
				final Locale locale = config.locale;
				final String country = locale.getCountry();

				if (DEFAULT_REGION.equalsIgnoreCase(country)) {
					region = decode(74, 76, 3234);

				} else {
					region = country;
				}
			}
		}
	}
}
