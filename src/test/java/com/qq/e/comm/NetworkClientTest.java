package com.qq.e.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.e.comm.net.NetworkCallBack;
import com.qq.e.comm.net.NetworkClient;
import com.qq.e.comm.net.NetworkClientImpl;
import com.qq.e.comm.net.rr.Request;
import com.qq.e.comm.net.rr.Response;
import com.qq.e.comm.net.rr.S2SSRequest;
import com.qq.e.server.LaunchReportServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.InetSocketAddress;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class NetworkClientTest {
    private LaunchReportServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = new LaunchReportServer().start();
        InetSocketAddress address = (InetSocketAddress) server.proxy().address();
        url = "http://127.0.0.1:" + address.getPort() + "/report";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** A POST is answered through the returned Future and through a callback. */
    @Test
    public void submitPostsSyncAndWithCallback() throws Exception {
        NetworkClient client = NetworkClientImpl.getInstance();
        Request first = new S2SSRequest(url, "{\"a\":1}".getBytes("UTF-8"));
        first.setAutoClose(false);
        Response response = client.submit(first).get(10, TimeUnit.SECONDS);
        assertEquals(200, response.getStatusCode());
        assertEquals(1, new JSONObject(response.getStringContent()).getInt("received"));

        final CountDownLatch done = new CountDownLatch(1);
        final AtomicReference<String> body = new AtomicReference<String>();
        client.submit(new S2SSRequest(url, "{\"b\":2}".getBytes("UTF-8")), NetworkClient.Priority.High, new NetworkCallBack() {
            @Override
            public void onResponse(Request request, Response r) {
                try {
                    body.set(r.getStringContent());
                } catch (Exception e) {
                    body.set(e.toString());
                }
                done.countDown();
            }

            @Override
            public void onException(Exception e) {
                done.countDown();
            }
        });
        assertTrue(done.await(10, TimeUnit.SECONDS));
        assertEquals(2, new JSONObject(body.get()).getInt("received"));
        assertEquals(2, server.reports().get(1).getInt("b"));
    }
}
