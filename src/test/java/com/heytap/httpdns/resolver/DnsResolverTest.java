package com.heytap.httpdns.resolver;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import com.heytap.cache.LogLevel;
import com.heytap.cache.Logger;
import com.heytap.common.core.device.DeviceInfo;
import com.heytap.httpdns.DnsStorage;
import com.heytap.httpdns.HttpDnsEvents;
import com.heytap.httpdns.dnsList.DnsRecord;
import com.heytap.httpdns.env.EnvInfo;
import com.heytap.httpdns.env.HttpDnsConfig;
import com.heytap.httpdns.env.NetConfig;
import com.heytap.httpdns.serverHost.ServerHostExecutor;
import com.heytap.httpdns.serverHost.ServerHostManager;
import com.heytap.httpdns.serverHost.ServerHostSelector;
import com.heytap.server.HttpDnsServer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Executors;
import kotlin.Pair;
import okhttp3.httpdns.IpInfo;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DnsResolverTest {

    @Test
    public void resolveFetchesTheUnitAndAddressesOnceThenServesTheCache() throws Exception {
        HttpDnsServer server = new HttpDnsServer().start();
        try {
            server.put("api.example.test", "unit-a", Arrays.asList("10.0.0.2", "10.0.0.1"));
            Context context = RuntimeEnvironment.getApplication();
            Logger logger = new Logger(LogLevel.DEBUG, "dns");
            NetConfig net = new NetConfig("app", server.url());
            EnvInfo env = new EnvInfo(context, logger, context.getSharedPreferences("dns", 0), new DeviceInfo(context),
                    Executors.newSingleThreadExecutor());
            HttpDnsConfig config = new HttpDnsConfig(true, "CN", "app", "1", "ch", true, "prod");
            DnsStorage storage = new DnsStorage(context.getSharedPreferences("dns", 0));
            ServerHostSelector selector = ServerHostSelector.Companion.create(net,
                    new ServerHostManager(net, config, env, storage, null));
            DnsResolver resolver = new DnsResolver(net, config, env, storage,
                    new ServerHostExecutor(net, logger, null, selector), null);

            Pair<String, List<IpInfo>> first = resolver.resolve(new DnsRecord("api.example.test", 443));
            assertEquals("unit-a", first.getFirst());
            List<String> ips = new ArrayList<>();
            for (IpInfo info : first.getSecond()) {
                ips.add(info.getInetAddress().getHostAddress());
            }
            assertEquals(2, ips.size());
            assertEquals(Arrays.asList("10.0.0.2", "10.0.0.1"), HttpDnsEvents.INSTANCE.latest("api.example.test"));

            Pair<String, List<IpInfo>> again = resolver.resolve(new DnsRecord("api.example.test", 443));
            assertEquals(2, again.getSecond().size());
            assertEquals(1, server.asked().size());
        } finally {
            server.stop();
        }
    }
}
