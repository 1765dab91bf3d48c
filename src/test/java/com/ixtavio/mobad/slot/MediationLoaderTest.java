package com.ixtavio.mobad.slot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.ad.slot.AdController;
import com.ixtavio.mobad.ad.slot.AdFactory;
import com.ixtavio.mobad.ad.slot.LoaderFactory;
import com.ixtavio.mobad.banner.TimeoutLoader;
import com.ixtavio.mobad.service.config.StrategyManager;
import com.ixtavio.mobad.entry.ad.strategy.SequenceStrategy;
import com.ixtavio.mobad.guard.app.check.AvailabilityGuard;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * As far as it runs: the sequence loader makes one provider ad per queued strategy item, then the
 * fallback, and before the SDK's init a load is refused (error -1). With the SDK up, trying the providers stops
 * at AdService.isTypeEnabled, whose log text comes from an empty hidden string table.
 */
@RunWith(RobolectricTestRunner.class)
public class MediationLoaderTest {
    @Test
    public void loaderMakesProvidersInStrategyOrderAndRefusesBeforeInit() {
        final List<String> events = new ArrayList<>();
        AdFactory<AdEntity2> factory = (item, controller) -> {
            events.add("create " + item.type);
            return new TimeoutLoader(null) {
                @Override
                protected boolean doLoad(String url) {
                    return true;
                }
            };
        };
        AdController<AdEntity2> loader = LoaderFactory.createLoader("pos1", new SequenceStrategy(3000),
                new ArrayList<>(Arrays.asList(new StrategyManager.StrategyItem(2, "c2", 100, 1000, 0, 0),
                        new StrategyManager.StrategyItem(3, "c3", 0, 1000, 0, 0))),
                new StrategyManager.StrategyItem(1, "pos1", 100, 1000, 0, 0), 3000, factory,
                new AvailabilityGuard(RuntimeEnvironment.getApplication()), new AdEntity2.AdEvents() {
                    public void onSuccess() { events.add("success"); }
                    public void onFailed(int code, String message) { events.add("failed " + code); }
                    public void onDismiss() { events.add("dismiss"); }
                });
        loader.loadUrl("space1");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertEquals("[create 2, create 1, failed -1]", events.toString());
    }
}
