// Stand-in: cache clean policy of the Gecko offline-resource library (not in the project).
package com.bykv.vk.openvk.preload.geckox.clean.cache;

public enum CachePolicy {
    FIFO
}
