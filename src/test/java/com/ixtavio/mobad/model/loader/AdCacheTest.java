package com.ixtavio.mobad.model.loader;

import android.content.Context;

import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.MaterialMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

import static com.ixtavio.mobad.SdkTestSupport.imageAd;
import static com.ixtavio.mobad.SdkTestSupport.keep;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * The cache half: the ads of a reply kept for a position are read back whole for the
 * re-serve. The re-serve request itself stops at its hidden URL and keys.
 */
@RunWith(RobolectricTestRunner.class)
public class AdCacheTest {
    @Test
    public void keptAdsAreReadBackWhole() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdBundle first = imageAd("pos-c", "ad-1", "first");
        AdBundle second = imageAd("pos-c", "ad-2", "second");
        MaterialMeta meta = new MaterialMeta.Builder().requestId("req-1").code(0).timestamp(1L).build();
        List<AdBundle> bundles = Arrays.asList(first, second);

        AdCacheManager cache = AdCacheManager.getInstance(context);
        assertNull(cache.loadAd("pos-c"));
        keep(cache, "pos-c", new AdResponse(meta, bundles, 99999L), bundles);
        AdResponse back = cache.loadAd("pos-c");
        assertEquals(2, back.getAdList().size());
        assertEquals("ad-1", back.getAdList().get(0).adInfos.get(0).adId);
        assertEquals("ad-2", back.getAdList().get(1).adInfos.get(0).adId);
        assertEquals("req-1", back.getRequestId());
        assertEquals(99999L, back.getExpireTime());
    }
}
