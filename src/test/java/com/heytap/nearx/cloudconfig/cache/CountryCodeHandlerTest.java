package com.heytap.nearx.cloudconfig.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.cache.LogLevel;
import com.heytap.cache.Logger;
import com.heytap.nearx.cloudconfig.CloudConfig;
import com.heytap.nearx.cloudconfig.annotation.CountryCode;
import com.heytap.nearx.cloudconfig.anotation.ParameterHandlerFactory;
import com.heytap.nearx.cloudconfig.bean.RequestParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class CountryCodeHandlerTest {
    interface Api {
        String query(@CountryCode(fieldName = "cc") String country);
    }

    private static String apply(CloudConfig config, String value) throws Exception {
        Method method = Api.class.getDeclaredMethod("query", String.class);
        Annotation annotation = method.getParameterAnnotations()[0][0];
        ParameterHandlerFactory factory = CountryCodeHandler.Companion.getCountryCodeFactory();
        assertTrue(factory.matches(annotation));
        RequestParams params = new RequestParams("cfg", null, null, Object.class);
        factory.<String>create(config, method, 0, String.class, method.getParameterAnnotations()[0], annotation)
                .apply(params, value);
        return params.queryMap().get("cc");
    }

    /** Country code: the argument, else the app's code, else the device locale, upper-cased. */
    @Test
    @Config(qualifiers = "fr-rCA")
    public void countryCodeComesFromArgumentAppOrLocale() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Logger logger = new Logger(LogLevel.ERROR, "cc");
        assertEquals("JP", apply(new CloudConfig(app, logger, "de"), "jp"));
        assertEquals("DE", apply(new CloudConfig(app, logger, "de"), null));
        assertEquals("CA", apply(new CloudConfig(app, logger, ""), ""));
    }
}
