package com.heytap.nearx.cloudconfig.parameter;

import static org.junit.Assert.assertEquals;

import com.heytap.nearx.cloudconfig.bean.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ParameterHandlerTest {

    /** Query, query-map, header-map and body arguments land in the request parameters. */
    @Test
    public void handlersFillRequestParams() throws Exception {
        Method method = Object.class.getMethod("toString");
        RequestParams params = new RequestParams("cfg", null, null, String.class);
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("a", 1);
        map.put("b", "two");
        new ParameterHandler.QueryMap<Object>(method, 0).apply(params, map);
        new ParameterHandler.HeaderMap<Object>(method, 0).apply(params, map);
        new ParameterHandler.Query<Integer>(method, 1, "c").apply(params, 3);
        new ParameterHandler.Body(method, 2).apply(params, "payload");
        assertEquals("1", params.queryParams().get("a"));
        assertEquals("two", params.queryParams().get("b"));
        assertEquals("3", params.queryParams().get("c"));
        assertEquals(2, params.headers().size());
        assertEquals("payload", params.body());
    }
}
