package com.bykv.vk.openvk;

/**
 * The SDK's init settings as the report helpers take them.
 */
public interface AdConfig {
}
