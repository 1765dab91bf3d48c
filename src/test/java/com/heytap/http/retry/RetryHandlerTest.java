package com.heytap.http.retry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.heytap.cache.config.HostConfig;
import com.heytap.cache.request.Policy;
import com.heytap.cache.request.RequestExtras;
import com.heytap.nearx.okhttp.extension.HeyConfig;
import com.heytap.nearx.okhttp3.OkHttpClient;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
public class RetryHandlerTest {

    /** A failed lookup is retried up to the host's count; a 389 is resent once; extras set the redirect policy. */
    @Test
    public void clientRetriesLookupAndResendsOn389() throws Exception {
        final AtomicInteger hits = new AtomicInteger();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(389, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            HeyConfig config = new HeyConfig.Builder().build(app);
            HostConfig hosts = new HostConfig(Collections.singletonMap("svc.test", 1));
            config.getHeyCenter().regComponent(HostConfig.class, hosts);
            final AtomicInteger lookups = new AtomicInteger();
            OkHttpClient client = new OkHttpClient.Builder().config(config).dns(host -> {
                if (lookups.incrementAndGet() == 1) {
                    throw new UnknownHostException(host);
                }
                return Collections.singletonList(InetAddress.getByName("127.0.0.1"));
            }).build();
            Request request = new Request.Builder()
                    .url("http://svc.test:" + server.getAddress().getPort() + "/a").build();
            try (Response response = client.newCall(request).execute()) {
                assertEquals(389, response.code());
            }
            assertEquals(2, lookups.get());
            assertEquals(2, hits.get());
            assertEquals(2, hosts.retryCodeHits("svc.test"));
            RequestExtras extras = new RequestExtras(Policy.ENABLED, Policy.DISABLED, Policy.DEFAULT);
            Request tagged = request.newBuilder().tag(RequestExtras.class, extras).build();
            assertTrue(RetryHandler.canFollowRedirect(tagged, client));
            assertFalse(RetryHandler.canFollowRedirectSecondary(tagged, client));
            assertTrue(RetryHandler.canFollowRedirectSecondary(request, client));
        } finally {
            server.stop(0);
        }
    }

    /** A client made from a configured one's newBuilder takes the new settings' user agent. */
    @Test
    public void newBuilderTakesNewConfig() throws Exception {
        final java.util.List<String> agents = new java.util.concurrent.CopyOnWriteArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            agents.add(exchange.getRequestHeaders().getFirst("User-Agent"));
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            Application app = RuntimeEnvironment.getApplication();
            OkHttpClient first = new OkHttpClient.Builder()
                    .config(new HeyConfig.Builder().defaultUserAgent("old-agent").build(app)).build();
            OkHttpClient second = first.newBuilder()
                    .config(new HeyConfig.Builder().defaultUserAgent("new-agent").build(app)).build();
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/a").build();
            try (Response response = second.newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            try (Response response = first.newCall(request).execute()) {
                assertEquals(200, response.code());
            }
            assertEquals(java.util.Arrays.asList("new-agent", "old-agent"), agents);
        } finally {
            server.stop(0);
        }
    }
}
