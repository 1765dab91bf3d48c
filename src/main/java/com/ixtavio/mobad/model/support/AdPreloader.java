/*
 * Starts a background preload of ad material for the first source in an AdInfo2 whose package is
 * not already installed, and reports whether ad data holds an item with status 1. preloadAds hands
 * the source list to the primary executor. The task there skips installed packages, and for the
 * first package that is not installed it either runs a MaterialPreloader or logs a skip, then
 * stops. A static concurrent map of running preloads is shared across these tasks. It caps them at
 * two and keeps the same package from being preloaded twice at once.
 */
package com.ixtavio.mobad.model.support;

import android.content.Context;
import android.text.TextUtils;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.sys.net.NetworkUtils;
import com.ixtavio.cmn.storage.FileUtil2;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.pkg.PackageTool;
import com.ixtavio.cmn.pkg.SignTool;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.SignatureInfo;
import com.ixtavio.mobad.model.loader.MaterialPreloader;
import com.ixtavio.mobad.proto.msg.AdInfo2;
import com.ixtavio.mobad.proto.msg.AdSource;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 广告预加载器.
 */
public class AdPreloader {

    /**
     * Running preloads, keyed by SignTool.sign of the package name; an entry is added just before
     * MaterialPreloader.preload and removed after it returns, so size() counts preloads in
     * progress across executor tasks.
     */
    private static Map<String, SignatureInfo> pendingAds = new ConcurrentHashMap<String, SignatureInfo>();

    /**
     * 预加载.
     */
    public static void preloadAds(final Context context, AdInfo2 adInfo) {
        final List<AdSource> ads = adInfo.sources;
        // A null or empty source list schedules no task at all.
        if (null != ads && ads.size() > 0) {
            // The work runs on the shared primary executor, not on the caller's thread.
            ExecutorHolder.executeOnPrimary(new Runnable() {
                private final short[] encoded = {};

                // 按区间异或解码字符串
                private String decode(int start, int end, int key) {
                    // The result has end - start chars, each the short at encoded[start + i] XORed
                    // with key and narrowed to a 16-bit char.
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (encoded[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void run() {
                    // 只处理第一个
                    for (AdSource ad : ads) {
                        // 不管预下载成功与否，都马上跳出循环，等待下一次预下载动作
                        if (!TextUtils.isEmpty(PackageTool.queryInstalled(context, ad.packageName, ad.signature))) {
                            continue;
                        }
                        // 计算签名值
                        String sign = SignTool.sign(ad.packageName);
                        String message = decode(0, 26, -18849) + pendingAds.size();
                        String tag = decode(26, 41, -22596);
                        LogTool.debug(tag, message);
                        // A preload starts only if fewer than two are running, this package is not
                        // among them, the network is up and more than 2*1024*1024*1024L =
                        // 2147483648 bytes of external storage are free; the L suffix keeps the
                        // product in long, where int would overflow.
                        if (pendingAds.size() < 2 && !pendingAds.containsKey(sign)
                                && NetworkUtils.isNetworkAvailable(context)
                                && FileUtil2.getAvailableExternalStorageSize() > 2*1024*1024*1024L) {
                            LogTool.debug(tag, decode(41, 92, -19401) + ad.toString());
                            // MaterialPreloader takes a set, and here it holds just this one
                            // source.
                            Set<SignatureInfo> signatures = new HashSet<SignatureInfo>();
                            SignatureInfo info = new SignatureInfo();
                            info.setPackageName(ad.packageName);
                            info.setSignature(ad.signature);
                            info.setAppName(PackageTool.getAppName(context, ad.packageName));
                            signatures.add(info);
                            // The entry is registered before the preload runs so that other tasks
                            // already count it.
                            pendingAds.put(sign, info);
                            MaterialPreloader preloader = new MaterialPreloader(context);
                            // preload runs synchronously on this executor thread, and its result
                            // is only logged.
                            boolean result = preloader.preload(signatures);
                            LogTool.debug(tag, decode(92, 120, -23036) + ad.toString() + decode(120, 128, -24830) + result);
                            // Removing the entry frees a slot and lets a later task preload this
                            // package again.
                            pendingAds.remove(sign);
                        } else {
                            LogTool.debug(tag, decode(128, 161, -18303));
                        }
                        // Whether preloaded or skipped, the first source that is not installed
                        // ends the loop.
                        break;
                    }
                }
            });
        }
    }

    private static short[] encoded = {};

    // 按区间异或解码字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encoded[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * 判断广告数据中是否存在状态为 1 的条目.
     */
    public static final boolean hasReadyItem(Context context, AdData adData) {
        // Any exception while reading items is logged and the method falls through to false.
        try {
            if (null != context && null != adData) {
                List<AdItemData> items = adData.getAdItemList();
                if (null != items && items.size() > 0) {
                    // It returns true at the first item with status 1; a null context, null data
                    // or an empty list gives false.
                    for (int i = 0; i < items.size(); i++) {
                        AdItemData item = items.get(i);
                        if (1 == item.getStatus()) {
                            return true;
                        }
                    }
                }
            }
        } catch (Exception e) {
            LogTool.error(decode(0, 15, 2165), "", e);
        }
        return false;
    }
}
