package com.ixtavio.mobad.service.config;

import android.content.Context;
import android.os.Bundle;

import com.ixtavio.mobad.proto.AdRule;
import com.ixtavio.mobad.proto.AdSlotConfig;
import com.ixtavio.mobad.provider.strategy.PosInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import static com.ixtavio.mobad.SdkTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The strategy's local cache: a strategy the server sent is stored by the fetcher and read
 * back at the next start, the slot config without its rules and each rule as its own entry. The
 * network fetch itself stops at the strategy URL (an empty encoded table in StrategyManager).
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyCacheTest {
    @Test
    public void aFetchedStrategyIsStoredAndReadBackPerRule() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        AdRule splash = new AdRule.AdRuleBuilder().setName("pos-splash").setEnabled(true).setTimeout(4000L).build();
        AdRule banner = new AdRule.AdRuleBuilder().setName("pos-banner").setEnabled(false).setTimeout(2000L).build();
        AdSlotConfig config = new AdSlotConfig.AdSlotConfigBuilder().setName("strategy-7").setVersion(300L)
                .setStartTime(1234L).setLocation(new com.ixtavio.mobad.proto.ConfigInfo.ConfigInfoBuilder().setEnabled(true).build()).setRules(new ArrayList<>(Arrays.asList(splash, banner))).build();

        StrategyFetcher fetcher = new StrategyFetcher(context, "30001", context.getPackageName());
        AtomicReference<Object> missing = new AtomicReference<>();
        fetcher.loadAppInfo(callback(missing));
        waitFor(() -> missing.get() != null);
        assertEquals("failure", missing.get());

        fetcher.fetchAppInfo(config, 5678L);
        AtomicReference<Object> app = new AtomicReference<>();
        AtomicReference<Bundle> rules = new AtomicReference<>();
        waitFor(() -> {
            StrategyFetcher next = new StrategyFetcher(context, "30001", context.getPackageName());
            next.loadAppInfo(callback(app));
            next.loadStrategies(new StrategyFetcher.BundleCallback() {
                public void onFailure() {
                }

                public void onSuccess(Bundle bundle) {
                    rules.set(bundle);
                }
            });
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            return app.get() instanceof AdSlotConfig && rules.get() != null;
        });
        AdSlotConfig stored = (AdSlotConfig) app.get();
        assertEquals("strategy-7", stored.name);
        assertTrue(stored.rules.isEmpty());
        Bundle bundle = rules.get();
        assertEquals(2, bundle.size());
        PosInfo info = bundle.getParcelable("pos-splash");
        assertEquals(1234L, info.requestTime);
        AdRule splashBack = AdRule.ADAPTER.decode(info.data);
        assertEquals(Arrays.asList("pos-splash", true, 4000L), Arrays.asList(splashBack.name, splashBack.enabled, splashBack.timeout));
        AdRule bannerBack = AdRule.ADAPTER.decode(((PosInfo) bundle.getParcelable("pos-banner")).data);
        assertEquals(Arrays.asList("pos-banner", false, 2000L), Arrays.asList(bannerBack.name, bannerBack.enabled, bannerBack.timeout));
    }

    private static StrategyFetcher.AppInfoCallback callback(AtomicReference<Object> result) {
        return new StrategyFetcher.AppInfoCallback() {
            public void onFailure() {
                result.set("failure");
            }

            public void onSuccess(AdSlotConfig adSlotConfig, long cacheTime) {
                result.set(cacheTime == 5678L ? adSlotConfig : "time " + cacheTime);
            }
        };
    }
}
