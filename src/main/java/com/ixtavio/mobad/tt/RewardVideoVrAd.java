/*
 * Wraps one VR reward-video ad from the bykv openvk SDK in the AbstractAd lifecycle. loadAd
 * requests the ad through TTVfNative. On success it reports timing, then setupVideoListener
 * attaches playback callbacks on the main thread and stores the video object, which marks the load
 * as successful. showAd plays the stored video directly when an Activity was supplied. Otherwise
 * it parks the video in TTAdHelper under a fresh cache key and launches a transparent activity
 * whose ShowActivityProxy takes the video back and plays it. Playback callbacks feed
 * StatisticReporter and the notify* listener methods.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.transactivity.api.TransActivityCallback;
import com.ixtavio.cmn.an.transactivity.api.TransActivityLauncher;
import com.ixtavio.mobad.api.listener.RewardAdListener;
import com.ixtavio.mobad.api.unified.DrawAd;
import com.ixtavio.mobad.banner.AbstractAd;
import com.ixtavio.mobad.service.report.StatisticReporter;

import java.util.concurrent.Callable;

/**
 * 穿山甲VR激励视频广告
 */
public class RewardVideoVrAd extends AbstractAd implements DrawAd {
	
	/**
	 * String table shared by this class's $ decoder; nested classes each declare their own table.
	 */
	private static short[] $ = {};
	
	private static final String LOG_TAG = RewardVideoVrAd.class.getSimpleName();
	
	private Activity activity;
	private Context appContext;
	private String posId;
	private String codeId;
	private String cacheKey;
	private TTVfNative vfNative;
	
	private boolean portrait;
	
	private TTRdVideoObject videoObject;
	
	/**
	 * Tracks whether a bar click has already been seen for the current video; volatile because SDK
	 * callbacks and the main thread both touch it.
	 */
	private volatile boolean clicked = false;
	
	private Handler mainHandler;
	
	/** 按异或密钥解码字符串表中的一段 */
	private static String $(int start, int end, int key) {
		// Builds a string of end - start chars, each being table entry start + index XORed with
		// key.
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) ($[start + index] ^ key);
		}
		return new String(chars);
	}
	
	/**
	 * The activity is kept only when the context is an Activity, which decides how showAd plays
	 * the video.
	 */
	public RewardVideoVrAd(Context context, String posId, String codeId, boolean portrait, int adType, TTVfNative vfNative, RewardAdListener adListener){
		super(adType, adListener);
		if (context instanceof Activity) {
			this.activity = (Activity) context;
		}
		this.appContext = context.getApplicationContext();
		this.posId = posId;
		this.codeId = codeId;
		this.portrait = portrait;
		this.vfNative = vfNative;
		// Bound to the application main looper so posted listener work runs on the UI thread
		// whatever thread the SDK calls back on.
		this.mainHandler = new Handler(appContext.getMainLooper());
	}
	
	/**
	 * Appends the current wall-clock millis to posId so each show through the proxy gets its own
	 * TTAdHelper slot.
	 */
	private String buildCacheKey() {
		return posId + $(0, 1, 6631) + System.currentTimeMillis();
	}
	/**
	 * Hops to the main thread and runs the callable through notifySuccessWithCallable, so the
	 * listener is attached and videoObject set before success is reported.
	 */
	private void setupVideoListener(final TTRdVideoObject ad, final String requestId){
		mainHandler.post(new Runnable(){
			@Override
			public void run() {
				notifySuccessWithCallable(new Callable<Boolean>(){

					@Override
					public Boolean call() throws Exception {
						// Clears the click flag on every new load so the first click of this video
						// is reported as first.
						clicked = false;
						ad.setRdVrInteractionListener(new TTRdVideoObject.RdVrInteractionListener() {
							
							private static short[] $ = {};
							
							private static String $(int start, int end, int key) {
								char[] chars = new char[end - start];
								for (int index = 0; index < end - start; index++) {
									chars[index] = (char) ($[start + index] ^ key);
								}
								return new String(chars);
							}
							
							@Override
							public void onVideoError() {
								Logger.debug(LOG_TAG, $(209, 239, -14226));
								notifyError($(239, 261, -6336));
							}
							
							@Override
							public void onVideoComplete() {
								Logger.debug(LOG_TAG, $(176, 209, -196));
								// Completion and click callbacks are ignored once getState()
								// returns 5.
								if (getState() == 5) {
									return;
								}
								notifyVideoComplete();
							}
							
							@Override
							public void onVideoBarClick() {
								Logger.debug(LOG_TAG, $(133, 168, -28557));
								if (getState() == 5) {
									return;
								}
								// Reads the field into a local once, since release() can null it
								// concurrently.
								TTRdVideoObject current = videoObject;
								if (current == null) {
									return;
								}
								int type = current.getInteractionType();
								// The last argument is !clicked, so only the first bar click since
								// load passes true; later clicks pass false.
								StatisticReporter.getInstance().reportDeviceEvent(posId, $(168, 176, -29232), requestId, InteractionHelper.getInteractionType(type), InteractionHelper.getInteractionDesc(type), !clicked);
								clicked = true;
								// Click notification is posted rather than run inline so the
								// listener always receives it on the main thread.
								mainHandler.post(new Runnable(){
									@Override
									public void run() {
										notifyClick(0L);
									}
								});
							}
							
							@Override
							public void onSkippedVideo() {
								Logger.debug(LOG_TAG, $(101, 133, 22580));
							}
							
							@Override
							public void onShow() {
								Logger.debug(LOG_TAG, $(67, 93, 24134));
								StatisticReporter.getInstance().reportSimpleEvent(posId, $(93, 101, 28945), requestId, true);
								notifyShow();
							}
							
							@Override
							public void onRdVerify(boolean rewardVerify, int rewardAmount, String rewardName,
									int errorCode, String errorMsg) {
								Logger.debug(LOG_TAG, $(35, 67, -17675));
								// Reward is granted only when the SDK both verifies it and reports
								// error code 0; any other combination is just logged.
								if (rewardVerify && errorCode == 0) {
									notifyReward(new Object[0]);
								}
							}
							
							@Override
							public void onClose() {
								Logger.debug(LOG_TAG, $(0, 27, -21525));
								// Close is reported, then the listener gets notifyClose followed
								// by notifyDismiss, in that order.
								StatisticReporter.getInstance().reportWithTexts(posId, $(27, 35, -26970), requestId);
								notifyClose(0L);
								notifyDismiss();
							}
						});
						// Assigned only after the interaction listener is set, so showAd cannot
						// play a video that has no listener.
						videoObject = ad;
						return true;
					}
					
				});
			}
		});
	}
	
	@Override
	protected boolean showAd(boolean showDirectlyIfCan) {
		// A null video means no successful load yet, so nothing is shown and false is returned.
		final TTRdVideoObject video = videoObject;
		if (video == null) {
			Logger.debug(LOG_TAG, $(26, 36, 9428));
			return false;
		}
		if (activity != null) {
			ServiceExecutor.post(new Runnable() {
				
				private static short[] $ = {};
				
				private static String $(int start, int end, int key) {
					char[] chars = new char[end - start];
					for (int index = 0; index < end - start; index++) {
						chars[index] = (char) ($[start + index] ^ key);
					}
					return new String(chars);
				}
				
				@Override
				public void run() {
					// The state is checked again at run time because the ad may change state
					// between posting and execution.
					if (getState() == 5) {
						Logger.debug(LOG_TAG, $(0, 27, -21547));
						return;
					}
					video.showRdVideoVr(activity);
				}
			});
		} else {
			// Without an Activity the video cannot be shown here, so it is handed over by key to
			// the launched proxy activity.
			cacheKey = buildCacheKey();
			TTAdHelper.putVideo(cacheKey, video);
			TransActivityLauncher.launch(appContext, new ShowActivityProxy(cacheKey));
		}
		return true;
	}

	@Override
	protected boolean loadAd(final String requestId) {
		// If the SDK is not initialised, the error is reported with code -20001 and zero elapsed
		// time. True is still returned because the failure is delivered through notifyError.
		if (!TTVfSdk.isInitSuccess()) {
			StatisticReporter.getInstance().reportWithCount(posId, $(1, 9, 670), requestId, -20001, 0L);
			notifyError(-1, $(9, 26, 8154));
			return true;
		}
		// Orientation 1 is requested for portrait and 2 otherwise; the image size and download
		// type are fixed values.
		VfSlot adSolt = new VfSlot.Builder().setCodeId(codeId).setSupportDeepLink(true)
				.setImageAcceptedSize(1080, 1920).setDownloadType(1).setUserID("").setOrientation(portrait ? 1 : 2).build();
		// elapsedRealtime is monotonic, so the load durations reported below are not skewed by
		// clock changes.
		final long startTime = SystemClock.elapsedRealtime();
		vfNative.loadRdVideoVr(adSolt, new TTVfNative.RdVideoVfListener() {
			
			private static short[] $ = {};
			
			private static String $(int start, int end, int key) {
				char[] chars = new char[end - start];
				for (int index = 0; index < end - start; index++) {
					chars[index] = (char) ($[start + index] ^ key);
				}
				return new String(chars);
			}
			
			@Override
			public void onRdVideoCached(TTRdVideoObject ad) {
				Logger.debug(LOG_TAG, $(88, 125, -6519));
			}
			
			@Override
			public void onRdVideoCached() {
				Logger.debug(LOG_TAG, $(51, 88, -11862));
			}
			
			@Override
			public void onRdVideoVrLoad(TTRdVideoObject ad) {
				Logger.debug(LOG_TAG, $(125, 162, 1032));
				// A null ad on the load callback is treated as a failure with code -20000 and the
				// elapsed time.
				if (ad == null) {
					StatisticReporter.getInstance().reportWithCount(posId, $(162, 170, 6031), requestId, -20000, SystemClock.elapsedRealtime() - startTime);
					notifyError(-1, $(170, 191, 3718));
					return;
				}
				StatisticReporter.getInstance().reportTimedEvent(posId, $(191, 199, 601), requestId, SystemClock.elapsedRealtime() - startTime);
				setupVideoListener(ad, requestId);
			}
			
			@Override
			public void onError(int errCode, String errMsg) {
				Logger.debug(LOG_TAG, $(0, 30, -31823) + errMsg);
				StatisticReporter.getInstance().reportWithCount(posId, $(30, 38, -19394), requestId, errCode, SystemClock.elapsedRealtime() - startTime);
				// The SDK code is translated through ErrorCodeMapper for the listener, while the
				// raw code goes into the message and the report.
				notifyError(ErrorCodeMapper.map(errCode), $(38, 46, -30914) + errCode + $(46, 51, -16742) + errMsg);
			}
		});
		return true;
	}

	@Override
	public int getAdType() {
		// Always reports type 0 regardless of the adType passed to the constructor.
		return 0;
	}

	@Override
	public boolean isReady() {
		// Ready only while getState() is exactly 2.
		return getState() == 2;
	}


	@Override
	public void release() {
		super.release();
		// Passes the last cache key to TTAdHelper.takeVideo; it is null if the proxy path was
		// never used.
		TTAdHelper.takeVideo(cacheKey);
		videoObject = null;
		activity = null;
	}
	
	/**
	 * Callback for the transparent activity launched by showAd; it holds only the cache key, not
	 * the video.
	 */
	public static class ShowActivityProxy extends TransActivityCallback {
		
		private static short[] $ = {};
		
		String cacheKey;
		
		private static String $(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) ($[start + index] ^ key);
			}
			return new String(chars);
		}
		
		public ShowActivityProxy(String cacheKey) {
			this.cacheKey = cacheKey;
		}
		
		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			super.onActivityCreated(activity, savedInstanceState);
			Logger.debug(LOG_TAG, $(0, 9, 4940));
			// If the video cannot be taken for the key, the empty activity finishes at once
			// instead of staying on screen.
			TTRdVideoObject videoObject = TTAdHelper.takeVideo(cacheKey);
			if (videoObject == null) {
				Logger.debug(LOG_TAG, $(9, 22, 494));
				activity.finish();
				return;
			}
			videoObject.showRdVideoVr(activity);
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			super.onActivityDestroyed(activity);
			// Finishes the host activity once the proxy sees it destroyed.
			activity.finish();
			Logger.debug(LOG_TAG, $(22, 37, 8191));
		}
	}

    
}
