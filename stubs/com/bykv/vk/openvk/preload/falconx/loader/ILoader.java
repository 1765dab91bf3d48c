// Stand-in: resource loader interface of the Gecko offline-resource library (not in the project).
package com.bykv.vk.openvk.preload.falconx.loader;

import java.io.InputStream;
import java.util.Map;

public interface ILoader {
    boolean exist(String path) throws Exception;

    Map<String, Long> getChannelVersion();

    InputStream getInputStream(String path) throws Exception;

    void release() throws Exception;
}
