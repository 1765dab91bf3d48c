package com.bykv.vk.component.ttvideo.mediakit.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Hosts resolved for the media preload land in the cache the engine reads. */
@RunWith(RobolectricTestRunner.class)
public class HostPreloadTest {
    private final List<Message> results = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message message) {
            results.add(Message.obtain(message));
        }
    };

    @After
    public void tearDown() {
        CacheManager.getInstance().clear();
        PreloadManager.sizeLimit = 0;
        PreloadManager.loadTimeout = 0;
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.nanoTime() + 10_000_000_000L;
        while (!done.getAsBoolean() && System.nanoTime() < end) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void resolvedHostIsCachedAndReported() throws Exception {
        SingleHostResolver resolver = new SingleHostResolver("localhost", handler);
        long before = System.currentTimeMillis();
        resolver.start();
        await(() -> !results.isEmpty());
        Message message = results.get(0);
        assertEquals(3, message.what);
        CacheEntry entry = (CacheEntry) message.obj;
        assertEquals(resolver.tag, entry.loader);
        assertTrue(entry.value.contains("127.0.0.1"));
        assertTrue(entry.expireTime >= before + PreloadManager.intervalSeconds * 1000L);
        assertEquals(entry.value, CacheManager.getInstance().getEntry("localhost").value);
    }

    @Test
    public void unresolvableHostsAreReportedAndSkipped() throws Exception {
        new SingleHostResolver("[bad", handler).start();
        await(() -> !results.isEmpty());
        assertEquals(2, results.get(0).what);
        assertNull(((CacheEntry) results.get(0).obj).value);
        assertNull(CacheManager.getInstance().getEntry("[bad"));

        new MultiHostResolver(new String[]{"[bad", "", "localhost"}, handler).resolveAsync();
        await(() -> CacheManager.getInstance().getEntry("localhost") != null);
        assertNull(CacheManager.getInstance().getEntry("[bad"));
    }

    @Test
    public void validHigherModeEntryIsKeptAgainstModeZeroWhenSizeLimitIsOn() {
        CacheManager cache = CacheManager.getInstance();
        long later = System.currentTimeMillis() + 60_000;
        cache.put("h", new CacheEntry(2, "h", "10.0.0.2", later, "a"));
        cache.put("h", new CacheEntry(0, "h", "10.0.0.1", later, "b"));
        assertEquals("10.0.0.1", cache.getEntry("h").value);

        PreloadManager.sizeLimit = 1;
        cache.put("h", new CacheEntry(2, "h", "10.0.0.2", later, "a"));
        cache.put("h", new CacheEntry(0, "h", "10.0.0.1", later, "b"));
        assertEquals("10.0.0.2", cache.getEntry("h").value);

        cache.put("e", new CacheEntry(2, "e", "10.0.0.2", System.currentTimeMillis() - 1, "a"));
        cache.put("e", new CacheEntry(0, "e", "10.0.0.1", later, "b"));
        assertNotNull(cache.getEntry("e"));
        assertEquals("10.0.0.1", cache.getEntry("e").value);
    }

    @Test
    public void backupAddressesAreAppendedOnceHoweverOftenTheEntryIsRead() throws Exception {
        CacheManager cache = CacheManager.getInstance();
        cache.put("b", new CacheEntry(0, "b", "10.0.0.1", System.currentTimeMillis() + 60_000, "a"));
        // No public call fills the backup cache, so the test seeds it directly.
        java.lang.reflect.Field field = CacheManager.class.getDeclaredField("backupCache");
        field.setAccessible(true);
        java.util.Map<String, CacheEntry> backups = (java.util.Map<String, CacheEntry>) field.get(cache);
        backups.put("b", new CacheEntry(0, "b", "10.0.0.9", 0, "backup"));
        PreloadManager.loadTimeout = 1;

        String first = cache.getEntry("b").value;
        assertTrue(first.startsWith("10.0.0.1") && first.endsWith("10.0.0.9"));
        assertEquals(first, cache.getEntry("b").value);
        backups.clear();
    }
}
