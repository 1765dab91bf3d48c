/*
 * Stand-in for the file fetch engine: a plain HTTP GET of the URL into the given file, done on
 * a background thread, with the outcome reported to the callback.
 */
package com.ixtavio.fetch.core;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public final class Fetcher {
    private Fetcher() {
    }

    public static void fetch(final String url, final String path, final FetchCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success = false;
                String message;
                HttpURLConnection connection = null;
                try {
                    connection = (HttpURLConnection) new URL(url).openConnection();
                    int code = connection.getResponseCode();
                    if (code == 200) {
                        File file = new File(path);
                        File parent = file.getParentFile();
                        if (parent != null) {
                            parent.mkdirs();
                        }
                        File part = new File(path + ".part");
                        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(part)) {
                            byte[] buffer = new byte[8192];
                            int read;
                            while ((read = in.read(buffer)) != -1) {
                                out.write(buffer, 0, read);
                            }
                        }
                        success = part.renameTo(file);
                        message = success ? path : "cannot write " + path;
                    } else {
                        message = "http " + code;
                    }
                } catch (Exception e) {
                    message = String.valueOf(e.getMessage());
                } finally {
                    if (connection != null) {
                        connection.disconnect();
                    }
                }
                if (callback != null) {
                    callback.onResult(success, message);
                }
            }
        }, "fetcher").start();
    }
}
