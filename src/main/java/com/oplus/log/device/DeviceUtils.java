/*
 * Gathers device details for logs: free space of a directory, a bitmap of an activity's window,
 * and a text label for the current network. The network helpers take their context from
 * AppInfo2.getAppContext, so AppInfo2.setAppContext must have run first. Failures are caught and
 * printed only when LogManager.isDebugMode is true, and the caller gets a fallback value. Service
 * and method names are decoded from encodedChars.
 */
package com.oplus.log.device;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;
import android.view.View;

import com.oplus.log.LogManager;

import java.io.File;
import java.lang.reflect.Method;

public final class DeviceUtils {
	private static short[] encodedChars = {4011,4026,4013,4009,4028,4013,3995,4006,4009,4024,4027,4000,4007,4028,
		9516,9504,9505,9505,9514,9516,9531,9510,9529,9510,9531,9526,7527,7545,7542,7545,
		3355,3331,3332,3333,3342,4483,9880,9859,9862,9859,9858,9882,9859,9943,
		4390,4437,2683,2575,5772,5881,1053,1040,1034,1050,1046,1047,1047,1052,
		1050,1037,1052,1053,5874,5886,5887,5887,5876,5874,5861,5880,5863,5880,5861,5864,};

	private static String decode(int offset, int length, int key) {
		char[] buff = new char[length - offset];
		for (int i=0; i<(length - offset); i++) {
			buff[i] = (char) (encodedChars[offset + i] ^ key);
		}
		return new String(buff);
	}

	/**
	 * get free space size of the specified directory
	 *
	 * @param path
	 *            the specified directory
	 * @return free space size of the specified directory, bytes
	 */
	public static long getFreeSpace(File path) {

		if (null == path) {
			// -1 marks a null path, so it stays distinct from a real 0 bytes free.
			return -1;
		}
		return path.getUsableSpace();
	}
	
	/**
	 * capture screen shot, reflect the way of system for fast
	 *
	 * @param activity
	 * @return screen shot
	 */
	public static Bitmap captureScreenshot(Activity activity) {
		// The activity must be non-null and have a window; this line is outside both try blocks.
		final View rootView = activity.getWindow().getDecorView().getRootView();
		Bitmap screenshot = null;

		try {
			// Looks up a declared View method with a (Bitmap.Config, int, boolean) signature by
			// decoded name. Any failure, including a missing method, leaves screenshot null, and
			// the drawing-cache path below runs.
			final Method m = View.class.getDeclaredMethod(decode(0, 14, 4040), new Class[] { Bitmap.Config.class, Integer.TYPE, Boolean.TYPE });
			m.setAccessible(true);
			screenshot = (Bitmap) m.invoke(rootView, new Object[] { Bitmap.Config.RGB_565, -1, false });
		} catch (Throwable e) {
			if(LogManager.isDebugMode()) {
				e.printStackTrace();
			}
		}

		if (null != screenshot) {
			return screenshot;
		}

		try {
			rootView.setDrawingCacheEnabled(true);
			rootView.buildDrawingCache(true);
			// If getDrawingCache returns null, createBitmap throws, the catch prints it in debug
			// mode, and null is returned.
			screenshot = Bitmap.createBitmap(rootView.getDrawingCache());
			rootView.setDrawingCacheEnabled(false);
		} catch(Throwable e) {
			if(LogManager.isDebugMode()) {
				e.printStackTrace();
			}
		}

		return screenshot;
	}
	
	/**
	 * get description of current network
	 *
	 * @return network description
	 */
	public static String getNetworkDescription() {
		// A null app context makes describeNetwork throw inside its try, so this returns "".
		final StringBuilder desp = new StringBuilder("").append(describeNetwork(AppInfo2.getAppContext()));

		return desp.toString();
	}
	
	private static String describeNetwork(Context c) {
		final StringBuilder netDesp = new StringBuilder();

		try {
			final ConnectivityManager cm = (ConnectivityManager) c.getSystemService(decode(14, 26, 9551));
			NetworkInfo networkInfo = cm.getActiveNetworkInfo();

			// No active network, or one not available or not connected, yields one decoded label
			// and nothing else.
			if ((null == networkInfo) || (false == networkInfo.isAvailable()) || (false == networkInfo.isConnected())) {
				netDesp.append(decode(50, 62, 1145));
				return netDesp.toString();
			}

			// Wi-Fi gets a decoded label. Any other connected type gets the operator name, a
			// one-character separator, then a generation label.
			if (networkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
				netDesp.append(decode(26, 30, 7440));

			} else {
				final TelephonyManager tm = (TelephonyManager) c.getSystemService(decode(30, 35, 3435));
				netDesp.append(tm.getNetworkOperatorName()).append(decode(35, 36, 4572));
				final int networkType = tm.getNetworkType();

				// Radio types map to three decoded labels. Any other type, e.g. 0
				// (NETWORK_TYPE_UNKNOWN), gets a decoded prefix followed by the raw number, giving
				// that prefix plus "0".
				switch (networkType) {

				case TelephonyManager.NETWORK_TYPE_1xRTT :
				case TelephonyManager.NETWORK_TYPE_CDMA :
				case TelephonyManager.NETWORK_TYPE_EDGE :
				case TelephonyManager.NETWORK_TYPE_GPRS :
				case TelephonyManager.NETWORK_TYPE_IDEN :
					netDesp.append(decode(48, 50, 5822));
					break;

				case TelephonyManager.NETWORK_TYPE_UMTS :
				case TelephonyManager.NETWORK_TYPE_HSDPA :
				case TelephonyManager.NETWORK_TYPE_HSPA :
				case TelephonyManager.NETWORK_TYPE_HSUPA :
				case TelephonyManager.NETWORK_TYPE_EVDO_A :
				case TelephonyManager.NETWORK_TYPE_EVDO_0 :
				case TelephonyManager.NETWORK_TYPE_EVDO_B :
				case TelephonyManager.NETWORK_TYPE_HSPAP :
				case TelephonyManager.NETWORK_TYPE_EHRPD :
					netDesp.append(decode(46, 48, 2632));
					break;

				case TelephonyManager.NETWORK_TYPE_LTE :
					netDesp.append(decode(44, 46, 4370));
					break;

				default :
					netDesp.append(decode(36, 44, 9965)).append(networkType);
					break;
				}
			}

		} catch (Throwable e) {
			if(LogManager.isDebugMode()) {
				e.printStackTrace();
			}
		}

		// An exception partway through returns what was appended so far, e.g. only the operator
		// name and separator.
		return netDesp.toString();
	}
	
	public static boolean isWifiConnected() {
		boolean result = false;

		try {
			// Any exception, including a null app context or a null NetworkInfo from
			// getNetworkInfo, leaves result false.
			final ConnectivityManager connManager = (ConnectivityManager) AppInfo2.getAppContext().getSystemService(decode(62, 74, 5777));

			if (null != connManager) {
				final NetworkInfo.State state = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

				if (NetworkInfo.State.CONNECTED == state) {
					result = true;
				}
			}

		} catch (Throwable e) {
			if(LogManager.isDebugMode()) {
				e.printStackTrace();
			}
		}

		return result;
	}
}
