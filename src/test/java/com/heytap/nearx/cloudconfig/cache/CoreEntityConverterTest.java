package com.heytap.nearx.cloudconfig.cache;

import static org.junit.Assert.assertEquals;

import com.heytap.nearx.cloudconfig.CloudConfig;
import com.heytap.nearx.cloudconfig.a.Converter;
import com.heytap.nearx.cloudconfig.anotation.FieldIndex;
import com.heytap.nearx.cloudconfig.bean.CoreEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CoreEntityConverterTest {
    public static class Item {
        @FieldIndex(index = 1)
        public String name;
        @FieldIndex(index = 2)
        public int count = -1;
        @FieldIndex(index = 3)
        public long size = 9;
    }

    private static CoreEntity row(String d1, String d2, String d3) {
        return new CoreEntity(0L, d1, d2, d3, null, null, null, null, null, null, null,
                null, null, null, null, null, null, null, null, null, null);
    }

    /** Conversion: a row becomes a String, a number, or a POJO through @FieldIndex. */
    @Test
    public void rowsConvertToValuesAndIndexedPojos() throws Exception {
        CloudConfig host = new CloudConfig(org.robolectric.RuntimeEnvironment.getApplication(),
                new com.heytap.cache.Logger(com.heytap.cache.LogLevel.ERROR, "cc"), "");
        Converter<CoreEntity, Item> toItem = CoreEntityConverter.Companion.getCoreEntityFactory()
                .createConverter(host, CoreEntity.class, Item.class);
        Item item = toItem.convert(row("banner", "7", "x"));
        assertEquals("banner", item.name);
        assertEquals(7, item.count);
        assertEquals(9, item.size);
        Converter<CoreEntity, Integer> toInt = CoreEntityConverter.Companion.getCoreEntityFactory()
                .createConverter(host, CoreEntity.class, int.class);
        assertEquals(Integer.valueOf(42), toInt.convert(row("42", null, null)));
    }
}
