package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.ixtavio.cmn.biz.ststrategy.cache.StConfigCache;
import com.ixtavio.cmn.biz.ststrategy.cache.StrategyConfigParser;
import com.ixtavio.cmn.biz.ststrategy.entity.STConfigEntity;
import com.ixtavio.cmn.biz.ststrategy.update.StConfigUpdater;
import com.ixtavio.cmn.func.net.http.HttpResponse;

import java.io.ByteArrayInputStream;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * As far as it runs: the config cache stores, reloads and replaces a config by its rule
 * list, and the updater hands out the cached entity. (updateConfig stops at its empty string table.)
 */
@RunWith(RobolectricTestRunner.class)
public class StrategyConfigTest {

    private static JSONObject config(String rule) throws Exception {
        return new JSONObject("{\"d\":{\"m\":[{\"r\":\"" + rule + "\"}]}}");
    }

    @Test
    public void cacheStoresConfigAndReplacesItOnlyWhenRulesChange() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertFalse(StConfigCache.configFileExists(app));
        assertTrue(StConfigCache.updateConfig(app, config("a")));
        assertTrue(StConfigCache.configFileExists(app));
        assertEquals(config("a").toString(), StConfigCache.readConfigFile(app).toString());
        STConfigEntity entity = new StConfigUpdater(app).getConfigEntity();
        assertNotNull(entity);
        assertSame(entity, StConfigCache.getCachedConfig());

        assertFalse(StConfigCache.updateConfig(app, config("a")));
        assertFalse(StConfigCache.updateConfig(app, new JSONObject()));
        assertTrue(StConfigCache.updateConfig(app, config("b")));
        assertEquals(config("b").toString(), StConfigCache.readConfigFile(app).toString());
    }

    @Test
    public void parserAndResponseReaderRejectBadInput() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        assertNotNull(StrategyConfigParser.parseConfig(new JSONObject()));
        assertNull(StrategyConfigParser.parseConfig(null));
        assertNull(StrategyConfigParser.loadConfig(app));
        HttpResponse notJson = new HttpResponse.Builder().code(200)
                .body(new ByteArrayInputStream("not json".getBytes("UTF-8"))).build();
        assertNull(StConfigCache.parseConfigStream(app, notJson));
        HttpResponse noCode = new HttpResponse.Builder().code(200)
                .body(new ByteArrayInputStream("{}".getBytes("UTF-8"))).build();
        assertNull(StConfigCache.parseConfigStream(app, noCode));
    }
}
