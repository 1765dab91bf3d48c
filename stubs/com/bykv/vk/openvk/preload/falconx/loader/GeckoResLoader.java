// Stand-in: resource loader of the Gecko offline-resource library (not in the project). It reads the
// channel packages GeckoClient unpacked under rootDir/accessKey/<channel>/ and their versions.
package com.bykv.vk.openvk.preload.falconx.loader;

import android.content.Context;

import com.bykv.vk.openvk.preload.geckox.GeckoClient;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Map;

public class GeckoResLoader implements ILoader {
    private final File dir;
    private volatile boolean released;

    public GeckoResLoader(Context context, String accessKey, File rootDir) {
        if (context == null || accessKey == null || rootDir == null) {
            throw new IllegalArgumentException("context, access key and root dir are required");
        }
        dir = new File(rootDir, accessKey);
    }

    private File resolve(String path) throws Exception {
        if (released) {
            throw new IllegalStateException("loader released");
        }
        File file = new File(dir, path).getCanonicalFile();
        if (!file.getPath().startsWith(dir.getCanonicalPath() + File.separator)) {
            throw new IllegalArgumentException("path leaves the channel dir: " + path);
        }
        return file;
    }

    @Override
    public boolean exist(String path) throws Exception {
        return resolve(path).isFile();
    }

    @Override
    public Map<String, Long> getChannelVersion() {
        return GeckoClient.readVersions(dir);
    }

    @Override
    public InputStream getInputStream(String path) throws Exception {
        return new FileInputStream(resolve(path));
    }

    @Override
    public void release() {
        released = true;
    }
}
