package com.bykv.vk.openvk.core.proxy;

/**
 * Maps a source's key to the value sent along with the request for it.
 */
interface CacheInfo {

    String resolve(String key);
}
