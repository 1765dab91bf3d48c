package com.bykv.vk.openvk.tracking.provider;

import com.bykv.vk.openvk.core.network.request.EventRequest;

/**
 * Builds an event when the queue takes it, not when it is handed in.
 */
public interface RequestProvider {
    EventRequest create() throws Exception;
}
