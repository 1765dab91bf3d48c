/*
 * Prepares an HttpURLConnection from an HttpRequest before anything is sent. The constructor runs
 * openConnection, which may set a system property on old API levels. It then opens the URL,
 * directly or through the system's default proxy, and applies TLS settings, timeouts and method,
 * and headers in that order. Subclasses use the prepared connection to connect and exchange data.
 */
package com.ixtavio.cmn.an.net.http.urlconn;

import android.content.Context;
import android.net.Proxy;
import android.os.Build;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.net.http.HttpRequest;
import com.ixtavio.cmn.an.sys.network.NetworkUtils;
import com.ixtavio.cmn.an.text.StringUtils;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

/**
 * Builds and configures the HttpURLConnection in the constructor and exposes context, connection
 * and request to subclasses. connection stays null when the URL is empty, and is null when opening
 * or configuring it fails.
 */
public abstract class HttpConnectionBase
{
    private static short[] ENCODED_STRINGS = {4470, 4426, 4426, 4430, 4459, 4460, 4466, 4476, 4447, 4429, 4443, 4458, 4447, 4429,
            4437, 10058, 10061, 10058, 10071, 9987, 10091, 10071, 10071, 10067, 10102, 10097, 10095, 10081, 10050,
            10064, 10054, 10103, 10050, 10064, 10056, 4411, 4359, 4359, 4355, 4390, 4385, 4415, 4401, 4370, 4352, 4374,
            4391, 4370, 4352, 4376, 7043, 7044, 7057, 7042, 7044, 7120, 7071, 7040, 7061, 7070, 7091, 7071, 7070, 7070,
            7061, 7059, 7044, 7065, 7071, 7070, 5474, 5481, 5475, 5415, 5480, 5495, 5474, 5481, 5444, 5480, 5481, 5481,
            5474, 5476, 5491, 5486, 5480, 5481, 9300, 9302, 9287, 2531, 2556, 2528, 2535, 6191, 6201, 6184, 6158, 6201,
            6189, 6185, 6201, 6191, 6184, 6164, 6201, 6205, 6200, 6201, 6190, 6268, 6199, 6201, 6181, 6241, 5517, 5526,
            5519, 5519, 1450, 1520, 1511, 1514, 1523, 1507, 1467, 5062, 5114, 5114, 5118, 5083, 5084, 5058, 5068, 5103,
            5117, 5099, 5082, 5103, 5117, 5093, 9882, 9862, 9862, 9858, 9948, 9881, 9879, 9879, 9858, 9907, 9886, 9883,
            9860, 9879, 3393, 3398, 3403, 3412, 3394, 9691, 9703, 9703, 9699, 9670, 9665, 9695, 9681, 9714, 9696, 9718,
            9671, 9714, 9696, 9720, 6315, 6333, 6316, 6288, 6316, 6316, 6312, 6315, 6280, 6314, 6327, 6312, 6333, 6314,
            6316, 6305, 6289, 6334, 6294, 6333, 6333, 6332, 6392, 6315, 6315, 6324, 6283, 6327, 6331, 6323, 6333, 6316,
            6302, 6329, 6331, 6316, 6327, 6314, 6305, 6392, 6373, 6373, 6392, 6326, 6317, 6324, 6324, 6388, 6392, 6316,
            6321, 6325, 6333, 6392, 6373, 6392, 9145, 9135, 9150, 9090, 9150, 9150, 9146, 9145, 9114, 9144, 9125, 9146,
            9135, 9144, 9150, 9139, 9091, 9132, 9092, 9135, 9135, 9134, 3212, 3220, 3211};
    protected Context context;
    protected HttpURLConnection connection;
    protected HttpRequest request;

    // Rebuilds a string from ENCODED_STRINGS[start..end) by XOR with the key.
    private static String decode(final int start, final int end, final int key) {
        final char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED_STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }
    
    /**
     * context and request are assigned before openConnection because openConnection reads both. A
     * null request throws NullPointerException here, since openConnection reads request.url
     * outside its try block.
     */
    public HttpConnectionBase(final Context context, final HttpRequest request) {
        this.context = context;
        this.request = request;
        this.connection = this.openConnection();
        Logger.debug(decode(0, 15, 4414), decode(15, 35, 10019));
    }
    
    /**
     * Only settings are applied here; nothing is sent, because connect() has not been called yet.
     * Timeouts are passed through unchanged, so a value of 0 means HttpURLConnection waits with no
     * limit.
     */
    private void applyRequestSettings(final HttpURLConnection httpURLConnection) throws ProtocolException {
        if (httpURLConnection != null) {
            httpURLConnection.setConnectTimeout(this.request.connectTimeout);
            httpURLConnection.setReadTimeout(this.request.readTimeout);
            httpURLConnection.setDoInput(true);
            final String method = this.request.method;
            // For the first method name compared, response caching is enabled. For the second,
            // output is enabled so that a body can be written later. Any other method gets
            // neither.
            String s = decode(88, 91, 9235);
            if (s.equals(method)) {
                httpURLConnection.setUseCaches(true);
            }
            else {
                s = decode(91, 95, 2483);
                if (s.equals(this.request.method)) {
                    httpURLConnection.setDoOutput(true);
                }
            }
            // An unsupported method name makes this throw ProtocolException, which openConnection
            // catches and then returns no connection.
            httpURLConnection.setRequestMethod(this.request.method);
        }
    }
    
    /**
     * Null keys and values are logged with a placeholder but passed on unchanged. A null key makes
     * setRequestProperty throw, and openConnection then returns no connection.
     */
    private void applyRequestHeaders(final HttpURLConnection httpURLConnection) {
        // Headers are copied in the map's own iteration order. A null or empty header map adds
        // nothing.
        if (httpURLConnection != null && this.request.headers != null && this.request.headers.size() > 0) {
            for (Map.Entry<String, String> entry : this.request.headers.entrySet()) {
                if (entry != null) {
                    final String key = entry.getKey();
                    final String value = entry.getValue();
                    final StringBuilder sb = new StringBuilder();
                    final String s = decode(95, 116, 6236);
                    String keyText;
                    if ((keyText = key) == null) {
                        keyText = decode(116, 120, 5603);
                    }
                    final StringBuilder append = sb.append(s).append(keyText).append(decode(120, 127, 1414));
                    String valueText;
                    if ((valueText = value) == null) {
                        valueText = decode(116, 120, 5603);
                    }
                    Logger.debug(decode(127, 142, 5006), append.append(valueText).toString());
                    httpURLConnection.setRequestProperty(key, value);
                }
            }
        }
    }
    
    /**
     * Has an effect only on HTTPS connections. A socket factory set on the request takes
     * precedence; otherwise a new default-initialised one is built, and the time taken to build it
     * is logged in milliseconds. A hostname verifier is installed only when the request supplies
     * one.
     */
    private void applySslConfig(final HttpURLConnection httpURLConnection) {
        final String tag = decode(161, 176, 9619);
        if (httpURLConnection instanceof HttpsURLConnection) {
            try {
                if (this.request.sslSocketFactory != null) {
                    ((HttpsURLConnection)httpURLConnection).setSSLSocketFactory(this.request.sslSocketFactory);
                }
                else {
                    final long currentTimeMillis = System.currentTimeMillis();
                    final SSLSocketFactory sslSocketFactory = createSslSocketFactory();
                    if (sslSocketFactory != null) {
                        ((HttpsURLConnection)httpURLConnection).setSSLSocketFactory(sslSocketFactory);
                    }
                    Logger.debug(tag, decode(176, 232, 6360) + (System.currentTimeMillis() - currentTimeMillis));
                }
                if (this.request.hostnameVerifier != null) {
                    ((HttpsURLConnection)httpURLConnection).setHostnameVerifier(this.request.hostnameVerifier);
                }
            }
            catch (Exception ex) {
                // An SSL setup failure is logged and swallowed here, so openConnection still
                // returns the connection with whatever TLS settings were applied before the
                // failure.
                Logger.warn(tag, decode(232, 254, 9162), ex);
            }
        }
    }

    private void configureSystemProperties() {
        // The property is set only on API levels below 8 and is process-wide, so it affects every
        // later connection, not just this one.
        if (Build.VERSION.SDK_INT < 8) {
            System.setProperty(decode(142, 156, 9970), decode(156, 161, 3367));
        }
    }
    
    /**
     * Returns null if the protocol is unavailable or initialisation fails. applySslConfig then
     * leaves the connection's default factory in place.
     */
    private static SSLSocketFactory createSslSocketFactory() {
        try {
            final SSLContext instance = SSLContext.getInstance(decode(254, 257, 3288));
            // Passing three nulls makes JSSE use the default key managers, trust managers and
            // random source.
            instance.init(null, null, null);
            return instance.getSocketFactory();
        }
        catch (GeneralSecurityException ex) {
            return null;
        }
    }
    
    private HttpURLConnection openConnection() {
        final String tag = decode(35, 50, 4467);
        Logger.debug(tag, decode(50, 70, 7152));
        this.configureSystemProperties();
        HttpURLConnection httpURLConnection = null;
        // A null or empty URL skips opening altogether, and the constructor ends with a null
        // connection.
        if (!StringUtils.isNullOrEmpty(this.request.url)) {
            try {
                final URL url = new URL(this.request.url);
                HttpURLConnection openedConnection;
                // A proxy is used only when NetworkUtils says one should be and the system reports
                // a non-empty default proxy host. Otherwise the URL is opened with the platform's
                // default proxy selection.
                if (NetworkUtils.shouldUseProxy(this.context)) {
                    if (!StringUtils.isNullOrEmpty(Proxy.getDefaultHost())) {
                        openedConnection = (HttpURLConnection)url.openConnection(this.createProxy());
                    }
                    else {
                        openedConnection = (HttpURLConnection)url.openConnection();
                    }
                }
                else {
                    openedConnection = (HttpURLConnection)url.openConnection();
                }
                // Assigned before configuration; a failure in a later step drops it again, so a
                // partly configured connection is never returned.
                httpURLConnection = openedConnection;
                // Each apply step must finish before connect(), because HttpURLConnection rejects
                // setting the method and request properties once it is connected.
                this.applySslConfig(openedConnection);
                this.applyRequestSettings(openedConnection);
                this.applyRequestHeaders(openedConnection);
            }
            catch (Exception ex) {
                Logger.warn(tag, "", ex);
                httpURLConnection = null;
            }
        }
        Logger.debug(tag, decode(70, 88, 5383));
        return httpURLConnection;
    }
    
    /**
     * The system's default host and port are combined into an HTTP proxy. It is called only after
     * the host was checked to be non-empty, but the port is used as reported, without a check.
     */
    private java.net.Proxy createProxy() {
        final String defaultHost = Proxy.getDefaultHost();
        final int defaultPort = Proxy.getDefaultPort();
        return new java.net.Proxy(java.net.Proxy.Type.HTTP, new InetSocketAddress(defaultHost, defaultPort));
    }
}
