/*
 * Shows an ad page in a web view and runs a per-second reward countdown through a handler on the
 * main looper. The constructor builds a page callback, and the web view client and chrome client
 * set up in initWebView forward page events to it. The first page start reads the total and reward
 * seconds from the ad model, posts the first tick and logs a show event. The first page finish
 * marks the page loaded and notifies listeners. loadPage creates the tracker and the main bridge,
 * finalizes the url with size parameters and then calls initBridge, which builds bridgeHost and
 * exposes its methods through the main bridge. Countdown state is shared by handleMessage,
 * stopCountdown, startCountdown and the percent helpers.
 */
package com.bykv.vk.openvk.component.reward.page;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bykv.vk.cache.js.JsContext;
import com.bykv.vk.cache.js.JsFunction;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.cache.utils.ResourceUtils;
import com.bykv.vk.cache.utils.SafeHandler;
import com.bykv.vk.openvk.component.reward.playback.PlayCallback;
import com.bykv.vk.openvk.component.reward.playback.RewardVideoController.PlayerEventListener;
import com.bykv.vk.openvk.core.AdWebBridge;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.config.CoreConfig;
import com.bykv.vk.openvk.core.device.AdViewUtils;
import com.bykv.vk.openvk.core.device.CommonParams;
import com.bykv.vk.openvk.core.event.AdEventLogger;
import com.bykv.vk.openvk.core.event.PlayTracker;
import com.bykv.vk.openvk.core.listener.BridgeEventListener;
import com.bykv.vk.openvk.core.listener.BridgeListener;
import com.bykv.vk.openvk.core.listener.PageStateListener;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.model.AdUtils;
import com.bykv.vk.openvk.core.network.EventReporter;
import com.bykv.vk.openvk.core.render.template.AdTemplateHelper;
import com.bykv.vk.openvk.core.resource.WebResourceCache;
import com.bykv.vk.openvk.core.widget.webclient.RewardWebChromeClient;
import com.bykv.vk.openvk.core.widget.webclient.RewardWebViewClient;
import com.bykv.vk.openvk.result.JsonResult;
import com.bykv.vk.talsanor.sensor.BridgeHost;
import com.bykv.vk.talsanor.sensor.DeviceInfo;
import com.bykv.vk.talsanor.sensor.JsCallback;
import com.bykv.vk.talsanor.sensor.JsEventListener;
import com.bykv.vk.talsanor.sensor.JsLogger;
import com.bykv.vk.openvk.widget.SSWebView;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

/**
 * Reward page that shows an ad in a web view and runs its own reward countdown on the main-thread
 * handler. Two bridges are kept: the inherited bridge and bridgeHost, which the web-view callbacks
 * feed.
 */
public class RewardWebPage2 extends RewardWebPage implements SafeHandler.HandlerCallback {
	/**
	 * Receives the page events that the web view client and chrome client forward to it; created
	 * once in the constructor.
	 */
	private final PageCallback pageListener;
	/**
	 * Bound to the main looper, so countdown ticks (what 10) and the load timeout (what 11) always
	 * run on the UI thread.
	 */
	final SafeHandler handler;
	BridgeHost bridgeHost;
	private PlayerEventListener rewardCallback;
	private PageStateListener pageStateListener;
	/**
	 * Passed to the main bridge in loadPage and also gates both reports in reportPageResult, so it
	 * must be set before loadPage to reach the bridge.
	 */
	private boolean reportEnabled;
	/**
	 * Set by the first page finish; later finishes only clear the timeout and return.
	 */
	protected final AtomicBoolean pageLoaded;
	/**
	 * Makes sure the countdown start, the show event and onPlayStart happen once, even if the page
	 * starts again.
	 */
	protected final AtomicBoolean firstPageStarted;
	/**
	 * Set when a tick reaches zero; stopCountdown then leaves countdown untouched.
	 */
	protected final AtomicBoolean countdownEnded;
	/**
	 * Set by the web view client on every page start, including for ads without a web countdown.
	 */
	protected final AtomicBoolean pageStarted;

	/**
	 * Taken from getCountdownSeconds on the first page start; stays 0 before that.
	 */
	int totalSeconds;
	/**
	 * Second count used with totalSeconds to work out how many seconds remain until the reward.
	 */
	int playedSeconds;
	/**
	 * Wall-clock milliseconds at the first page start; 0 until then.
	 */
	long startTime;
	/**
	 * Value of the next tick, stored so that a stopped countdown can resume; 0 means there is
	 * nothing to resume.
	 */
	int countdown;
	/**
	 * Character table read by decode; each string is a range of entries masked with its own key.
	 */
	private static short[] encoded = {8372, 8372, 8351, 8370, 8357, 8375, 8353, 8370, 8356, 8351, 8354, 8370, 8367, 8375, 8371, 8357, 8370, 8351, 8375, 8357, 8354,
			8374, 8361, 8357, 8375, 8351, 8368, 8364, 8353, 8377, 8353, 8354, 8364, 8357, 3126, 6836, 6909, 6880, 6907, 6903, 6908, 6886, 6899, 6886, 6907, 6909,
			6908, 6831, 6882, 6909, 6880, 6886, 6880, 6899, 6907, 6886, 781, 861, 832, 859, 855, 860, 838, 851, 838, 859, 861, 860, 783, 834, 861, 832, 838,
			832, 851, 859, 838, 9691, 9628, 9614, 9613, 9624, 9630, 9609, 9634, 9615, 9628, 9609, 9620, 9618, 9664, 3288, 3209, 3223, 3226, 3210, 3222, 3267, 6537,
			6599, 6602, 6598, 6600, 6599, 6619, 6546, 465, 390, 395, 391, 393, 390, 410, 467, 20930, 21765, 517, 9763, 9849, 29278, -21597, -22121, -25289, -24829,
			6267, 6257, 6268, 5609, 5610, 5602, 5594, 5600, 5629, 5617, 5623, 5604, 3469, 3482, 3477, 3515, 3482, 3479, 3466, 3479, 3473, 3472, 3198, 3192, 3183,
			3198, 3182, 3199, 3172, 3183, 3176, 3154, 3180, 3197, 3197, 3154, 3180, 3177, 1552, 1557, 1592, 1567, 1559, 1566, 5001, 5019, 5020, 5000, 5015, 5019,
			5001, 5025, 5002, 5015, 5011, 5019, 5025, 5002, 5004, 5023, 5021, 5013, 4529, 4538, 4514, 4539, 4537, 4538, 4532, 4529, 4490, 4532, 4517, 4517, 4490,
			4532, 4529, 2841, 2830, 2844, 2826, 2841, 2831, 2868, 2830, 2821, 2831, 2824, 2826, 2841, 2831, 7258, 7241, 7248, 7248, 7247, 7263, 7246, 7257, 7257,
			7250, 7267, 7257, 7250, 7256, 7263, 7261, 7246, 7256, 4510, 4482, 4495, 4503, 4495, 4492, 4482, 4491, 4529, 4509, 4486, 4481, 4505, 4529, 4509, 4506,
			4495, 4506, 4507, 4509};
	/**
	 * Installed into JsLogger by initBridge only when debug is enabled.
	 */
	private static final JsLogger.LogListener logListener;

	// Decodes an XOR-masked string from the table.
	private static String decode(int start, int end, int key) {
		// The result has end minus start characters, each one a table entry XORed with key and
		// narrowed to a char.
		char[] chars = new char[end - start];
		for(int index = 0; index < end - start; index++)
			chars[index] = (char) (encoded[start + index] ^ key);
		return new String(chars);
	}

	public RewardWebPage2(Activity activity, AdInfo info, String slotId, int width, int height, int orientation, float ratio, boolean muted, String label) {
		super(activity, info, slotId, width, height, orientation, ratio, muted, label);
		pageLoaded = new AtomicBoolean(false);
		firstPageStarted = new AtomicBoolean(false);
		countdownEnded = new AtomicBoolean(false);
		pageStarted = new AtomicBoolean(false);
		totalSeconds = 0;
		playedSeconds = 0;
		startTime = 0L;
		countdown = 0;
		// Created before the page callback, which posts to it from onPageStarted.
		handler = new SafeHandler(Looper.getMainLooper(), this);
		pageListener = new PageCallback() {
			private static short[] encoded = {2264, 2257, 2295, 2244, 2247, 2249, 2252, 2241, 2246, 2255, 2295, 2267, 2269, 2251, 2251, 2253, 2267, 2267, 9584, 9579,
					9590, 9565, 9585, 9569, 9575, 9580, 9575, 4138, 4155, 4148, 4157, 4149, 4150, 4147, 4148, 4218, 4155, 4158, 4218, 4137, 4146, 4149, 4141, 4218,
					7182, 7211, 7178, 7225, 7210, 7201, 7227};

			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for(int index = 0; index < end - start; index++)
					chars[index] = (char) (encoded[start + index] ^ key);
				return new String(chars);
			}

			@Override
			public void onProgressChanged(WebView view, int progress) {
				if (pageStateListener != null) {
					pageStateListener.onProgressChanged(progress);
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Removes the pending timeout on every finish, repeated finishes included, before
				// the once-only check.
				handler.removeMessages(11);
				// getAndSet returns the old value, so only the first finish reaches the listeners
				// and the log call.
				if (pageLoaded.getAndSet(true)) {
					return;
				}
				if (rewardCallback != null) {
					rewardCallback.onVideoFinish();
				}
				if (pageStateListener != null) {
					pageStateListener.onPageFinished();
				}
				AdEventLogger.logPageEvent(adModel, key, decode(0, 18, 2216), (JSONObject) null);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap bitmap) {
				// Ads without a web countdown never arm the timeout, start ticks or log a show
				// event from here.
				if (!AdUtils.isWebCountdown(adModel)) {
					return;
				}
				if (adModel.getPageMode() == 1) {
					// In page mode 1, a finish within 10 seconds removes this message; otherwise
					// handleMessage reports a load failure. It is armed again on every start.
					handler.sendEmptyMessageDelayed(11, 10000L);
				}
				if (!firstPageStarted.getAndSet(true)) {
					totalSeconds = adModel.getCountdownSeconds();
					playedSeconds = adModel.getRewardSeconds(RewardWebPage2.this.muted);
					// The first tick is sent at once with the full count. With totalSeconds 30,
					// tick 30 runs now and handleMessage posts 29 one second later.
					Message message = Message.obtain();
					message.what = 10;
					message.arg1 = totalSeconds;
					handler.sendMessage(message);
					startTime = System.currentTimeMillis();
					Map<String, Object> params = null;
					// The extra value is attached to the show event only when it is non-empty;
					// otherwise params stays null.
					if (!TextUtils.isEmpty(extra)) {
						params = new HashMap<>();
						params.put(decode(18, 27, 9474), extra);
					}
					AdEventLogger.logShowEvent(adModel, key, params);
					String text = decode(27, 44, 4186) + AdViewUtils.describe(adModel, (View) null);
					LogUtils.logInfoSafeTag(decode(44, 51, 7247), text);
					if (rewardCallback != null) {
						rewardCallback.onPlayStart();
					}
				}
			}
		};
		// pageListener must exist before observeLayout(), because the web-view setup can route callbacks to
		// it.
		webView = (SSWebView) this.activity.findViewById(ResourceUtils.getId(this.activity, decode(0, 34, 8384)));
		observeLayout();
	}

	/**
	 * Rebuilds url from the ad model on each call, so calling it again does not stack suffixes.
	 * Each suffix has two forms, chosen by whether url already contains a given character.
	 */
	private void appendParams() {
		url = AdUtils.getPageUrl(adModel);
		float ratio = adModel.getAspectRatio();
		if (!TextUtils.isEmpty(url)) {
			// Only pageOrientation 1 adds this extra segment; all orientations then get width,
			// height and aspect ratio appended.
			if (pageOrientation == 1) {
				url += url.contains(decode(34, 35, 3081))
						? decode(35, 56, 6802)
						: decode(56, 77, 818);
			}
			url += (url.contains(decode(34, 35, 3081))
					? decode(98, 106, 6575)
					: decode(106, 114, 494))
					+ pageWidth + decode(91, 98, 3326) + pageHeight +
					decode(77, 91, 9725) + ratio;
		}
	}

	private void readSdkVersion() {
		int version = Build.VERSION.SDK_INT;
	}

	/**
	 * Before the first page start, startTime is 0, so this returns the current epoch time instead
	 * of an elapsed span.
	 */
	public long getElapsedTime() {
		return System.currentTimeMillis() - startTime;
	}

	public void stopCountdown() {
		// Drops any queued tick, so the countdown freezes at the stored countdown value.
		handler.removeMessages(10);
		// countdown is 0 after tick 1 has run and tick 0 is queued; setting it to 1 makes
		// startCountdown replay tick 1 and then 0, so the ending is not lost.
		if (!countdownEnded.get() && countdown == 0 && pageStarted.get()) {
			countdown = 1;
		}
	}

	public void startCountdown() {
		// When countdown is 0 (no tick has run yet, or the final tick was handled) nothing is
		// posted; otherwise the stored value resumes after one second.
		if (countdown > 0) {
			Message message = Message.obtain();
			message.what = 10;
			message.arg1 = countdown;
			handler.sendMessageDelayed(message, 1000L);
		}
	}

	public boolean isWebReady() {
		return bridge.isReady();
	}

	public boolean isNotStarted() {
		return !pageStarted.get();
	}

	// 10: one countdown tick, 11: page load timeout.
	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case 10: {
				// rewardCallback is read before any other check, so setRewardCallback must run
				// before the first tick.
				PlayCallback callback = rewardCallback.getCallback();
				// Page mode 2 ignores ticks entirely and posts no follow-up, so the countdown
				// stops there.
				if (AdUtils.isWebCountdown(adModel) && adModel.getPageMode() != 2) {
					int second = message.arg1;
					if (second > 0) {
						callback.setCountdownVisible(true);
						// Remaining reward seconds = playedSeconds minus elapsed seconds
						// (totalSeconds minus second). With total 30 and reward 15: tick 30 gives
						// 15, tick 20 gives 5, tick 15 gives 0.
						int seconds = playedSeconds - (totalSeconds - second);
						// Only when the reward and total counts match does the text show the bare
						// number with no second part.
						if (seconds == second) {
							callback.setCountdownText(String.valueOf(second), null);
						} else if (seconds > 0) {
							callback.setCountdownText(String.valueOf(second), decode(114, 117, 557) + seconds
									+ decode(117, 122, 9808));
						} else {
							// From the tick where the remainder reaches 0 or less, every tick
							// marks the reward as reached.
							callback.setCountdownText(String.valueOf(second), decode(122, 124, 4292));
							callback.setRewardReached(true);
						}
						// The next value is stored before posting, so stopCountdown and
						// startCountdown resume from it.
						countdown = second - 1;
						Message msg = Message.obtain();
						msg.what = 10;
						msg.arg1 = countdown;
						handler.sendMessageDelayed(msg, 1000L);
					} else {
						// At zero the counter is hidden, countdownEnded blocks the stopCountdown
						// adjustment, and the callback gets progress 0 and onVideoError.
						callback.setCountdownVisible(false);
						countdownEnded.set(true);
						rewardCallback.onProgress(0);
						rewardCallback.onVideoError();
					}
					// Runs after each tick handled in this branch, the final zero tick included.
					rewardCallback.onVideoSkip();
				}
				break;
			}
			case 11: {
				// Load timeout from onPageStarted: reached only when no finish removed it within
				// 10 seconds.
				if (pageStateListener != null) {
					pageStateListener.onLoadFailed();
				}
			}
		}
	}

	public void initWebView(DownloadListener downloadListener) {
		// The client is built with the current bridge and playTracker, and reads bridgeHost at
		// callback time, so either bridge may be created later.
		webView.setWebViewClient(new RewardWebViewClient(activity, bridge, adModel.getAdId(), playTracker) {
			private static short[] encoded = {30293, 30292, 30312, 30303, 30297, 30303, 30291, 30284, 30303, 30302, 30322, 30286, 30286, 30282, 30335, 30280, 30280, 30293, 30280, -683,
					-663, -668, -644, -668, -665, -663, -672, -704, -661, -671, -698, -668, -649, -671, -2557, -2536, -2529, -2555, -2532, -2540, -2503, -2530, -2556, -2539,
					-2558, -2541, -2539, -2560, -2556, -2526, -2539, -2559, -2555, -2539, -2557, -2556, -2480, -2539, -2558, -2558, -2529, -2558, -2495};

			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for(int index = 0; index < end - start; index++)
					chars[index] = (char) (encoded[start + index] ^ key);
				return new String(chars);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// bridgeHost is notified before the base client and the page listener, so it sees the
				// finish first.
				if (bridgeHost != null) {
					bridgeHost.notifyPageFinished(url);
				}
				super.onPageFinished(view, url);
				pageListener.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The base client handles the start before the flag is set and before the page
				// callback runs.
				super.onPageStarted(view, url, favicon);
				// Set before onPageStarted, so stopCountdown can see the page has started.
				pageStarted.set(true);
				pageListener.onPageStarted(view, url, favicon);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String url) {
				// Clears readiness and records status and label, which reportPageResult later
				// sends as an error.
				ready.set(false);
				status = errorCode;
				label = description;
				if (bridgeHost != null) {
					bridgeHost.notifyError(errorCode, description, url);
				}
				super.onReceivedError(view, errorCode, description, url);
			}

			@Override
			@TargetApi(23)
			public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
				// Records the error like the legacy overload but does not notify bridgeHost.
				ready.set(false);
				status = error.getErrorCode();
				label = String.valueOf(error.getDescription());
				super.onReceivedError(view, request, error);
			}

			@Override
			@TargetApi(21)
			public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
				if (bridgeHost != null) {
					try {
						// Failures during notification are swallowed, so the status handling below
						// still runs.
						bridgeHost.notifyHttpError(request.isForMainFrame(), request.getUrl().toString(), errorResponse.getStatusCode());
					} catch (Throwable e) {
					}
				}

				// Only an HTTP error on the page url itself, compared after appendParams, changes
				// readiness and status. Sub-resource errors only reach bridgeHost.
				if (RewardWebPage2.this.url.equals(String.valueOf(request.getUrl()))) {
					ready.set(false);
					// With a null response, readiness is still cleared but status and label keep
					// their previous values.
					if (errorResponse != null) {
						status = errorResponse.getStatusCode();
						label = decode(0, 19, 30266);
					}
				}
				super.onReceivedHttpError(view, request, errorResponse);
			}

			@TargetApi(21)
			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
				try {
					// Uses the String overload, so the cache lookup lives in one place; on failure
					// it is logged and the base client answers.
					return shouldInterceptRequest(view, request.getUrl().toString());
				} catch (Throwable e) {
					LogUtils.logErrorWithThrowable(decode(19, 34, -763), decode(34, 63, -2448), e);
				}
				return super.shouldInterceptRequest(view, request);
			}

			@Override
			public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
				// The cache is used only when it is enabled and the model has a cache config; its
				// result is returned as is.
				if (AdUtils.isWebCacheEnabled(adModel) && adModel.getWebCache() != null) {
					String dirName = adModel.getWebCache().getDirName();
					String cacheKey = adModel.getWebCache().getCacheKey();
					return WebResourceCache.getInstance().getResponse(cacheKey, dirName, url);
				}

				return super.shouldInterceptRequest(view, url);
			}
		});
		setupWebView(webView);
		// -16777216 is the ARGB value 0xFF000000, opaque black.
		webView.setBackgroundColor(-16777216);
		webView.setDisplayZoomControls(false);
		// Progress goes to the base chrome client first, then to the page callback and on to
		// pageStateListener.
		webView.setWebChromeClient(new RewardWebChromeClient(bridge, playTracker) {

			@Override
			public void onProgressChanged(WebView view, int progress) {
				super.onProgressChanged(view, progress);
				pageListener.onProgressChanged(view, progress);
			}
		});

		webView.setDownloadListener(downloadListener);

		readSdkVersion();
	}

	public void setRewardCallback(PlayerEventListener rewardCallback) {
		this.rewardCallback = rewardCallback;
	}

	public void setPageStateListener(PageStateListener pageStateListener) {
		this.pageStateListener = pageStateListener;
	}

	public void initBridge(BridgeListener listener) {
		if (GlobalConfig.getInstance().isDebugEnabled()) {
			// Sets a global JsLogger listener, so it affects every bridge in the process and not
			// just this page.
			JsLogger.setLogListener(logListener);
		}
		JsCallback cb = new JsCallback() {
			private static short[] encoded = {1158, 1176, 1175, 1176, 9624, 9674, 7704, 7755, 3315, 3239, 7318, 7363, 7155, 7119, 7106, 7130, 7106, 7105, 7119, 7110,
					7043, 7155, 7119, 7126, 7108, 7114, 7117, 7043, 7117, 7116, 7127, 7114, 7109, 7130, 7043, 7109, 7106, 7114, 7119, 7110, 7111, 7042, 7043, 7065,
					7043, 7104, 7116, 7111, 7110, 7065, 3963, 3936, 3885, 3891, 3879, 3962, 2888, 2900, 2905, 2881, 2905, 2906, 2900, 2909, 2919, 2892, 2890, 2905,
					2907, 2899};

			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for(int index = 0; index < end - start; index++)
					chars[index] = (char) (encoded[start + index] ^ key);
				return new String(chars);
			}

			@Override
			public DeviceInfo getDeviceInfo() {
				// Maps the status string to one of five device levels; any other value gives
				// DEFAULT.
				String type = CoreConfig.getStatus();
				if (type.equals(decode(0, 4, 1265))) {
					return DeviceInfo.HIGHEST;
				} else if (type.equals(decode(4, 6, 9645))) {
					return DeviceInfo.HIGH;
				} else if (type.equals(decode(6, 8, 7724))) {
					return DeviceInfo.MEDIUM;
				} else if (type.equals(decode(8, 10, 3264))) {
					return DeviceInfo.LOW;
				} else if (type.equals(decode(10, 12, 7332))) {
					return DeviceInfo.LOWEST;
				}
				return DeviceInfo.DEFAULT;
			}

			@Override
			public void onLoadError(int id, String url) {
				LogUtils.logVerbose(decode(12, 50, 7075) + url + decode(50, 56, 3904) + url);
				// Only playable ads treat a load error as failure: paused and readiness are
				// cleared and the listener is told.
				if (AdUtils.isPlayableAd(adModel)) {
					paused = false;
					ready.set(false);
					if (pageStateListener != null) {
						pageStateListener.onLoadFailed();
					}
				}
			}

			@Override
			public void onReceiveData(JSONObject json) {
			}

			@Override
			public void onReady() {
				// The bridge is marked rendered before the listener is told, so the listener sees
				// it as rendered.
				bridge.setRendered(true);
				if (listener != null) {
					listener.onReady();
				}
			}

			@Override
			public void onReceiveMessage(JSONObject json) {
			}

			@Override
			public void onReportEvent(JSONObject json) {
				AdEventLogger.logCustomEvent(adModel, key, decode(56, 70, 2872), json);
			}
		};
		JsEventListener el = new JsEventListener() {

			@Override
			public void onEvent(String name, JSONObject props) {
				// Events raised by bridgeHost go out through the main bridge.
				bridge.sendEvent(name, props);
			}
		};

		JSONObject extra = new JSONObject();
		// If a put throws, the exception is ignored and the object is passed on with whatever was
		// added.
		try {
			extra.put(decode(124, 127, 6168), adModel.getAdId());
			extra.put(decode(127, 136, 5509), adModel.getLogExtra());
		} catch (Throwable ignored) {

		}
		// bridgeHost is created only when webView is non-null, yet the template and method setup
		// below need it.
		if (webView != null) {
			// Starts with preload off and invisible; reportVisible and the lifecycle methods
			// change those states later.
			bridgeHost = BridgeHost.create(AppContextHolder.getContext(), webView.getWebView(), el, cb).setUrl(url).setAppInfo(CoreConfig.getAppInfo(AppContextHolder.getContext())).setSdkInfo(CoreConfig.getSdkInfo())
					.setExtraJson(extra).putParam(decode(136, 146, 3582), CoreConfig.getVersion()).setAppName(CoreConfig.getAppName()).setAppVersion(CoreConfig.getAppVersion()).setRenderOption(AdUtils.getRenderOption(adModel)).setTemplateOption(AdUtils.getTemplateOption(adModel))
					.setPreloadEnabled(false).setVisible(false);
		}

		if (!TextUtils.isEmpty(AdUtils.getTemplateUrl(adModel))) {
			bridgeHost.setTemplateUrl(AdUtils.getTemplateUrl(adModel));
		}
		Set<String> methods = bridgeHost.getMethodNames();
		// Weak reference, so the registered JS methods do not keep bridgeHost alive. Once it is
		// collected, calls return null.
		WeakReference<BridgeHost> host = new WeakReference<BridgeHost>(bridgeHost);
		for(final String methodName : methods) {
			// Forwards every bridgeHost method except these four names to the main JS bridge.
			if (decode(146, 162, 3085).equals(methodName) || decode(162, 168, 1649).equals(methodName) || decode(168, 186, 5118).equals(methodName) || decode(186, 201, 4565)
					.equals(methodName)) {
				continue;
			}
			// Each forwarded function asks for its own name through getName() at call time and
			// passes it to bridgeHost.
			bridge.getJsBridge().registerMethod(methodName, new JsFunction<JSONObject, JSONObject>() {

				@Override
				public JSONObject invoke(JSONObject json, JsContext ctx) throws Exception {
					// Exceptions from the host are swallowed, so the JS side gets null, the same
					// as when the host is gone.
					try {
						BridgeHost liveHost = host.get();
						if (liveHost == null) {
							return null;
						}
						return liveHost.invokeMethod(getName(), json);
					} catch (Throwable throwable) {
					}
					return null;
				}
			});
		}
	}

	public void loadPage(boolean landscape, Map<String, Object> extra, View view, BridgeListener listener, JsonResult result) {
		// Without a web view nothing is built: tracker, bridge, url and bridgeHost all stay as
		// before.
		if (webView == null || webView.getWebView() == null) {
			return;
		}
		if (webView != null) {
			// A new tracker is made on each load, in web mode, and then enabled.
			playTracker = new PlayTracker(adModel, webView.getWebView()).setWebMode(true);
		}
        playTracker.setEnabled(true);
		playTracker.setScene(landscape ? decode(201, 215, 2923) : decode(215, 233, 7228));
        bridge = new AdWebBridge(activity);
        // Source type 7 is used for landscape and 5 otherwise.
        bridge.setContainer(webView).setAdInfo(adModel).setAdId(adModel.getAdId()).setLogExtra(adModel.getLogExtra()).setSourceType(landscape ? 7 : 5).setSizeProvider(sizeProvider).setScene(AdViewUtils.getSceneValue(adModel)).setWebView(webView)
                .setTemplate(AdTemplateHelper.build(adModel)).setEventTag(key).setExtraParams(extra).setLifecycleListener(lifecycleListener).setReportEnabled(reportEnabled).setAnchorView(view).setBridgeListener(listener).setJsonResult(result);
		bridge.setBridgeEventListener(new BridgeEventListener() {

			private static short[] encoded = {7889, 7901, 7894, 7895, 7823, 7357, 7408, 7406, 7418, 7328, 6480, 6425, 6403, 6434, 6421, 6430, 6420, 6421, 6402, 6435, 6405, 6419,
					6477, 1946, 1937, 1947, 2015, 1948, 1950, 1933, 1947, 2015, 1939, 1936, 1950, 1947, 2015, 1945, 1942, 1937, 1942, 1932, 1943, 1989, 2015};

			private static String decode(int start, int end, int key) {
				char[] chars = new char[end - start];
				for(int index = 0; index < end - start; index++)
					chars[index] = (char) (encoded[start + index] ^ key);
				return new String(chars);
			}

			@Override
			public void onResult(boolean satisfied, int code, String msg) {
				String text = decode(0, 5, 7858) + code + decode(5, 10, 7325) + msg + decode(10, 23, 6512) + satisfied;
				LogUtils.logDebug(decode(23, 45, 2047), text);
				if (satisfied) {
					// A satisfied result only sets paused; onLoadError for playable ads is the one
					// place here that clears it.
					paused = true;
				}
			}
		});
		// The listener is read now, so setPageStateListener must be called before loadPage for the
		// bridge to get it.
		bridge.setPageStateListener(pageStateListener);
		// url must be final before initBridge, because bridgeHost copies it through setUrl.
		appendParams();
		initBridge(listener);
	}

	public boolean isProgressAtLeast(int pct) {
		// Elapsed share = 1 minus countdown/totalSeconds. With total 30 and countdown 12, that is
		// 60 percent, so pct 50 returns true. With totalSeconds 0 the float result is NaN or
		// negative infinity, so it returns false.
		return(1.0F - (float) countdown / totalSeconds) * 100.0F >= pct;
	}

	public int getSecondsAtPercent(int pct) {
		// Seconds until pct is reached = target seconds minus elapsed. With total 30, pct 50 and
		// countdown 20: 15 − 10 = 5. A target already passed gives a negative value, truncated
		// toward zero.
		return(int) (totalSeconds * (pct / 100.0F) - (totalSeconds - countdown));
	}

	@Override
	public void reportVisible(boolean isVisible) {
		// Requires initBridge to have run, because bridgeHost is not null-checked here.
		bridgeHost.setVisible(isVisible);
	}

	@Override
	public void applyVisibility(boolean isVisible) {
		// pageStateListener is dereferenced here, so it must be set first; finishPage runs on
		// every call while the listener is not completed.
		super.applyVisibility(isVisible);
		if (! pageStateListener.isCompleted()) {
			finishPage();
		}
	}

	public void setReportEnabled(boolean reportEnabled) {
		this.reportEnabled = reportEnabled;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (bridgeHost != null) {
			bridgeHost.resume();
			// On resume, bridgeHost becomes active only if the web view is currently visible,
			// while pause always deactivates it.
			if (CommonParams.isVisible(webView)) {
				bridgeHost.setActive(true);
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (bridgeHost != null) {
			bridgeHost.pause();
			bridgeHost.setActive(false);
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (bridgeHost != null) {
			// The base class is destroyed first, then bridgeHost.
			bridgeHost.destroy();
		}
	}

	public boolean isPageLoaded() {
		return pageLoaded.get();
	}

	public void updateOrientation() {
		if (webView != null) {
			// Reloads the current url, including its size suffix, and tells bridgeHost which url is
			// loaded.
			webView.loadUrl(url);
			if (bridgeHost != null) {
				bridgeHost.setLoadedUrl(url);
			}
		}
	}

	public void finishPage() {
		// Marks the page viewable and unpaused on both bridges; bridgeHost must already exist.
		sendViewableState(true);
		bridgeHost.setActive(true);
		setViewable(true);
		sendPauseState(false, true);
	}

	public void reportPageResult() {
		try {
			// An error is reported only when an error callback has recorded a non-zero status.
			if (reportEnabled && ! TextUtils.isEmpty(url) && status != 0) {
				EventReporter.getInstance().reportError(url, status, label);
			}
		} catch (Throwable e) {
		}
		try {
			// Each report has its own try block, so a failed error report does not stop this one.
			if (reportEnabled && ! TextUtils.isEmpty(url)) {
				EventReporter.getInstance().reportSimple(url);
			}
		} catch (Throwable e) {
		}
	}

	public void captureScreenshot() {
		if (adModel == null || webView == null) {
			return;
		}
		// Screenshots are taken only for ads with web cache enabled; a null bitmap skips the
		// report.
		if (! AdUtils.isWebCacheEnabled(adModel)) {
			return;
		}
		Bitmap bitmap = CommonParams.captureBitmap(webView.getWebView());
		if (bitmap == null) {
			return;
		}
		CommonParams.reportScreenshot(AppContextHolder.getContext(), adModel, key, decode(233, 253, 4590), bitmap, false, 1);
	}

	static {
		// Forwards JS logging to LogUtils unchanged.
		logListener = new JsLogger.LogListener() {

			@Override
			public void debug(String triggerType, String listenerKey) {
				LogUtils.logDebug(triggerType, listenerKey);
			}

			@Override
			public void error(String triggerType, String listenerKey, Throwable e) {
				LogUtils.logErrorWithThrowable(triggerType, listenerKey, e);
			}
		};
	}

	/**
	 * Mirrors the web view and chrome client callbacks that pageListener receives from
	 * initWebView.
	 */
	public interface PageCallback {
		void onProgressChanged(WebView webView, int progress);

		void onPageFinished(WebView webView, String url);

		void onPageStarted(WebView webView, String url, Bitmap favicon);
	}
}
