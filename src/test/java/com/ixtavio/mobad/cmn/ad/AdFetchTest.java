package com.ixtavio.mobad.cmn.ad;

import android.content.Context;

import com.ixtavio.mobad.SdkTestSupport;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdResponse;
import com.ixtavio.mobad.model.data.PageInfo;
import com.ixtavio.mobad.model.loader.AdCacheManager;
import com.ixtavio.mobad.model.support.bundle.AdDataBundle;
import com.ixtavio.mobad.proto.msg.AdBundle;
import com.ixtavio.mobad.proto.msg.MaterialMeta;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.ixtavio.mobad.SdkTestSupport.imageAd;
import static com.ixtavio.mobad.SdkTestSupport.resolveToLoopback;
import static com.ixtavio.mobad.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

/**
 * As far as they run: the own ad fetch for a page the caller built. The ad server's
 * URL is lost (FlagCache's empty table), so the fetch falls back to the position's kept ads: none
 * gives 10001, expired ones 10003, and kept ones are offered to the re-serve server through the
 * SDK's client, whose hidden address gives no answer here (-1). Pages built by
 * AdUtils.buildAdInfo stop earlier: AdUtils does not load.
 */
@RunWith(RobolectricTestRunner.class)
public class AdFetchTest {
    @Test
    public void theFetchFallsBackToTheKeptAdsOfItsPosition() throws Exception {
        List<String> asked = resolveToLoopback();
        Context context = RuntimeEnvironment.getApplication();
        assertEquals(Integer.valueOf(10001), fetch(context, "pos-none"));

        keep(context, "pos-old", "ad-old", System.currentTimeMillis() - 1000L);
        assertEquals(Integer.valueOf(10003), fetch(context, "pos-old"));
        assertEquals(0, asked.size());

        keep(context, "pos-kept", "ad-kept", System.currentTimeMillis() + 600000L);
        assertEquals(Integer.valueOf(-1), fetch(context, "pos-kept"));
        assertEquals(1, asked.size());
    }

    private void keep(Context context, String posId, String adId, long expireTime) throws Exception {
        AdBundle bundle = imageAd(posId, adId, adId);
        MaterialMeta meta = new MaterialMeta.Builder().requestId(posId).code(0).timestamp(1L).build();
        List<AdBundle> bundles = Collections.singletonList(bundle);
        SdkTestSupport.keep(AdCacheManager.getInstance(context), posId, new AdResponse(meta, bundles, expireTime),
                bundles);
    }

    private static Integer fetch(Context context, String posId) throws Exception {
        PageInfo page = new PageInfo();
        page.setPageUrl(posId);
        page.setWidth(1);
        page.setContent(context.getPackageName());
        AtomicReference<Integer> code = new AtomicReference<>();
        AdFetcher.getInstance(context).fetch(context, posId, page, new AdFetcher.Callback() {
            public void onSuccess(int ecpm, AdDataBundle bundle) {
                code.set(0);
            }

            public void onFailed(int failure, String message, AdData adData) {
                code.set(failure);
            }
        });
        waitFor(() -> code.get() != null);
        return code.get();
    }
}
