package com.heytap.nearx.protobuff.wire.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    /** Builder lists take additions; message lists are immutable copies. */
    @Test
    public void builderListsGrowAndMessageListsAreFrozen() {
        List<String> builderList = Lists.emptyUnmodifiableList();
        builderList.add("x");
        assertEquals(Arrays.asList("x"), builderList);

        List<String> source = new ArrayList<>(Arrays.asList("a", "b"));
        List<String> copy = Lists.copyUnmodifiable("f", source);
        assertNotSame(source, copy);
        List<String> frozen = Lists.unmodifiableView("f", copy);
        copy.add("c");
        assertEquals(Arrays.asList("a", "b"), frozen);
        try {
            frozen.add("d");
            fail();
        } catch (UnsupportedOperationException expected) {
        }
        Lists.checkElementsNotNull(frozen);
    }
}
