package com.heytap.nearx.cloudconfig.observable;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class ObservableTest {

    /** Values reach observers, a one-shot CallbackObserver leaves after its first value, map transforms. */
    @Test
    public void emitDeliversAndCallbackObserverIsOneShot() {
        Observable<String> source = Observable.Companion.create(onNext -> { });
        final List<String> seen = new ArrayList<>();
        final List<String> once = new ArrayList<>();
        source.subscribe(v -> { seen.add(v); return Unit.INSTANCE; });
        source.subscribe(new CallbackObserver<String>(v -> { once.add(v); return Unit.INSTANCE; }, null), true);
        assertTrue(source.emit("a"));
        assertTrue(source.emit("b"));
        assertEquals(Arrays.asList("a", "b"), seen);
        assertEquals(Arrays.asList("a"), once);

        final List<Integer> lengths = new ArrayList<>();
        Observable.Companion.<String>create(onNext -> { onNext.invoke("abc"); })
                .map(String::length)
                .subscribe(n -> { lengths.add(n); return Unit.INSTANCE; });
        assertEquals(Arrays.asList(3), lengths);

        source.complete();
        assertFalse(source.emit("c"));
    }
}
