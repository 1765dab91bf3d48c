// Stand-in: update client of the Gecko offline-resource library (not in the project). It asks the
// update server which channels have newer packages, downloads each zip and unpacks it into
// resRootDir/accessKey/<channel>/, recording the versions and keeping at most the cache limit's
// number of channels (oldest install dropped first). The host hands in its HTTP client.
package com.bykv.vk.openvk.preload.geckox;

import com.bykv.vk.openvk.preload.geckox.model.CheckRequestBodyModel;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public class GeckoClient {
    private static final String VERSIONS = "versions.json";
    private static volatile OkHttpClient httpClient = new OkHttpClient();
    private final GeckoConfig config;

    private GeckoClient(GeckoConfig config) {
        this.config = config;
    }

    public static GeckoClient create(GeckoConfig config) {
        if (config == null || config.resRootDir == null || config.host == null) {
            throw new IllegalArgumentException("config with root dir and host required");
        }
        return new GeckoClient(config);
    }

    public static void setHttpClient(OkHttpClient client) {
        httpClient = client;
    }

    public void checkUpdateMulti(final Map<String, List<CheckRequestBodyModel.TargetChannel>> targets) {
        Executor executor = config.checkUpdateExecutor != null ? config.checkUpdateExecutor : Runnable::run;
        executor.execute(() -> {
            for (Map.Entry<String, List<CheckRequestBodyModel.TargetChannel>> entry : targets.entrySet()) {
                try {
                    check(entry.getKey(), entry.getValue());
                } catch (Exception e) {
                    // this access key's update fails alone
                }
            }
        });
    }

    private void check(final String accessKey, List<CheckRequestBodyModel.TargetChannel> channels) throws Exception {
        final File dir = new File(config.resRootDir, accessKey);
        Map<String, Long> local = readVersions(dir);
        JSONArray list = new JSONArray();
        for (CheckRequestBodyModel.TargetChannel channel : channels) {
            Long version = local.get(channel.channelName);
            list.put(new JSONObject().put("channel", channel.channelName).put("local_version", version == null ? 0 : version));
        }
        JSONObject body = new JSONObject().put("access_key", accessKey).put("app_id", config.appId)
                .put("device_id", config.deviceId).put("app_version", config.appVersion).put("channels", list);
        Request request = new Request.Builder().url("http://" + config.host + "/gecko/check")
                .post(RequestBody.create(body.toString(), MediaType.parse("application/json"))).build();
        JSONArray packages;
        try (Response response = httpClient.newCall(request).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            packages = new JSONObject(response.body().string()).optJSONArray("packages");
        }
        if (packages == null) {
            return;
        }
        Executor executor = config.updateExecutor != null ? config.updateExecutor : Runnable::run;
        for (int i = 0; i < packages.length(); i++) {
            final JSONObject pkg = packages.getJSONObject(i);
            executor.execute(() -> {
                try {
                    install(dir, pkg.getString("channel"), pkg.getLong("version"), pkg.getString("url"));
                } catch (Exception e) {
                    // a package that fails to download or unpack leaves the old one in place
                }
            });
        }
    }

    private void install(File dir, String channel, long version, String url) throws Exception {
        File staging = new File(dir, "." + channel + ".tmp");
        deleteTree(staging);
        try (Response response = httpClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return;
            }
            unzip(response.body().byteStream(), staging);
        }
        synchronized (GeckoClient.class) {
            File target = new File(dir, channel);
            deleteTree(target);
            if (!staging.renameTo(target)) {
                throw new IllegalStateException("cannot move package into " + target);
            }
            Map<String, Long> versions = readVersions(dir);
            versions.remove(channel);
            versions.put(channel, version);
            int limit = config.cacheConfig == null ? 0 : config.cacheConfig.getLimitCount();
            Iterator<String> oldest = versions.keySet().iterator();
            while (limit > 0 && versions.size() > limit && oldest.hasNext()) {
                deleteTree(new File(dir, oldest.next()));
                oldest.remove();
            }
            JSONObject json = new JSONObject();
            JSONArray order = new JSONArray();
            for (Map.Entry<String, Long> e : versions.entrySet()) {
                order.put(new JSONObject().put("channel", e.getKey()).put("version", e.getValue()));
            }
            json.put("channels", order);
            Files.write(new File(dir, VERSIONS).toPath(), json.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    /** Channel versions in install order (oldest first); empty when none is installed. */
    public static Map<String, Long> readVersions(File dir) {
        Map<String, Long> versions = new java.util.LinkedHashMap<>();
        File file = new File(dir, VERSIONS);
        if (!file.isFile()) {
            return versions;
        }
        try {
            JSONArray order = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8))
                    .getJSONArray("channels");
            for (int i = 0; i < order.length(); i++) {
                JSONObject e = order.getJSONObject(i);
                versions.put(e.getString("channel"), e.getLong("version"));
            }
        } catch (Exception e) {
            return new HashMap<>();
        }
        return versions;
    }

    private static void unzip(InputStream in, File target) throws Exception {
        String root = target.getCanonicalPath() + File.separator;
        try (ZipInputStream zip = new ZipInputStream(in)) {
            ZipEntry entry;
            byte[] buffer = new byte[8192];
            while ((entry = zip.getNextEntry()) != null) {
                File out = new File(target, entry.getName()).getCanonicalFile();
                if (!out.getPath().startsWith(root)) {
                    throw new IllegalStateException("entry leaves the package: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    out.mkdirs();
                    continue;
                }
                out.getParentFile().mkdirs();
                try (OutputStream os = new FileOutputStream(out)) {
                    int n;
                    while ((n = zip.read(buffer)) > 0) {
                        os.write(buffer, 0, n);
                    }
                }
            }
        }
        target.mkdirs();
    }

    private static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
