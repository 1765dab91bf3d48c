package com.bykv.vk.openvk;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.util.Collections;

import javax.net.SocketFactory;

import okhttp3.OkHttpClient;

/**
 * An OkHttp client whose DNS answers every host with the loopback address and whose sockets
 * connect to one local port: the SDK's hidden or unset server addresses reach a stand-in.
 */
public final class LoopbackClient {
    private LoopbackClient() {
    }

    public static OkHttpClient to(final int port) {
        return new OkHttpClient.Builder()
                .dns(host -> Collections.singletonList(InetAddress.getLoopbackAddress()))
                .socketFactory(new SocketFactory() {
                    @Override
                    public Socket createSocket() {
                        return new Socket() {
                            @Override
                            public void connect(SocketAddress address, int timeout) throws IOException {
                                super.connect(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), timeout);
                            }
                        };
                    }

                    @Override
                    public Socket createSocket(String host, int p) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Socket createSocket(String host, int p, InetAddress local, int localPort) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Socket createSocket(InetAddress host, int p) {
                        throw new UnsupportedOperationException();
                    }

                    @Override
                    public Socket createSocket(InetAddress host, int p, InetAddress local, int localPort) {
                        throw new UnsupportedOperationException();
                    }
                })
                .build();
    }
}
