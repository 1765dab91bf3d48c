/*
 * Serves web page resources from files on local storage and fills that storage in the background.
 * initialize must run first: it keeps the application context and config, builds a thread pool
 * sized by the config's threadCount and sets the initialized flag, and the other public methods
 * return early until then. preload gives each entry with a url to the pool, where
 * Dispatcher.sendRequest fetches it into a path built from a hash of the url. loadCachedResponse
 * looks up that same path and wraps the file in a WebResourceResponse. When the last task of a
 * batch finishes, trimCache deletes week-old files and then the oldest files until the total fits
 * config.maxCacheSize.
 */
package com.ixtavio.cmn.biz.webcache;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceResponse;

import com.ixtavio.cmn.an.crypto.HashUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.net.http.HttpRequest;
import com.ixtavio.cmn.storage.FileUtil2;
import com.ixtavio.cmn.biz.requeststatistic.InitParams;
import com.ixtavio.cmn.biz.requeststatistic.RequestStatisticManager;
import com.ixtavio.cmn.biz.requeststatistic.StatisticEvent;
import com.ixtavio.cmn.biz.webcache.offline.core.stat.StatisticInfo;
import com.ixtavio.cmn.threads.NamedThreadFactory;
import com.ixtavio.cmn.biz.webcache.offline.model.CacheConfig;
import com.ixtavio.cmn.biz.webcache.offline.model.CacheEntry;
import com.ixtavio.cmn.func.net.ConfigInfo;
import com.ixtavio.cmn.func.net.Dispatcher;
import com.ixtavio.cmn.func.net.RequestInfo;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 使用本地缓存替换H5加载的页面资源，在离线环境下也能加载已缓存的资源
 *
 * @description 离线缓存H5页面的具体实现类
 */
public final class OfflineWebCache implements WebResourceInterceptor {

	// 上下文
	private Context appContext = null;
	// 配置项
	private CacheConfig config = null;

	// 定义线程池
	private ThreadPoolExecutor executor;

	// 定义缓存的默认路径
	private static String cacheDir = "";

	//初始化标志位
	private volatile boolean initialized = false;

	/**
	 * 初始化
	 * @param context 上下文参数
	 * @param config 配置
	 * */
	@Override
	public void initialize(Context context, CacheConfig config) {
		// Once initialized is true, later calls keep the first context, config and pool and ignore
		// the new arguments. config.threadCount must be at least 1, because ThreadPoolExecutor
		// rejects a maximum pool size of zero by throwing IllegalArgumentException, which would
		// leave initialized false.
		if(!initialized) {
			//获取传入上下文参数
			this.appContext = context.getApplicationContext();
			//保存配置项
			this.config = config;
			// 创建下载线程池
			this.executor = new ThreadPoolExecutor(
					this.config.threadCount,
					this.config.threadCount,
					30L, TimeUnit.SECONDS,
					new LinkedBlockingQueue<Runnable>(),
					new NamedThreadFactory(decode(532, 541, 3300)),
					new ThreadPoolExecutor.DiscardPolicy());
			// Core threads may time out, so idle workers end after 30 seconds and the pool holds
			// no threads between preload batches. The queue is unbounded, so the DiscardPolicy
			// above only drops tasks after the pool is shut down.
			this.executor.allowCoreThreadTimeOut(true);
			// 初始化请求统计
			RequestStatisticManager.getInstance().init(appContext, new InitParams());
			//修改标志位
			initialized = true;
		}
	}

	/**
	 * 预下载
	 * @param list 需要预加载的内容
	 * */
	@Override
	public void preload(List<CacheEntry> list) {
		String tag = decode(541, 557, 4468);
		// Before initialize, appContext and executor are still null, so this early return keeps
		// downloadResources from reaching a null executor.
		if (!initialized) {
			Logger.debug(tag, decode(575, 597, 1300));
			return;
		}
		Logger.info(tag, decode(557, 575, 8650));
		// A null context or a null or empty list ends the call after the info log, so no tasks are
		// submitted and no trim runs.
		if (appContext == null || list == null || list.size() <= 0) {
			return;
		}
		downloadResources(appContext, list);
	}

	/**
	 * 加载缓存响应
	 * @param url 请求加载的url
	 * */
	@Override
	public WebResourceResponse loadCachedResponse(String url) {
		String tag = decode(382, 398, 5588);
		// Each failure path logs and falls through to the null return: not initialized, no file at
		// the path, or an exception while opening it. Null means no cached copy is offered for the
		// url.
		if (initialized) {
			try {
				// getCacheFilePath returns an empty string for an empty url or on an exception,
				// and a File with an empty path does not exist, so such urls take the miss branch.
				File file = new File(getCacheFilePath(appContext, url));
				if (file.exists()) {
					// The open stream is handed to the response and is not closed here; whoever
					// reads the response owns it.
					FileInputStream input = new FileInputStream(file);
					// The MIME type comes only from the url's extension. A url with no extension
					// gives an empty extension, the lookup then returns null, and the response
					// carries a null MIME type.
					String extension = MimeTypeMap.getFileExtensionFromUrl(url);
					String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
					WebResourceResponse response = new WebResourceResponse(mime, "", input);
					Logger.debug(tag, decode(398, 436, 9840) + url);
					return response;
				} else {
					Logger.debug(tag, decode(436, 479, 3961) + url);
				}
			} catch (Exception e) {
				Logger.debug(tag, decode(479, 510, 5059) + url, e);
			}
		} else {
			Logger.debug(tag, decode(510, 532, 3752));
		}
		return null;
	}

	/**
	 * 获取缓存的路径
	 * @param context 上下文参数
	 * */
	private static String getCacheDirectory(Context context) {
		// cacheDir is static, so every instance shares one directory, worked out on first use. If
		// getExternalFilesDir returns null, cacheDir stays empty, the next call tries again, and
		// this call returns the empty string.
		if (TextUtils.isEmpty(cacheDir)) {
			try {
				String string = decode(0, 22, 699);
				File externalDir = context.getExternalFilesDir("");
				if (externalDir != null) {
					cacheDir = externalDir + File.separator + string;
				}
			} catch (Exception e) {
				String string = decode(22, 38, 2269);
				Logger.warn(string, decode(38, 59, 1185), e);
			}
		}
		return cacheDir;
	}

	/**
	 * 下载列表中的缓存资源数据
	 * @param context 上下文参数
	 * @param list 需要进行缓存的数据
	 * */
	private void downloadResources(final Context context, final List<CacheEntry> list) {
		// Each entry with a non-empty url becomes one task. Each task counts down the shared
		// latch, and the task that brings it to zero runs trimCache. The latch is never awaited,
		// so this method returns as soon as the tasks are queued.
		String logTag = decode(59, 75, 7673);
		Logger.info(logTag, decode(75, 91, 4013));

		// Counts one per entry with a url. The trim below runs only when the count reaches zero.
		int validCount = 0;
		for (CacheEntry item : list) {
			if (item != null && !TextUtils.isEmpty(item.url)) {
				validCount++;
			}
		}
		final CountDownLatch countDownLatch = new CountDownLatch(validCount);
		for (final CacheEntry entry : list) {
			// Null entries and entries with an empty url are skipped here as well, which keeps the
			// number of submitted tasks equal to validCount.
			if(entry != null) {
				try {
					if (!TextUtils.isEmpty(entry.url)) {
						this.executor.execute(new Runnable() {
							// 加密表
							private final short[] encodedTable = {
									-18381, -18376, -18400, -18375, -18373, -18376, -18378, -18381,
									-18313, -18395, -18382, -18396, -18376, -18398, -18395, -18380, -18382, -18313,
									-18383, -18378, -18370, -18373, -18382, -18381, -18309, -18313, -18398, -18395,
									-18373, -18323, -24086, -24095, -24071, -24096, -24094, -24095, -24081, -24086,
									-24100, -24085, -24067, -24095, -24069, -24068, -24083, -24085, -18376, -18422,
									-18419, -18375, -18426, -18422, -18408, -18388, -18418, -18420, -18425, -18422,
									-18394, -18430, -18401, -18429, -18647, -18654, -18630, -18653, -18655, -18654,
									-18644, -18647, -18579, -18625, -18648, -18626, -18654, -18632, -18625, -18642,
									-18648, -18579, -18626, -18632, -18642, -18642, -18648, -18626, -18626, -18569,
									-26463, -26462, -26462, -26461, -21878, -21874, -19927, -19938, -19957, -19948,
									-19959, -19953, -19922, -19953, -19950, -19945, -19960, -24425, -24420, -24444,
									-24419, -24417, -24420, -24430, -24425, -24365, -24447, -24426, -24448, -24420,
									-24442, -24447, -24432, -24426};

							// 解密算法
							private String decode(int index1, int index2, int index3) {
								// This decode hides the outer static one and reads only this
								// task's own table. The result has index2 minus index1 characters,
								// each being a table value XORed with the key and narrowed to
								// char; for example, decode(0, 30, key) yields 30 characters.
								char[] charArray = new char[index2 - index1];
								for (int i = 0; i < index2 - index1; i++) {
									charArray[i] = ((char) (encodedTable[index1 + i] ^ index3));
								}
								return new String(charArray);
							}

							@Override
							public final void run() {
								// The fetch writes to the same file path that loadCachedResponse
								// reads, with the HttpRequest from buildFetchRequest as its
								// config. configInfo stays null if building or sending the request
								// throws.
								String failedMessage = decode(0, 30, -18345);
								String errorMessage = decode(30, 46, -24178);
								String tag = decode(46, 62, -18321);
								ConfigInfo configInfo = null;
								try {
									RequestInfo requestInfo = new RequestInfo.Builder()
											.setContent(getCacheFilePath(context, entry.url))
											.setType(0)
											.setConfig(buildFetchRequest(entry.url))
											.setName(entry.name)
											.build();
									configInfo = Dispatcher.sendRequest(context, requestInfo);
								} catch (Exception e) {
									Logger.info(tag, decode(105, 122, -24333), e);
								} finally {
									try {
										// Success is judged only by configInfo.enabled. Setting
										// the file's modified time to now matters because
										// trimCache ages and sorts files by that time, so a file
										// fetched again escapes the seven-day cutoff and is
										// deleted last when space is short.
										if (configInfo != null && configInfo.enabled) {
											Logger.debug(tag, decode(62, 88, -18611) + entry);
											File file = new File(getCacheFilePath(context, entry.url));
											if (file.exists()) {
												file.setLastModified(System.currentTimeMillis());
											}
										} else {
											// A statistic event with the returned code is reported
											// only when sendRequest returned a result. A thrown
											// exception leaves configInfo null, so that failure is
											// only logged.
											if (configInfo != null) {
												StatisticInfo info = (new StatisticInfo.Builder(decode(88, 92, -26478), entry.url, configInfo.code)).build();
												try {
													StatisticEvent event = (new StatisticEvent.Builder(
															info.eventId,
															info.url,
															info.code,
															0L,
															0L,
															decode(92, 94, -21825))
													).setCurrentTime(System.currentTimeMillis()).setExt(info.ext).build();
													RequestStatisticManager.getInstance().report(event);
												} catch (Exception reportException) {
													Logger.debug(decode(94, 105, -19845), "", reportException);
												}
											}
											Logger.debug(tag, failedMessage + entry);
										}
										// Counting down in the finally block makes failed fetches
										// count as well, so one bad url cannot hold the trim back.
										// The count is read after this task's own countDown, so
										// the task finishing last sees zero.
										countDownLatch.countDown();
										// 所有下载任务结束后清理缓存
										if (countDownLatch.getCount() <= 0L) {
											trimCache(context);
										}
									} catch (Exception e) {
										Logger.info(tag, errorMessage, e);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					Logger.debug(logTag, decode(91, 107, 2650) + entry + decode(107, 113, 1891), e);
				}
			}
		}
	}

	/**
	 * 清除过期以及超出容量上限的缓存
	 * @param context 上下文参数
	 * */
	private void trimCache(Context context) {
		// The first pass removes expired files and sums the rest. Only when that sum is over the
		// limit does a second pass delete kept files, oldest first. An empty listing returns
		// before the summary log.
		String message = decode(113, 128, 9774);
		String tag = decode(128, 144, 5755);
		Logger.debug(tag, message);
		try {
			List<File> cacheFileList = listCacheFiles(context);
			if (cacheFileList.size() <= 0) {
				return;
			}
			List<File> list = new ArrayList<>();
			long keptSize = 0;
			for (File cacheFile : cacheFileList) {
				// 7 * 86400 * 1000 = 604,800,000 ms, which is seven days. Files at or past that
				// age are deleted whatever the total size, and are not counted in keptSize.
				if (cacheFile.lastModified() <= System.currentTimeMillis() - (7L * 86400 * 1000)) {
					String cacheFileName = cacheFile.getName();
					StringBuilder stringBuilder;
					if (FileUtil2.deleteFile(cacheFile)) {
						stringBuilder = new StringBuilder(decode(144, 178, 5433));
						stringBuilder.append(cacheFileName);
					} else {
						stringBuilder = new StringBuilder(decode(178, 210, 8030));
						stringBuilder.append(cacheFileName);
					}
					Logger.debug(tag, stringBuilder.toString());
				} else {
					list.add(cacheFile);
					keptSize = keptSize + cacheFile.length();
				}
			}
			// keptSize holds the bytes of the files that are kept. For example, with a limit of 10 MB and
			// kept files of 4, 4 and 4 MB, keptSize is 12 MB. The oldest file is deleted, leaving 8 MB,
			// and the loop stops.
			if (keptSize > config.maxCacheSize) {
				// DateComparator orders by ascending modified time, so the deletion loop below
				// starts with the least recently fetched file.
				Collections.sort(list, new DateComparator());
				// This loop only logs each kept file's name and modified time in deletion order;
				// nothing is removed in it.
				for (File cacheFile : list) {
					StringBuilder stringBuilder = new StringBuilder(decode(210, 222, 5800));
					stringBuilder.append(cacheFile.getName());
					stringBuilder.append(decode(222, 236, 9012));
					stringBuilder.append(cacheFile.lastModified());
					Logger.debug(tag, stringBuilder.toString());
				}
				for (File cacheFile : list) {
					String cacheFileName = cacheFile.getName();
					long cacheFileSize = cacheFile.length();
					StringBuilder stringBuilder;
					if (FileUtil2.deleteFile(cacheFile)) {
						// A failed delete leaves keptSize unchanged, so the loop moves on to the
						// next-oldest file.
						keptSize -= cacheFileSize;
						stringBuilder = new StringBuilder(decode(144, 178, 5433));
						stringBuilder.append(cacheFileName);
					} else {
						stringBuilder = new StringBuilder(decode(178, 210, 8030));
						stringBuilder.append(cacheFileName);
					}
					Logger.debug(tag, stringBuilder.toString());
					if (keptSize <= config.maxCacheSize) {
						break;
					}
				}
			}
			// Sizes are divided by 1,048,576 to log megabytes, so 12,582,912 bytes prints as 12.0.
			// config.maxCacheSize is compared with byte counts elsewhere in this method.
			Logger.debug(tag, decode(236, 266, 6144) + keptSize / 1.048576E6F + decode(266, 281, 7305) + config.maxCacheSize / 1.048576E6F + decode(281, 282, 7494));
		} catch (Exception e) {
			Logger.debug(tag, message, e);
		}
	}

	/**
	 * 根据url，获取缓存文件的路径
	 * @param context 上下文参数
	 * @param url 配置文件的url
	 * */
	private static String getCacheFilePath(Context context, String url) {
		// The path is the cache directory, a separator, HashUtils.hash of the url and a fixed
		// suffix. preload writes and loadCachedResponse reads the path built here from the same
		// url, so they meet at one file as long as the hash gives one value per url. If the
		// directory is empty, the path begins at the separator.
		String filePath = "";
		try {
			if (!TextUtils.isEmpty(url)) {
				String cacheDirPath = getCacheDirectory(context);
				filePath = cacheDirPath + File.separator + HashUtils.hash(url) + decode(282, 288, 302);
			}
		} catch (Exception e) {
			Logger.warn(decode(288, 304, 4306), decode(304, 323, 5516), e);
		}
		return filePath;
	}

	/**
	 * 获取缓存的文件列表
	 * @param context 上下文参数
	 * */
	private static List<File> listCacheFiles(Context context) {
		List<File> list = new ArrayList<>();
		try {
			String cacheDirPath = getCacheDirectory(context);
			// A missing directory, a null result from listFiles (which signals an I/O error) or
			// any exception all give an empty list, so trimCache then does nothing.
			if (FileUtil2.pathIsDirectory(cacheDirPath)) {
				File[] files = (new File(cacheDirPath)).listFiles();
				if (files != null && files.length > 0) {
					int length = files.length;
					for (int position = 0; position < length; position++) {
						File file = files[position];
						// Only names ending with the decoded suffix are collected. Any other file
						// in the directory is never aged or counted against the size limit.
						if (file != null && !TextUtils.isEmpty(file.getName()) && file.getName().endsWith(decode(323, 329, 9408))) {
							list.add(file);
						}
					}
				}
			}
		} catch (Exception e) {
			Logger.info(decode(329, 345, 1686), "", e);
		}
		return list;
	}

	/**
	 * 构建网络请求
	 * @param string 网络请求的数据
	 * */
	private static HttpRequest buildFetchRequest(final String string) {
		// The url serves as both the request url and its cache key. If build throws, null is
		// returned and passed on as the RequestInfo config.
		HttpRequest.Builder builder = new HttpRequest.Builder()
				.setUrl(string)
				.setCacheKey(string)
				.setMethod(decode(345, 348, 2529));
		try {
			return builder.build();
		} catch (Exception e) {
			Logger.warn(decode(348, 364, 6574), decode(364, 382, 8847), e);
			return null;
		}
	}

	/**
	 * 按修改时间排序的比较类
	 * */
	private class DateComparator implements Comparator<File> {
		private DateComparator() {
		}

		@Override
		public int compare(File file1, File file2) {
			// Long.compare is used instead of subtracting, because the difference of two long
			// times could overflow when narrowed to int. The result puts older files first.
			return Long.compare(file1.lastModified(), file2.lastModified());
		}
	}

	// 加密表
	private static short[] encodedTable = {
			661, 724, 715, 724, 712, 740, 730, 735, 740, 716, 734, 729, 717, 722, 734, 716, 740, 728, 730, 728, 723, 734,
			2186, 2232, 2239, 2187, 2228, 2232, 2218, 2206, 2236, 2238, 2229, 2232, 2196, 2224, 2221, 2225,
			1222, 1220, 1237, 1260, 1216, 1237, 1266, 1216, 1239, 1220, 1255, 1230, 1229, 1221, 1220, 1235, 1153, 1223, 1216, 1224, 1229,
			7598, 7580, 7579, 7599, 7568, 7580, 7566, 7610, 7576, 7578, 7569, 7580, 7600, 7572, 7561, 7573,
			4041, 4034, 4058, 4035, 4033, 4034, 4044, 4041, 4095, 4040, 4062, 4034, 4056, 4063, 4046, 4040,
			2622, 2613, 2605, 2612, 2614, 2613, 2619, 2622, 2575, 2600, 2614, 2682, 2607, 2600, 2614, 2656,
			1859,
			1881,
			1797,
			1794,
			1802,
			1807,
			9818, 9820, 9815, 9852, 9803, 9805, 9815, 9805, 9794, 9803, 9837, 9807, 9805, 9798, 9803,
			5676, 5662, 5657, 5677, 5650, 5662, 5644, 5688, 5658, 5656, 5651, 5662, 5682, 5654, 5643, 5655,
			5469, 5468, 5461, 5468, 5453, 5468, 5401, 5460, 5464, 5453, 5401, 5471, 5456, 5461, 5468, 5401,
			5450, 5452, 5466, 5466, 5468, 5450, 5450, 5399, 5471, 5456, 5461, 5468, 5401, 5449, 5464, 5453,
			5457, 5380,
			7994, 7995, 7986, 7995, 7978, 7995, 8062, 7987, 7999, 7978, 8062, 7992, 7991, 7986, 7995, 8062,
			8062, 7992, 7999, 7991, 7986, 8048, 7992, 7991, 7986, 7995, 8062, 7982, 7999, 7978, 7990, 8035,
			5830, 5831, 5880, 5837, 5850, 5825, 5831, 5836, 5861, 5833, 5852, 5781,
			8980, 9048, 9045, 9031, 9024, 9081, 9051, 9040, 9053, 9042, 9053, 9041, 9040, 8974,
			6260, 6258, 6265, 6226, 6245, 6243, 6265, 6243, 6252, 6245, 6211, 6241, 6243, 6248, 6245, 6176,
			6254, 6255, 6263, 6211, 6241, 6243, 6248, 6245, 6244, 6227, 6249, 6266, 6245, 6202,
			7364, 7337, 7396, 7400, 7409, 7370, 7400, 7402, 7393, 7404, 7386, 7392, 7411, 7404, 7347, 7435,
			256, 335, 330, 345, 331, 332,
			4229, 4279, 4272, 4228, 4283, 4279, 4261, 4241, 4275, 4273, 4282, 4279, 4251, 4287, 4258, 4286,
			5611, 5609, 5624, 5569, 5613, 5624, 5599, 5613, 5626, 5609, 5596, 5613, 5624, 5604, 5548, 5610,
			5613, 5605, 5600,
			9454, 9377, 9380, 9399, 9381, 9378, 1729, 1779, 1780, 1728, 1791, 1779, 1761, 1749, 1783, 1781,
			1790, 1779, 1759, 1787, 1766, 1786, 2470, 2468, 2485, 6649, 6603, 6604, 6648, 6599, 6603, 6617,
			6637, 6607, 6605, 6598, 6603, 6631, 6595, 6622, 6594, 8936, 8938, 8955, 8897, 8938, 8955, 8925,
			8938, 8958, 8954, 8938, 8956, 8955, 8879, 8937, 8942, 8934, 8931, 5507, 5553, 5558, 5506, 5565,
			5553, 5539, 5527, 5557, 5559, 5564, 5553, 5533, 5561, 5540, 5560,
			9756, 9759, 9745, 9748, 9762, 9749, 9731, 9759, 9733, 9730, 9747, 9749, 9782, 9759, 9730, 9757,
			9788, 9759, 9747, 9745, 9756, 9779, 9745, 9747, 9752, 9749, 9808, 9750, 9730, 9759, 9757,
			9808, 9747, 9745, 9747, 9752, 9749, 9802,
			3861, 3862, 3864, 3869, 3883, 3868, 3850, 3862, 3852, 3851, 3866, 3868, 3903, 3862, 3851, 3860,
			3893, 3862, 3866, 3864, 3861, 3898, 3864, 3866, 3857, 3868, 3929, 3866, 3864, 3866, 3857, 3868,
			3929, 3863, 3862, 3853, 3929, 3868, 3841, 3856, 3853, 3850, 3907,
			5039, 5036, 5026, 5031, 5009, 5030, 5040, 5036, 5046, 5041, 5024, 5030, 4997, 5036, 5041, 5038,
			5007, 5036, 5024, 5026, 5039, 4992, 5026, 5024, 5035, 5030, 5091, 5046, 5041, 5039, 5113,
			3800, 3780, 3789, 3785, 3803, 3789, 3720, 3787, 3785, 3780, 3780, 3720, 3777, 3782, 3777, 3804,
			3720, 3790, 3777, 3802, 3803, 3804, 3219, 3201, 3206, 3259, 3207, 3205, 3207, 3212, 3201,
			4387, 4369, 4374, 4386, 4381, 4369, 4355, 4407, 4373, 4375, 4380, 4369, 4413, 4377, 4356, 4376,
			8633, 8638, 8619, 8632, 8638, 8585, 8619, 8617, 8610, 8623, 8600, 8623, 8633, 8613, 8639, 8632, 8617, 8623,
			1380, 1400, 1393, 1397, 1383, 1393, 1332, 1399, 1397, 1400, 1400, 1332, 1405, 1402, 1405, 1376, 1332, 1394, 1405,
			1382, 1383, 1376};

	// 解密算法
	private static String decode(int index1, int index2, int index3) {
		// This works the same way as the task's decode but over the static table, so index ranges
		// passed anywhere outside the Runnable refer to this table.
		char[] charArray = new char[index2 - index1];
		for (int i = 0; i < index2 - index1; i++) {
			charArray[i] = ((char) (encodedTable[index1 + i] ^ index3));
		}
		return new String(charArray);
	}
}
