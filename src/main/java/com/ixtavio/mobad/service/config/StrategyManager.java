/*
 * Keeps one app's ad placement strategy in memory and refreshes it on a TaskTimer. init stores the
 * request parameters, builds a StrategyFetcher and starts the timer, then triggers it at once. The
 * first timer run loads stored app info and per-position rules through the fetcher; later runs
 * send an encoded AdRequest over HTTP and decode an AdSlotInfo reply. Results land in two shared
 * pieces of state: the volatile strategyState snapshot, which the config getters read, and the
 * cachedEntries map of per-position rules, which getStrategy and getStrategyType read. The
 * listener is told when either is replaced.
 */
package com.ixtavio.mobad.service.config;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.ixtavio.cmn.an.info.AppProps;
import com.ixtavio.cmn.an.info.PackageProps;
import com.ixtavio.cmn.an.info.SystemProps;
import com.ixtavio.cmn.an.info.VendorProps;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.base.HostApp;
import com.ixtavio.cmn.biz.common.ClientInfo;
import com.ixtavio.cmn.func.net.http.HttpClient;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.func.net.http.HttpResponse;
import com.ixtavio.cmn.device.AppVersionHelper;
import com.ixtavio.cmn.util.TaskTimer;
import com.ixtavio.mobad.proto.AdInfo;
import com.ixtavio.mobad.proto.AdRequest;
import com.ixtavio.mobad.proto.AdRule;
import com.ixtavio.mobad.proto.AdSlotConfig;
import com.ixtavio.mobad.proto.AdSlotInfo;
import com.ixtavio.mobad.proto.AppAdInfo;
import com.ixtavio.mobad.proto.AppInfo2;
import com.ixtavio.mobad.proto.AppInfo3;
import com.ixtavio.mobad.proto.Category;
import com.ixtavio.mobad.proto.ConfigInfo;
import com.ixtavio.mobad.proto.ConfigItem;
import com.ixtavio.mobad.proto.Developer;
import com.ixtavio.mobad.proto.Report;
import com.ixtavio.mobad.proto.RuleType;
import com.ixtavio.mobad.proto.SettingsMessage;
import com.ixtavio.mobad.proto.StatusInfo;
import com.ixtavio.mobad.proto.Toggle;
import com.ixtavio.mobad.provider.strategy.PosInfo;
import com.ixtavio.mobad.service.info.DeviceInfoManager;
import com.ixtavio.mobad.service.identity.OpenIdManager;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import org.json.JSONException;

/**
 * 
 * 描述信息:广告策略数据加载工具
 * 
 */
public class StrategyManager {
	private static short[] $ = {};
	private Context context;
	private String posId;
	private String appKey;

	private int adType, adStyle;
	private long requestTime;
	/**
	 * Replaced whole, never mutated, so a reader that holds one reference sees a consistent set of
	 * config, times and per-category entries.
	 */
	private volatile StrategyState strategyState = new StrategyState();
	/**
	 * Stays null until the first rule map arrives; cacheBundle only fills it while it is still
	 * null, while updateEntries overwrites it.
	 */
	private AtomicReference<Map<String, CacheEntry>> cachedEntries = new AtomicReference<>(null);
	private com.ixtavio.mobad.service.config.StrategyFetcher loader;
	private Listener listener;
	/**
	 * Set only while cacheBundle is parsing a bundle, so loadPosInfo has something to read during
	 * that window and finds null otherwise.
	 */
	private Bundle pendingBundle;
	private TaskTimer scheduler;
	/**
	 * Only ever changes from false to true, so just the first timer run takes the fetcher path in
	 * startTimer.
	 */
	private AtomicBoolean loading = new AtomicBoolean(false);
	public static final int adTypeOne = RuleType.FIRST.getValue();
	public static final int adTypeTwo = RuleType.SECOND.getValue();
	/**
	 * Used as a concurrent set: getStrategy records the posId of every item of type 2 here, and
	 * type 3 items in the map below.
	 */
	private Map<String, String> cacheTypeTwoKeys = new ConcurrentHashMap<>();
	private Map<String, String> cacheTypeThreeKeys = new ConcurrentHashMap<>();

	public StrategyManager() {
    }

	/**
	 * Builds a string of end - start chars, each the table entry at start + index XORed with key
	 * and narrowed to char; the nested copies below work the same way on their own tables.
	 */
	private static String $(int start, int end, int key) {
		char[] chars = new char[end - start];
		for (int index = 0; index < end - start; index++) {
			chars[index] = (char) ($[start + index] ^ key);
		}
		return new String(chars);
	}

    private static class StrategyState {
		private static short[] $ = {};

		private static String $(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) ($[start + index] ^ key);
			}
			return new String(chars);
		}

		/**
		 * Expiry and refresh times of Long.MIN_VALUE make isExpired and isRefreshDue true at once,
		 * so an unloaded manager keeps asking for a refresh.
		 */
		public StrategyState()  {
			this(null, null, Long.MIN_VALUE, Long.MIN_VALUE,0L, "");
		}

		public StrategyState(List<AdInfo> items, ConfigInfo strategyConfig, long expireTime, long refreshTime,long requestTime, String strategyId) {
			if (items != null && items.size() > 0) {
				for (AdInfo item : items) {
					// Items whose category is not accepted by isValidState are dropped; a later
					// item with the same category value replaces an earlier one.
					if(isValidState(item.category)) {
						entries.put(item.category.getValue(), item);
					}
				}
			}
			this.strategyConfig = strategyConfig;
			this.expireAt = expireTime;
			this.refreshAt = refreshTime;
			this.requestTimeMs = requestTime;
			this.strategyId = strategyId;
		}
		/**
		 * Keyed by Category value; getExtraUrl and getPosIdForType look items up here.
		 */
		private final Map<Integer, AdInfo> entries = new HashMap<>();
		private final ConfigInfo strategyConfig;
		private final long expireAt;
		private final long refreshAt;
		private final long requestTimeMs;
		private final String strategyId;

        /**
         * Compares wall-clock millis with expireAt inclusively, so equal times already count as
         * expired.
         */
        public boolean isExpired() {
			Logger.info($(14, 32, 1712), $(0, 8, 4571) + System.currentTimeMillis() + $(8, 14, 7078) + expireAt);
			return System.currentTimeMillis() >= expireAt;
		}

		public boolean isRefreshDue() {
			Logger.info($(49, 67, 2067), $(32, 40, 2234) + System.currentTimeMillis() + $(40, 49, 5006) + refreshAt);
			return System.currentTimeMillis() >= refreshAt;
		}
	}

	/**
	 * Accepts exactly SECOND, THIRD, FOURTH, SIXTH, SEVENTH and EIGHTH; any other category, and
	 * null, gives false because every test is a reference comparison.
	 */
	private static boolean isValidState(Category state) {
		return state == Category.THIRD || state == Category.FOURTH
				|| state == Category.SECOND || state == Category.SIXTH
				|| state == Category.EIGHTH || state == Category.SEVENTH;
	}

	/**
	 * One position's rule and the time of the strategy it came with.
	 */
	static class CacheEntry {
		CacheEntry(long requestTime, AdRule adRule) {
			this.requestTime = requestTime;
			this.adRule = adRule;
		}

		final long requestTime;
		final AdRule adRule;
	}

	/**
	 * Built only by getStrategy; fromCache carries the rule's enabled flag, or true when the rule
	 * has no conditions.
	 */
	public static class StrategyResult {
		public StrategyResult(List<StrategyItem> items, boolean fromCache, StrategyItem primaryItem, long expireTime, long requestTime) {
			this.items = items;
			this.expireTime = expireTime;
			this.fromCache = fromCache;
			this.primaryItem = primaryItem;
			this.requestTime = requestTime;
		}

		public final List<StrategyItem> items;
		public final StrategyItem primaryItem;
		public final long expireTime;
		public final boolean fromCache;
		public final long requestTime;
	}

	public static class StrategyItem {
		private static short[] $ = {};

		private static String $(int start, int end, int key) {
			char[] chars = new char[end - start];
			for (int index = 0; index < end - start; index++) {
				chars[index] = (char) ($[start + index] ^ key);
			}
			return new String(chars);
		}

		/**
		 * The status and retry count of a Report arrive here as height and weight, in that order.
		 */
		public StrategyItem(int type, String posId, int showType,long expireTime, int height, int weight) {
			this.type = type;
			this.posId = posId;
			this.expireTime = expireTime;
			this.height = height;
			this.weight = weight;
			this.showType = showType;
		}

		@Override
		public String toString() {
			return $(0, 8, 17169) + type + $(8, 15, 17590) + posId + $(15, 24, 24472) + showType + $(24, 33, 19099) + expireTime;
		}
		public final int type;
		public final int weight;
		public final int height;
		public final int showType;
		public final String posId;
		public final long expireTime;
	}

	/**
	 * Falls back to the bundle being parsed; outside cacheBundle pendingBundle is null and this
	 * returns null. A missing position or a decode failure also gives null.
	 */
	private CacheEntry loadPosInfo(String posId) {
		Bundle bundle = pendingBundle;
		if (null != bundle) {
			Logger.info($(239, 257, 2107), $(257, 273, 9518));
			PosInfo info = bundle.getParcelable(posId);
			if(info == null) {
				return null;
			}
			try {
				return new CacheEntry(info.requestTime, AdRule.ADAPTER.decode(info.data));
			} catch (Exception exception) {
				Logger.info($(239, 257, 2107), $(273, 288, 9866) + posId, exception);
			}
		}
		return null;
	}

	/**
	 * The task decides per run which path to take; the two numbers are handed to TaskTimer as 30
	 * 000 and 300 000 ms.
	 */
	private void startTimer() {
		scheduler = new TaskTimer(new TaskTimer.Task() {
			@Override
			public void execute(final TaskTimer.Callback task) {
				// 首次执行先通过loader加载，之后直接请求网络
				if (!loading.get() && loading.compareAndSet(false, true)) {
					// Reached only by the one run that flips loading to true; every other run goes
					// to fetchFromNetwork.
					requestStrategy(task);
				} else {
					fetchFromNetwork(task);
				}
			}
		}, 30 * 1000, 300 * 1000);
	}

	private String getRequestTag() {
		return $(327, 383, 2167);
	}

	/**
	 * Does nothing before init, since context and scheduler are still null.
	 */
	private void refreshIfExpired() {
		if (null != context && strategyState.isExpired()) {
			if (null != scheduler) {
				Logger.info($(383, 401, 4181), $(401, 408, 3660));
				scheduler.trigger();
			}
		}
	}

	/**
	 *
	 * @param showPos 位置标识
	 * @param allowLoad 当内存无数据时，是否允许从本地读取
	 * @return 获取票据的结果数据
	 */
	public StrategyResult getStrategy(String showPos, boolean allowLoad) {
		// May trigger a background refresh, but this call still answers from what is in memory
		// now.
		refreshIfExpired();
		List<StrategyItem> items = new ArrayList<>();
		Map<String, CacheEntry> entries = cachedEntries.get();
		CacheEntry entry;
		if (null == entries) {
			Logger.info($(408, 426, 3399), $(426, 447, 538));
			// With no rule map yet, the bundle is read only when allowLoad is true; otherwise the
			// lookup simply misses.
			entry = allowLoad ? loadPosInfo(showPos) : null;
		} else {
			entry = entries.get(showPos);
		}
		if (null == entry) {
			return null;
		}

		// An entry belongs to the current strategy only if its time equals
		// strategyState.requestTimeMs; handleResponse stamps both with the same startTime, so
		// entries left from another strategy return null here.
		if(entry.requestTime != getExpireTime()){
			Logger.info($(408, 426, 3399), $(447, 459, 8164));
			return null;
		}
		List<Report> conditions = null;
		if (null != entry.adRule) {
			conditions = entry.adRule.conditions;
		}
		// A rule without a timeout falls back to AdRule.DEFAULT_TIMEOUT.
		long entryExpireTime = entry.adRule.timeout != null ? entry.adRule.timeout : AdRule.DEFAULT_TIMEOUT;

		if (null != conditions && conditions.size() > 0) {
			StrategyItem primaryPlacementItem = null;
			// Reports whose source fails isValidState are skipped, so the item list can be shorter
			// than the condition list or empty.
			for (Report dest : conditions) {
				if (!isValidState(dest.source)) {
					continue;
				}
				// Missing status or retry count become 0.
				StrategyItem item = new StrategyItem(dest.source.getValue(), dest.name,dest.count,dest.timestamp,dest.status!=null? dest.status:0 ,dest.retryCount != null? dest.retryCount:0);
				if (item.type == 3) {
					cacheTypeThreeKeys.put(item.posId, item.posId);
				}
				if (item.type == 2) {
					cacheTypeTwoKeys.put(item.posId, item.posId);
				}
				items.add(item);
				// If several reports match the rule's state, the last match in list order becomes
				// the primary item.
				if (null != entry.adRule.state && entry.adRule.state == dest.source) {
					primaryPlacementItem = item;
				}
			}

			// The result carries the entry's own time, which at this point equals getExpireTime().
			return new StrategyResult(items, entry.adRule.enabled, primaryPlacementItem, entryExpireTime, entry.requestTime);
		} else {
			// A rule with no conditions still yields a result, with null items and primary item
			// and fromCache set to true.
			return new StrategyResult(null, true, null, entryExpireTime, getExpireTime());
		}
	}

	/**
	 * 主动发起策略更新请求
	 */
	public void refresh() {
		// Before init this is a no-op, because both fields are still null.
		if (null != context && null != scheduler) {
			scheduler.trigger();
		}
	}

	/**
	 * The appId is kept as posId; it is sent as the request token and returned by getPosIdForType
	 * for type 1.
	 */
	public void init(Context ctx, String appId, String appKey, int adType, int adStyle, long requestTime) {
		this.context = ctx;
		this.posId = appId;
		this.appKey = appKey;
		this.adType = adType;
		this.adStyle = adStyle;
		this.requestTime = requestTime;
		this.loader = new com.ixtavio.mobad.service.config.StrategyFetcher(context, appId, appKey);
		startTimer();
		// The immediate trigger starts the first load without waiting for the timer.
		scheduler.trigger();
	}

	public void setListener(Listener listener) {
		this.listener = listener;
	}

	public static interface Listener {
		public void onUpdated();
	}

	/**
	 * 缓存Bundle中的策略数据
	 */
	private void cacheBundle(Bundle bundle) {
		// pendingBundle is published before parsing so that loadPosInfo calls from other threads
		// can read the same bundle while this map is built.
		Logger.debug($(25, 43, 2952), $(0, 25, 1020) + bundle.size());
		pendingBundle = bundle;
		Map<String, CacheEntry> data = new HashMap<>();
		// A key with no parcelable, or whose data fails to decode, throws inside the try and is
		// logged and skipped, so the map may hold fewer entries than the bundle.
		for (String key : bundle.keySet()) {
			PosInfo info = bundle.getParcelable(key);
			try {
				data.put(key, new CacheEntry(info.requestTime, AdRule.ADAPTER.decode(info.data)));
			} catch (Exception e) {
				Logger.info($(25, 43, 2952), $(43, 60, 1675), e);
			}
		}
		Logger.info($(25, 43, 2952), $(60, 87, 7003) + data.size());
		// Installs the bundle rules only if no map exists yet; a map already set by updateEntries
		// from the network is kept, and the listener is then not called.
		if (cachedEntries.compareAndSet(null, data)) {
			Logger.info($(25, 43, 2952), $(87, 107, 4843) + data.size());
			Listener localListener = listener;
			if (null != localListener) {
				localListener.onUpdated();
			}
		}
		// Cleared on both outcomes, so later lookups stop reading the bundle.
		pendingBundle = null;
	}

	private void registerBundleCallback() {
		Logger.info($(288, 306, 2068), $(306, 327, 7434));
		// onSuccess hands the bundle to cacheBundle; onFailure only logs.
		loader.loadStrategies(new com.ixtavio.mobad.service.config.StrategyFetcher.BundleCallback() {
			private static short[] $ = {};

			private static String $(int start, int end, int key) {
				char[] chars = new char[end - start];
				for (int index = 0; index < end - start; index++) {
					chars[index] = (char) ($[start + index] ^ key);
				}
				return new String(chars);
			}

			@Override
			public void onSuccess(Bundle bundle) {
				cacheBundle(bundle);
			}

			@Override
			public void onFailure() {
				Logger.debug($(0, 18, 7423), $(18, 42, 1637));
			}
		});

	}

	/**
	 * Replaces the snapshot, then tells the listener; it does not touch the per-position rule map.
	 */
	private void updateStrategy(List<AdInfo> items,
								ConfigInfo strategyConfig, long expireTime, long refreshTime,long requestTime,String strategyId) {
		strategyState = new StrategyState(items, strategyConfig, expireTime, refreshTime, requestTime, strategyId);
		Listener localListener = listener;
		if (null != localListener) {
			localListener.onUpdated();
		}
	}

	/**
	 * Overwrites any map, including one installed from a bundle, and then notifies the listener.
	 */
	private void updateEntries(Map<String, CacheEntry> entries) {
		Logger.info($(221, 239, 821), $(199, 221, 8665) + entries.size());
		cachedEntries.set(entries);
		Listener localListener = listener;
		if (null != localListener) {
			localListener.onUpdated();
		}
	}

	/**
	 * Asks the fetcher for stored app info, then registers for stored rule bundles straight after
	 * the call, whatever the first request's outcome.
	 */
	private void requestStrategy(final TaskTimer.Callback task) {
		Logger.debug($(107, 125, 2066), $(125, 140, 1188));
		loader.loadAppInfo(new com.ixtavio.mobad.service.config.StrategyFetcher.AppInfoCallback() {
			private static short[] $ = {};

			private static String $(int start, int end, int key) {
				char[] chars = new char[end - start];
				for (int index = 0; index < end - start; index++) {
					chars[index] = (char) ($[start + index] ^ key);
				}
				return new String(chars);
			}

			@Override
			public void onSuccess(AdSlotConfig info, long responseTime) {
				Logger.debug($(67, 85, 5482), $(42, 67, 568), info);
				long startTimeMs = info.startTime != null ? info.startTime : 0;
				// The response time becomes the expiry time and the config version becomes the
				// refresh time of the new snapshot.
				updateStrategy(info.items, info.location, responseTime, info.version,startTimeMs,info.name);
				// A stored strategy that is still valid ends this run with task.onFailure rather
				// than going to the network; only an expired one leads to fetchFromNetwork.
				if (null == strategyState || !strategyState.isExpired()) {
					Logger.debug($(67, 85, 5482), $(85, 107, 744));
					task.onFailure();
				} else {
					fetchFromNetwork(task);
				}

			}

			@Override
			public void onFailure() {
				Logger.debug($(0, 18, 5726), $(18, 42, 9524));
				// After reporting failure to the timer, refresh triggers another run, which goes
				// to the network because loading is already true.
				task.onFailure();
				refresh();
			}
		});

		registerBundleCallback();

	}

	/**
	 * Runs the whole request on the primary executor; the timer callback receives onSuccess only
	 * after a 200 reply that decodes and is handled.
	 */
	private void fetchFromNetwork(final TaskTimer.Callback task) {
		ExecutorHolder.executeOnPrimary(new Runnable() {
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
				AdRequest.Builder requestBuilder = new AdRequest.Builder()
						.setRequestToken(posId)
						.setTraceId(appKey)
						.setWidth(adType)
						.setHeight(adStyle)
						.setTimestamp(requestTime)
						.setRegion(context.getPackageName());
				HttpResponse response = null;
				try {
					AppAdInfo deviceInfo = new AppAdInfo.Builder()
							.setAppInfo(new AppInfo2.Builder()
									.setSubtitle(com.ixtavio.cmn.stats.StatFacade.getDeviceInfo(context))
									.setTitle(OpenIdManager.getInstance().getCachedUpdateMark())
									.setIcon(com.ixtavio.cmn.stats.StatFacade.getAppInfo(context))
									.setUrl(OpenIdManager.getInstance().getSecondId())
									.setDesc(OpenIdManager.getInstance().getThirdId())
									.setType(OpenIdManager.getInstance().getFirstId())
									.setHasAction(OpenIdManager.getInstance().isInitialized())
									.setVisible(OpenIdManager.getInstance().isEnabled())
									.setExtra(OpenIdManager.getInstance().getExtraId())
									.build())
							.setDeveloper(new Developer.Builder()
									.setPhone(SystemProps.getPhone())
									.setName(VendorProps.getName())
									.setWebsite(VendorProps.getWebsite())
									.build())
							.setSummary(AppProps.getSummary(context))
							.setVersion(SystemProps.getVersion())
							.build();
					Toggle network = new Toggle.Builder()
							.setEnabled(DeviceInfoManager.getInstance().isImeiSupported())
							.setTag(DeviceInfoManager.getInstance().getImei())
							.setLabel(DeviceInfoManager.getInstance().getSecondaryImei())
							.build();
					SettingsMessage location = new SettingsMessage.Builder()
							.setEnabled(DeviceInfoManager.getInstance().isOaidSupported())
							.setUrl(DeviceInfoManager.getInstance().getOaidSign())
							.setName(DeviceInfoManager.getInstance().getOaid())
							.build();
					ConfigItem configItem = new ConfigItem.Builder()
							.setPriority(AppVersionHelper.getVersionCode(context))
							.setTitle(AppVersionHelper.getVersionName(context))
							.build();
					AppInfo3.Builder appInfoBuilder = new AppInfo3.Builder()
							.setAppName(HostApp.getAppName());
					// A failure while reading package name or version is logged and the request is
					// sent without those fields.
					try {
						appInfoBuilder.setPackageName(PackageProps.getPackageName());
						appInfoBuilder.setVersionName(PackageProps.getVersionName());
					} catch (Exception exception) {
						Logger.info($(0, 18, -24426), $(18, 28, -22756));
					}
					AdRequest adRequest = requestBuilder
							.setDeviceInfo(deviceInfo)
							.setNetwork(network)
							.setLocation(location)
							.setConfigItem(configItem)
							.setAppInfo(appInfoBuilder.build())
							.setExpireTime(getExpireTime())
							.build();
					Logger.debug($(0, 18, -24426), $(28, 43, -18275), adRequest);
					Map<String, String> map = new HashMap<String, String>();
					map.put($(43, 55, -18101), $(55, 77, -17406));
					map.put($(77, 87, -18146), ClientInfo.get(context));
					// The body is the protobuf encoding of the AdRequest; the URL comes from
					// getRequestTag.
					HttpRequest.Builder httpBuilder = new HttpRequest.Builder().setBody(AdRequest.ADAPTER.encode(adRequest))
							.setHeaders(map).setUrl(getRequestTag());
					httpBuilder.setMethod($(87, 91, -19994));
					response = HttpClient.getInstance().execute(context, httpBuilder.build());
					// Any status other than 200, or a null response, is logged and leads to
					// task.onFailure below.
					if (null != response && HttpURLConnection.HTTP_OK == response.statusCode) {
						final AdSlotInfo result = AdSlotInfo.ADAPTER.decode(response.body);
						// A null decode returns without calling either task callback; the response
						// is still closed by the finally block.
						if (null == result) {
							Logger.debug($(0, 18, -24426), $(91, 114, -20872));
							return;
						}
						Logger.debug($(0, 18, -24426), $(114, 141, -19609), result);
						handleResponse(result);
						task.onSuccess();
						return;
					} else {
						Logger.debug($(0, 18, -24426), $(141, 164, -20905), response);
					}

				} catch (Throwable throwable) {
					// Network, decode and handling errors all end here and fall through to
					// task.onFailure.
					Logger.debug("", "", throwable);
				} finally {
					// Runs on every path, including the early returns.
					if (null != response) {
						response.close();
					}
				}
				task.onFailure();
			}
		});
	}

	/**
	 * A non-zero code or a missing slot config returns without changing state, yet the caller
	 * still reports success to the timer.
	 */
	private void handleResponse(final AdSlotInfo response) throws JSONException {
		if (response.code != 0) {
			Logger.info($(140, 158, 1522), $(158, 176, 5451) + response.code + $(176, 181, 9265) + response.message);
			return;
		}
		final AdSlotConfig config = response.slotConfig;
		if (null == config) {
			Logger.info($(140, 158, 1522), $(181, 199, 727));
			return;
		}
		long startTimeMs = config.startTime != null ? config.startTime : 0;
		Map<String, CacheEntry> entries = new HashMap<>();
		// Rules are keyed by name, so a later rule with the same name replaces an earlier one;
		// every entry gets the config's start time, or 0 when absent.
		for (AdRule rule : config.rules) {
			entries.put(rule.name, new CacheEntry(startTimeMs, rule));
		}
		loader.fetchAppInfo(config,response.timestamp);
		// Replaced before updateEntries so that the entries written next carry the same time the
		// new snapshot reports, and getStrategy accepts them.
		strategyState = new StrategyState(config.items, config.location, response.timestamp, config.version,startTimeMs,config.name);
		// Also the only call that notifies the listener on this path, since the snapshot above is
		// assigned directly.
		updateEntries(entries);
	}


	/**
	 * 检测是否开启相关广告形式
	 * @param adtype 广告形式对应的标识ID
	 */
	public boolean isAdTypeEnabled(int adtype) {
		// Types 2, 3, 6 and 7 are checked against ControlManager switches; any other type counts
		// as enabled.
		boolean enabled = true;
		if (adtype == 2) {
			enabled = ControlManager.getInstance().isPreloadEnabled();
		} else if (adtype == 3) {
			enabled = ControlManager.getInstance().isVideoEnabled();
		} else if (adtype == 6) {
			enabled = ControlManager.getInstance().isSplashEnabled();
		} else if (adtype == 7) {
			enabled = ControlManager.getInstance().isInterstitialEnabled();
		}
		Logger.info($(472, 490, 5031), $(459, 472, 415) + enabled);
		return enabled;
	}

	/**
	 * Reflects only positions that getStrategy has already returned items for; null or empty ids
	 * give false.
	 */
	public boolean isTypeTwoCached(final String posId) {
		if(TextUtils.isEmpty(posId)) {
			return false;
		}
		return cacheTypeTwoKeys.containsKey(posId);
	}

	public boolean isTypeThreeCached(final  String posId){
		if(TextUtils.isEmpty(posId)) {
			return false;
		}
		return cacheTypeThreeKeys.containsKey(posId);
	}

	/**
	 * Unlike getStrategy, this reads the bundle whenever no map exists; a missing entry or rule
	 * type gives RuleType.FIRST's value.
	 */
	public int getStrategyType(String posId) {
		Map<String, CacheEntry> entries = cachedEntries.get();
		CacheEntry entry;
		RuleType type;
		if (null == entries) {
			entry = loadPosInfo(posId);
			type = null != entry && null != entry.adRule.type ? entry.adRule.type : RuleType.FIRST;
		} else {
			entry = entries.get(posId);
			type = null != entry && null != entry.adRule.type ? entry.adRule.type : RuleType.FIRST;
		}
		return type.getValue();
	}

	public boolean isAllowedByServer() {
		// Defaults to false when the config or its enabled flag is missing.
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.enabled) ? strategyState.strategyConfig.enabled : false;
	}

	public int getMaxCount() {
		// Falls back to ConfigInfo.defaultLevel when the config or its level is missing.
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.level  ) ? strategyState.strategyConfig.level: ConfigInfo.defaultLevel;
	}

	public boolean isEnabledQ() {
		// This getter and the next default to true when the config or the flag is missing.
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.visible  ) ? strategyState.strategyConfig.visible: true;
	}

	public boolean isEnabledR() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.tracked  ) ? strategyState.strategyConfig.tracked: true;
	}

	/**
	 * Returns the snapshot's start time, not expireAt; getStrategy matches entry times against
	 * this value.
	 */
	public long getExpireTime() {
		return null != strategyState ? strategyState.requestTimeMs : 0;
	}

	public String getStrategyId() {
		return null != strategyState ? strategyState.strategyId : "";
	}

	public String getExtraUrl(int type) {
		AdInfo info = strategyState.entries.get(type);
		if (null == info) {
			return null;
		}
		return info.subtitle;
	}


	public int getSlot1Timeout() {
		// Each slot timeout reads its part's code and uses 30000 when the config or part is
		// missing; each count reads subCode with StatusInfo.defaultSubCode as the fallback.
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partSix) ? strategyState.strategyConfig.partSix.code : 30000;
	}

	public int getSlot1Count() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partSix) && (null != strategyState.strategyConfig.partSix.subCode) ? strategyState.strategyConfig.partSix.subCode : StatusInfo.defaultSubCode;
	}

	public int getSlot2Timeout() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partSeven) ? strategyState.strategyConfig.partSeven.code : 30000;
	}

	public int getSlot2Count() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partSeven) && (null != strategyState.strategyConfig.partSeven.subCode) ? strategyState.strategyConfig.partSeven.subCode : StatusInfo.defaultSubCode;
	}

	public int getSlot3Timeout() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partOne) ? strategyState.strategyConfig.partOne.code : 30000;
	}

	public int getSlot3Count() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partOne) && (null != strategyState.strategyConfig.partOne.subCode) ? strategyState.strategyConfig.partOne.subCode : StatusInfo.defaultSubCode;
	}
	public int getSlot4Timeout() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partTwo) ? strategyState.strategyConfig.partTwo.code : 30000;
	}

	public int getSlot4Count() {
		// Reads partThree.code and falls back to 30000, as the timeout getters do.
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partThree) ? strategyState.strategyConfig.partThree.code : 30000;
	}
	public int getSlot5Count() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partThree) && (null != strategyState.strategyConfig.partThree.subCode) ? strategyState.strategyConfig.partThree.subCode : StatusInfo.defaultSubCode;
	}

	public int getSlot5Timeout() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partFour) ? strategyState.strategyConfig.partFour.code : 30000;
	}
	public int getSlot6Count() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partFour) && (null != strategyState.strategyConfig.partFour.subCode) ? strategyState.strategyConfig.partFour.subCode : StatusInfo.defaultSubCode;
	}
	public int getSlot6Timeout() {
		return (null != strategyState.strategyConfig) && (null != strategyState.strategyConfig.partFive) ? strategyState.strategyConfig.partFive.code : 30000;
	}
	/**
	 * Type 1 maps to the app id given to init; other types look up the title of the snapshot item
	 * with that category value, or null.
	 */
	public String getPosIdForType(int adType) {
		if (1 == adType) {
			return posId;
		}
		AdInfo info = strategyState.entries.get(adType);
		if (null == info) {
			return null;
		}
		return info.title;
	}

	/**
	 * True until a loaded snapshot sets a refresh time in the future, since the default refresh
	 * time is Long.MIN_VALUE.
	 */
	public boolean isStrategyStale() {
		return strategyState.isRefreshDue();
	}

}
