package com.heytap.ipswitcher;

import static org.junit.Assert.assertEquals;

import com.heytap.cache.dns.DnsRequest;
import com.heytap.cache.dns.DnsResult;
import com.heytap.cache.interceptor.Interceptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.httpdns.IpInfo;

@RunWith(RobolectricTestRunner.class)
public class HttpDnsResolverTest {

    private static IpInfo ip(String ip) throws Exception {
        IpInfo info = new IpInfo("a.test", 1, 60, "wifi", ip, 80, 0, null, 0, 0, null, 0, null, null);
        info.setInetAddressList(new CopyOnWriteArrayList<>(Collections.singletonList(InetAddress.getByName(ip))));
        return info;
    }

    private static DnsResult resolve(HttpDnsResolver resolver, final List<IpInfo> ips) throws Exception {
        return resolver.intercept(new Interceptor.Chain() {
            public DnsRequest request() { return new DnsRequest("a.test"); }
            public DnsResult proceed(DnsRequest r) { return new DnsResult(new ArrayList<>(ips), 0, null); }
        });
    }

    /** IPs are ordered by the settings, copied with their addresses; misses give ttl 120. */
    @Test
    public void interceptOrdersAndFiltersTheChainResult() throws Exception {
        Map<String, String> strategies = new HashMap<>();
        strategies.put("a.test", "any");
        final List<String> events = new ArrayList<>();
        DnsSettings settings = new DnsSettings(strategies, Arrays.asList("10.0.0.2"), (event, params) -> events.add(event));
        HttpDnsResolver resolver = new HttpDnsResolver(settings, null);

        DnsResult result = resolve(resolver, Arrays.asList(ip("10.0.0.1"), ip("10.0.0.2")));
        assertEquals(100, result.getTtl());
        assertEquals("10.0.0.2", result.getIpInfos().get(0).getIp());
        assertEquals(InetAddress.getByName("10.0.0.2"), result.getIpInfos().get(0).getInetAddress());
        assertEquals(2, result.getIpInfos().size());

        assertEquals(120, resolve(resolver, Collections.<IpInfo>emptyList()).getTtl());
        assertEquals(1, events.size());
        assertEquals(120, resolve(new HttpDnsResolver(new DnsSettings(new HashMap<String, String>(), Collections.<String>emptyList(), null), null),
                Arrays.asList(ip("10.0.0.1"))).getTtl());
    }
}
