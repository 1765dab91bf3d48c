/*
 * Preloads the materials for a set of SignatureInfo entries and returns true only when every one
 * of them is ready. When infoData has mode 1 or 2, preload removes entries with a repeated package
 * name, hands the rest to ResourceCache.prefetchAll, and blocks on a latch until onAllDone fires
 * or 30 seconds pass. Any other case builds one ResourceRequest per entry, keyed by
 * KeyCodec.encode of the package name, sends the registry to the checker, and compares the results
 * key by key. Both paths forward each item's outcome to an optional ReportCollector as code 1, 2
 * or 3. Exceptions are logged and end as false.
 */
package com.ixtavio.mobad.model.loader;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.func.net.http.HttpRequest;
import com.ixtavio.cmn.download.resource.ResourceRequest;
import com.ixtavio.cmn.download.resource.ResourceResult;
import com.ixtavio.mobad.cache.ResourceCache;
import com.ixtavio.mobad.model.api.MaterialChecker;
import com.ixtavio.mobad.model.net.AppInfoLoader;
import com.ixtavio.mobad.model.data.CustomInfoData;
import com.ixtavio.mobad.model.data.LoaderRegistry;
import com.ixtavio.mobad.model.data.ResultRegistry;
import com.ixtavio.mobad.model.data.SignatureInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class MaterialPreloader implements Preloader {
    private static short[] $ = {4409, 4411, 4394, 9022, 8989, 8972, 8987, 8976, 9013, 8985, 8972, 8989, 8970, 8977,
            8985, 8980, 9004, 8985, 8971, 8979, 5099, 5064, 5081, 5070, 5061, 5088, 5068, 5081, 5064, 5087, 5060, 5068,
            5057, 5113, 5068, 5086, 5062, 5500, 5495, 5487, 5494, 5492, 5495, 5497, 5500, 5450, 5501, 5483, 5480, 5495,
            5494, 5483, 5501, 5432, 5502, 5497, 5489, 5492, 5413, 3329, 3330, 3347, 3332, 3343, 7456, 7427, 7442, 7429,
            7438, 7467, 7431, 7442, 7427, 7444, 7439, 7431, 7434, 7474, 7431, 7445, 7437, 7281, 7250, 7235, 7252, 7263,
            7290, 7254, 7235, 7250, 7237, 7262, 7254, 7259, 7267, 7254, 7236, 7260, 4585, 4554, 4571, 4556, 4551, 4578,
            4558, 4571, 4554, 4573, 4550, 4558, 4547, 4603, 4558, 4572, 4548, 1864, 1867, 1882, 1869, 1862, 1891, 1871,
            1882, 1867, 1884, 1863, 1871, 1858};

    private Context context;
    private MaterialChecker checker;

    /**
     * Rebuilds a string by XOR-ing each table entry from start (inclusive) to end (exclusive) with
     * key. The log tags, log messages and HTTP mode below come from it.
     */
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public MaterialPreloader(Context context) {
        this.context = context;
        // The checker is fixed here as an AppInfoLoader. Only the non-cache path of preload uses
        // it.
        checker = new AppInfoLoader(context);
    }

    /**
     * The package name becomes the HTTP URL, and the signature and app name are copied with
     * priority 0. A builder exception is logged and null is returned.
     */
    private ResourceRequest toRequest(SignatureInfo sig) {
        ResourceRequest request = null;
        try {
            HttpRequest httpRequest = new HttpRequest.Builder().setMode($(0, 3, 4478))
                    .setUrl(sig.getPackageName())
                    .build();
            request = new ResourceRequest.Builder().setRequest(httpRequest)
                    .setSignature(sig.getSignature())
                    .setAppName(sig.getAppName())
                    .setPriority(0).build();

        } catch (Exception e) {
            Logger.error($(3, 20, 9080), "", e);
        }
        return request;
    }

    /**
     * Maps cache result codes to report codes: 0 gives 1, 1 gives 2, and 2 or 3 give 3. Any other
     * code, or a null collector, reports nothing.
     */
    private void notifyResult(String url, int code, ReportCollector collector) {
        if (collector == null) {
            return;
        }
        switch (code) {
            case 0:
                collector.dispatchCode(url, 1);
                break;
            case 1:
                collector.dispatchCode(url, 2);
                break;
            case 2:
            case 3:
                collector.dispatchCode(url, 3);
                break;
        }
    }

    /**
     * Returns true only if each request key has a successful result under the same key. For
     * example, 3 requests with 2 successes leave resCount at 2, which is not 3, so the result is
     * false. Each success reports code 1 for its URL and each failure reports code 3. A result
     * that is missing counts as a failure and is logged as null.
     */
    private boolean allMaterialsReady(LoaderRegistry mainInfos, ResultRegistry resultInfos, ReportCollector collector) {
        boolean ok = false;
        if (mainInfos == null || resultInfos == null) {
            return ok;
        }
        try {
            Map<String, ResourceRequest> mainMap = mainInfos.getLoaders();
            Map<String, ResourceResult> res = resultInfos.getResults();
            // A null or empty map on either side gives false before any codes are reported.
            if (mainMap == null || mainMap.size() <= 0
                    || res == null || res.size() <= 0) {
                return ok;
            }

            Iterator<String> iterator = mainMap.keySet().iterator();
            int resCount = 0;
            while (iterator.hasNext()) {
                String key = iterator.next();
                // A skipped empty key still counts in mainMap.size() but never in resCount, so its
                // presence forces false.
                if (StringUtils.isEmpty(key)) {
                    continue;
                }
                ResourceRequest request = mainMap.get(key);
                ResourceResult result = res.get(key);
                if (result != null && result.success) {
                    if (collector != null && request != null && request.request != null) {
                        collector.dispatchCode(request.request.url, 1);
                    }
                    resCount++;
                } else {
                    if (collector != null && request != null && request.request != null) {
                        collector.dispatchCode(request.request.url, 3);
                    }
                    Logger.warn($(20, 37, 5037), $(37, 59, 5400), result);
                }
            }
            if (mainMap.size() == resCount) {
                ok = true;
            }
        } catch (Exception e) {
            Logger.error($(20, 37, 5037), "", e);
        }
        return ok;
    }

    /**
     * The first entry with a given package name wins. finger decides whether its signature or an
     * empty string goes to the cache.
     */
    private boolean downloadAndWait(Set<SignatureInfo> pkgList, final ReportCollector reportCollector, boolean finger) {
        List<ResourceCache.Resource> pkgset = new ArrayList<>();
        Set<String> setPkg = new HashSet<>();
        for (SignatureInfo info : pkgList) {
            if (!setPkg.contains(info.getPackageName())) {
                setPkg.add(info.getPackageName());
                pkgset.add(new ResourceCache.Resource(info.getPackageName(), finger ? info.getSignature() : ""));
            }
        }
        // With nothing to fetch there is nothing to wait for, so this counts as success.
        if (setPkg.size() <= 0) {
            return true;
        }
        // The callbacks may run on other threads, so the success count is atomic. The latch is
        // released once, by onAllDone.
        final AtomicInteger successCount = new AtomicInteger(0);
        final CountDownLatch latch = new CountDownLatch(1);
        ResourceCache.getInstance().prefetchAll(pkgset, new ResourceCache.Callback2() {
            private short[] $ = {7554, 7553, 7567, 7562, 7636, 4138, 9192, 9163, 9178, 9165, 9158, 9187, 9167,
                    9178, 9163, 9180, 9159, 9167, 9154, 9210, 9167, 9181, 9157};

            private String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onItemStart(String tag) {
            }

            @Override
            public void onItemResult(String url, int code) {
                String msg = $(0, 5, 7662) + url + $(5, 6, 4102) + code;
                Logger.debug($(6, 23, 9134), msg);
                // Cache codes 0 and 1 count as success. Codes 2 and 3 are still reported, but as
                // failures.
                if (code == 1
                        || code == 0) {
                    successCount.incrementAndGet();
                }

                notifyResult(url, code, reportCollector);
            }

            @Override
            public void onAllDone() {
                latch.countDown();
            }
        });

        try {
            // A timeout is not treated as an error. After 30 seconds the count collected so far
            // decides the result. For example, 3 unique packages with 2 successes return false.
            latch.await(30, TimeUnit.SECONDS);
            if (successCount.get() != setPkg.size()) {
                return false;
            }
        } catch (Exception e) {
            // The await can be interrupted, and any exception here is logged and returns false.
            String msg = $(59, 64, 3431) + e;
            Logger.debug($(64, 81, 7526), msg);
            return false;
        }

        return true;
    }

    /**
     * Returns null when the input is null or empty, or when no entry has a package name. Entries
     * with the same package name share one encoded key, so the last of them wins.
     */
    private LoaderRegistry buildResult(Set<SignatureInfo> appList) {
        LoaderRegistry mainRequest = null;
        if (appList != null && appList.size() > 0) {
            ConcurrentHashMap<String, ResourceRequest> requests = new ConcurrentHashMap<>();
            try {
                for (SignatureInfo sig : appList) {
                    if (sig != null && !StringUtils.isEmpty(sig.getPackageName())) {
                        String realkey = com.ixtavio.cmn.codec.KeyCodec.encode(sig.getPackageName());
                        ResourceRequest request = toRequest(sig);
                        // ConcurrentHashMap rejects null keys and values. A null from toRequest or
                        // KeyCodec.encode makes put throw, so the catch below logs it, buildResult
                        // returns null, and preload returns false.
                        requests.put(realkey, request);
                    }
                }
                if (requests.size() > 0) {
                    mainRequest = new LoaderRegistry();
                    mainRequest.setLoaders(requests);
                }
            } catch (Exception e) {
                Logger.error($(81, 98, 7223), "", e);
            }
        }
        return mainRequest;
    }

    /**
     * Same as the three-argument form with no collector and no infoData, so the checker path is
     * always taken.
     */
    public boolean preload(Set<SignatureInfo> pkgList) {
        return preload(pkgList, null);
    }

    @Override
    public boolean preload(Set<SignatureInfo> pkgList, ReportCollector reportCollector) {
        return preload(pkgList, reportCollector, null);
    }

    @Override
    public boolean preload(Set<SignatureInfo> pkgList, ReportCollector reportCollector, CustomInfoData infoData) {
        boolean isPreloadOk = false;
        // A null or empty set returns false without reporting anything.
        if (pkgList != null && pkgList.size() > 0) {
            try {
                // Mode 1 sends signatures to the cache and mode 2 does not. A null infoData or any
                // other mode falls through to the checker path.
                if (infoData != null && (infoData.getMode() == 1
                        || infoData.getMode() == 2)) {
                    // This result comes straight from the cache wait, and allMaterialsReady is not
                    // used for it.
                    return downloadAndWait(pkgList, reportCollector, (infoData.getMode() == 1) ? true : false);
                }
                LoaderRegistry cats = buildResult(pkgList);
                if (cats != null) {
                    ResultRegistry reg = checker.loadAll(cats);
                    isPreloadOk = allMaterialsReady(cats, reg, reportCollector);
                }
            } catch (Exception e) {
                Logger.error($(98, 115, 4527), $(115, 128, 1838), e);
            }
        }
        return isPreloadOk;
    }
}
