package com.heytap.httpdns;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import com.heytap.cache.LogLevel;
import com.heytap.cache.Logger;
import com.heytap.common.core.device.DeviceInfo;
import com.heytap.httpdns.allnet.AllnetConfig;
import com.heytap.httpdns.dnsList.DnsRecord;
import com.heytap.httpdns.env.HttpDnsConfig;
import com.heytap.httpdns.env.NetConfig;
import com.heytap.nearx.taphttp.core.HeyCenter;
import com.heytap.server.HttpDnsServer;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Executors;
import okhttp3.httpdns.IpInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsServiceTest {

    @Test
    public void refreshLookupAndConnectResultsOfAWhiteListedHost() throws Exception {
        HttpDnsServer server = new HttpDnsServer().start();
        try {
            String host = "api.example.test";
            server.put(host, "unit-a", Arrays.asList("10.0.0.1", "10.0.0.2"));
            Context context = RuntimeEnvironment.getApplication();
            SharedPreferences prefs = context.getSharedPreferences("httpdns", 0);
            HeyCenter center = new HeyCenter(context, new Logger(LogLevel.DEBUG, "net"));
            center.regComponent(DeviceInfo.class, new DeviceInfo(context));
            HttpDnsService service = new HttpDnsService(center, new NetConfig("app", server.url()),
                    new HttpDnsConfig(true, "CN", "app", "1", "ch", true, "prod"), new AllnetConfig(false, "", "", "", ""),
                    new DnsStorage(prefs), prefs, null, Executors.newSingleThreadExecutor());

            assertFalse(service.isWhiteListed(host));
            service.recordDomain(host);
            assertEquals(1, service.lookupType(host));
            assertTrue(service.refreshHost(host, true));
            assertEquals("unit-a", service.getDomainUnit(host));
            Map<String, String> headers = service.buildRequestHeaders("https://" + host + "/path");
            assertTrue(headers.containsValue("unit-a"));
            assertEquals(2, center.getLookupInterceptors().size());

            assertEquals(2, service.getDnsResolver().resolve(new DnsRecord(host, null)).getSecond().size());
            service.onConnectResult(host, null, "10.0.0.1", false, "refused");
            for (IpInfo info : service.getDnsResolver().getAddressInfo(host).getIpList()) {
                assertEquals(info.getIp().equals("10.0.0.1") && info.getPort() == 80, info.isFailedRecently());
            }
            assertEquals(1, server.asked().size());
        } finally {
            server.stop();
        }
    }
}
