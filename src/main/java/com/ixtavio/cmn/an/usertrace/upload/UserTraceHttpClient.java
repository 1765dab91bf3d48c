/*
 * Provides the network client that the log SDK calls to ping an upload url, send a log file and
 * fetch a trace config. Each method opens a new HttpURLConnection, installs a freshly built
 * SSLSocketFactory when the connection is HTTPS, and disconnects in finally. ping and upload
 * return only the response code wrapped in an UploadResponse. fetchConfig reads the whole response
 * body and parses it as JSON into a UserTraceConfigDto. An empty url, a missing file, a parse
 * error or any caught exception leads to null instead of a thrown error.
 */
package com.ixtavio.cmn.an.usertrace.upload;

import com.ixtavio.cmn.an.device.util.SystemUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.oplus.log.upload.UploadClient;
import com.oplus.log.upload.UploadResponse;
import com.usertrace.cdo.usertrace.domain.dto.UserTraceConfigDto;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.GeneralSecurityException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import org.json.JSONObject;

/**
 * HTTP client handed to the log SDK: pings the upload url, uploads log files and fetches the trace config.
 */
public class UserTraceHttpClient implements UploadClient {

    /**
     * Initialises the context with null key managers, trust managers and random source, which
     * selects the platform defaults; returns null when the protocol is unavailable or init fails.
     */
    private static SSLSocketFactory getSslSocketFactory() {
        SSLSocketFactory sslSocketFactory;
        try {
            SSLContext sslcontext = SSLContext.getInstance(decrypt(0,3,4421));
            sslcontext.init(null, null, null);
            sslSocketFactory = sslcontext.getSocketFactory();
        } catch (GeneralSecurityException e) {
            sslSocketFactory = null;
        }
        return sslSocketFactory;
    }

    private void applySslSocketFactory(HttpURLConnection connection) {
        // Only HTTPS connections are changed; a null factory leaves the connection's default in
        // place.
        if (connection instanceof HttpsURLConnection) {
            try {
                SSLSocketFactory sslSocketFactory = getSslSocketFactory();
                if (sslSocketFactory != null) {
                    ((HttpsURLConnection) connection).setSSLSocketFactory(sslSocketFactory);
                }
            } catch (Exception e) {

            }
        }
    }

    @Override
    public UploadResponse ping(String url) {
        HttpURLConnection connection = null;
        try {
            // An empty url returns null before any connection is opened.
            if (StringUtils.isEmpty(url)) {
                return null;
            }
            URL reportUrl = new URL(url);
            connection = (HttpURLConnection) reportUrl.openConnection();
            applySslSocketFactory(connection);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(decrypt(49,53,840));
            connection.setRequestProperty(decrypt(53,63,1138), decrypt(63,73,774));
            connection.setRequestProperty(decrypt(73,80,3628),decrypt(80,85,1274));
            connection.setRequestProperty(decrypt(85,91,8330), decrypt(91,107,6488));
            connection.connect();
            // getResponseCode sends the request and waits for the reply; only the status code is
            // kept and no body is read.
            int code = connection.getResponseCode();
            // The finally block still disconnects after this return value is computed.
            return new UploadResponse(code);
        } catch (Exception e) {
        } finally {
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e2) {
                }
            }
        }
        return null;
    }

    @Override
    public UploadResponse upload(String url, File file) {
        HttpURLConnection connection = null;
        DataOutputStream outputStream = null;
        FileInputStream fis = null;
        try {
            if (StringUtils.isEmpty(url)) {
                return null;
            }

            // A null or missing file returns null before any connection is opened.
            if (file == null || !file.exists()) {
                return null;
            }

            URL reportUrl = new URL(url);
            connection = (HttpURLConnection) reportUrl.openConnection();
            applySslSocketFactory(connection);
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setUseCaches(false);
            connection.setRequestMethod(decrypt(107,111,8501));
            connection.setRequestProperty(decrypt(111,121,2038), decrypt(121,131,932));
            connection.setRequestProperty(decrypt(131,138,2851), decrypt(138,143,6521));
            connection.setRequestProperty(decrypt(143,155,4730), decrypt(155,179,6380));
            connection.setRequestProperty(decrypt(179,185,428), decrypt(185,201,6915));
            // The file's raw bytes are the whole request body, copied in reads of up to 1024 bytes
            // with no extra framing.
            outputStream = new DataOutputStream(connection.getOutputStream());
            fis = new FileInputStream(file);
            byte[] buffer = new byte[1024];
            int count = 0;
            while ((count = fis.read(buffer)) != -1) {
                outputStream.write(buffer, 0, count);
            }
            outputStream.flush();
            // The status code is read only after the body has been flushed; both streams are
            // closed in finally.
            int code = connection.getResponseCode();
            return new UploadResponse(code);
        } catch (Exception e) {
        } finally {
            SystemUtils.closeQuietly(outputStream);
            SystemUtils.closeQuietly(fis);
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e1) {
                }
            }
        }
        return null;
    }

    /**
     * Empty input or invalid JSON gives null; the three numeric fields default to 0 when absent,
     * and the three string fields are set only when their key is present and not JSON null.
     */
    private UserTraceConfigDto parseConfig(String config) {
        if (StringUtils.isEmpty(config)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(config);

            UserTraceConfigDto configDto = new UserTraceConfigDto();
            configDto.setTraceId(json.optLong(decrypt(21,28,2043), 0));
            String imei = decrypt(17,21,9833);
            if (!json.isNull(imei)) {
                configDto.setImei(json.optString(imei, ""));
            }
            configDto.setBeginTime(json.optLong(decrypt(28,37,2397), 0));
            configDto.setEndTime(json.optLong(decrypt(37,44,9919), 0));
            configDto.setForce(json.optInt(decrypt(44,49,4460), 0));
            String tracePkg = decrypt(9,17,6592);
            if (!json.isNull(tracePkg)) {
                configDto.setTracePkg(json.optString(tracePkg, ""));
            }

            String openId = decrypt(3,9,1262);
            if (!json.isNull(openId)) {
                configDto.setOpenId(json.optString(openId, ""));
            }


            return configDto;
        } catch (Exception e) {

        }
        return null;
    }

    @Override
    public UserTraceConfigDto fetchConfig(String url) {
        HttpURLConnection connection = null;
        StringBuilder builder = null;
        InputStream in = null;
        try {
            if (StringUtils.isEmpty(url)) {
                return null;
            }

            URL urlGet = new URL(url);
            connection = (HttpURLConnection) urlGet.openConnection();
            applySslSocketFactory(connection);
            connection.setRequestMethod(decrypt(201,204,2758));
            // Only a connect timeout of 5000 ms is set on this request.
            connection.setConnectTimeout(5000);
            connection.setRequestProperty(decrypt(204,210,9826), decrypt(210,226,726));
            //连接
            connection.connect();
            //得到响应流
            in = connection.getInputStream();
            //将响应流转换成字符串
            builder = new StringBuilder();
            String line = "";
            BufferedReader reader = new BufferedReader(new InputStreamReader(in));
            // Lines are appended without separators, which keeps the JSON text valid because line
            // breaks are only whitespace in JSON.
            while ((line = reader.readLine()) != null) {
                builder.append(line);
            }
        } catch (Exception e) {
            // parseConfig("") returns null, so any read failure yields null.
            return parseConfig("");
        } finally {
            SystemUtils.closeQuietly(in);
            if (connection != null) {
                try {
                    connection.disconnect();
                } catch (Exception e) {
                }
            }
        }
        // Reached only after a full read, when builder is set.
        return parseConfig(builder.toString());
    }
    /**
     * The table that this class's decrypt reads, separate from the one in TraceUploader.
     */
    private static short[] encryptedStrings={4369,4361,4374,1153,1182,1163,1152,1191,1162,6580,6578,6561,6563,6565,6544,6571,6567,9728,9732,9740,9728,1935,1929,1946,1944,1950,1970,1951,2367,2360,2362,2356,2355,2313,2356,2352,2360,9946,9937,9947,9963,9942,9938,9946,4362,4355,4382,4367,4361,792,775,795,796,1073,1053,1052,1052,1047,1041,1030,1051,1053,1052,845,867,867,886,811,839,874,879,880,867,3695,3652,3661,3678,3679,3657,3672,1199,1198,1212,1239,1218,8395,8425,8425,8431,8442,8446,6457,6440,6440,6452,6449,6459,6457,6444,6449,6455,6454,6519,6450,6443,6455,6454,8549,8570,8550,8545,1973,1945,1944,1944,1939,1941,1922,1951,1945,1944,1007,961,961,980,905,997,968,973,978,961,2912,2891,2882,2897,2896,2886,2903,6444,6445,6463,6484,6465,4665,4629,4628,4622,4639,4628,4622,4695,4654,4611,4618,4639,6285,6300,6300,6272,6277,6287,6285,6296,6277,6275,6274,6339,6275,6287,6296,6281,6296,6337,6303,6296,6302,6281,6285,6273,493,463,463,457,476,472,7010,7027,7027,7023,7018,7008,7010,7031,7018,7020,7021,6956,7017,7024,7020,7021,2689,2691,2706,9763,9729,9729,9735,9746,9750,695,678,678,698,703,693,695,674,703,697,696,761,700,677,697,696};
    /**
     * Builds e-s chars from the table entries s up to e, each XORed with k, in the same way as the
     * decrypt methods in TraceUploader.
     */
    private static String decrypt(int s,int e,int k){
        char chars[]=new char[e-s];
        for(int i=0;i<e-s;i++){
            chars[i]=(char)(encryptedStrings[s+i]^k);
        }
        return new String(chars);
    }
}
