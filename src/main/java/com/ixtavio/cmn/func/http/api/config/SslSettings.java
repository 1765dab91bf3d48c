package com.ixtavio.cmn.func.http.api.config;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Client settings of the HTTP engine: TLS (socket factory, trust manager, host name check),
 * name resolution, timeouts in ms, and the library extension's settings.
 */
public class SslSettings {
    public SSLSocketFactory sslSocketFactory;
    public X509TrustManager trustManager;
    public HostnameVerifier hostnameVerifier;
    public long readTimeout = 30000L;
    public long connectTimeout = 30000L;
    public HttpConfig httpConfig;
    /** Name resolution of the client; null: the system's. */
    public okhttp3.Dns dns;
}
