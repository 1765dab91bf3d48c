/*
 * Runs one resource load per entry of a LoaderRegistry on ExecutorHolder's primary pool and
 * gathers the results into a new ResultRegistry. loadAll counts a CountDownLatch down once per
 * entry: in each task's finally block, or directly for a null entry. It then blocks the calling
 * thread for up to 30 minutes before returning the registry. After a timeout or interrupt, the
 * registry returned holds only the results stored so far.
 */
package com.ixtavio.mobad.model.net;

import android.content.Context;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.resource.loader.ResourceLoader;
import com.ixtavio.cmn.download.resource.ResourceRequest;
import com.ixtavio.cmn.download.resource.ResourceResult;
import com.ixtavio.mobad.model.api.MaterialChecker;
import com.ixtavio.mobad.model.data.LoaderRegistry;
import com.ixtavio.mobad.model.data.ResultRegistry;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * app信息加载：各项并发执行，最多等待30分钟
 */
public class AppInfoLoader implements MaterialChecker {
    private static short[] $ = {3809, 3778, 3795, 3780, 3791, 3818, 3782, 3795, 3778, 3797, 3790, 3782, 3787, 3810,
            3785, 3776, 3790, 3785, 3778, 6995, 6992, 6977, 6998, 7005, 7032, 6996, 6977, 6992, 6983, 7004, 6996, 7001};

    private Context context;

    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * context must be non-null; only its application context is kept.
     */
    public AppInfoLoader(Context context) {
        this.context = context.getApplicationContext();
    }

    /**
     * Schedules one load. A failure is logged and stores nothing for pkgName, but the latch is
     * still counted down, so loadAll does not wait out the full 30 minutes for it.
     */
    private void loadEntry(final ResultRegistry registry, final CountDownLatch latch, final String pkgName,
        final ResourceRequest registryEntry) {
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            // The task carries its own table and builder for its log tag, separate from the outer
            // class's.
            private short[] $ = {-18856, -18821, -18838, -18819, -18826, -18861, -18817, -18838, -18821, -18836,
                    -18825, -18817, -18830, -18853, -18832, -18823, -18825, -18832, -18821};

            private String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                try {
                    ResourceResult result = ResourceLoader.load(AppInfoLoader.this.context, registryEntry);
                    registry.putResult(pkgName, result);
                } catch (Exception e) {
                    Logger.debug($(0, 19, -18914), "", e);
                } finally {
                    latch.countDown();
                }
            }
        });
    }

    @Override
    public ResultRegistry loadAll(LoaderRegistry loaderRegistry) {
        // Stays null when the registry is null, its map is null or empty, or an exception is
        // thrown before the result registry is created.
        ResultRegistry resultRegistry = null;
        try {
            if (null != loaderRegistry) {
                Map<String, ResourceRequest> registries = loaderRegistry.getLoaders();
                if (null != registries && registries.size() > 0) {
                    resultRegistry = new ResultRegistry();
                    Iterator<Map.Entry<String, ResourceRequest>> entries = registries.entrySet().iterator();
                    // Sized from the entry count before iterating. Each entry must count down
                    // exactly once for await to return before the timeout.
                    final CountDownLatch latch = new CountDownLatch(registries.size());
                    while (entries.hasNext()) {
                        Map.Entry<String, ResourceRequest> entry = entries.next();
                        if (null != entry) {
                            loadEntry(resultRegistry, latch, entry.getKey(), entry.getValue());
                        } else {
                            latch.countDown();
                        }
                    }
                    // The boolean result is ignored, so a timeout returns the same way. An
                    // interrupt throws, is logged below, and the partly filled registry is
                    // returned.
                    latch.await(30, TimeUnit.MINUTES);
                }
            }
        } catch (Exception e) {
            Logger.warn($(0, 19, 3751), $(19, 32, 6965), e);
        }
        return resultRegistry;
    }
}
