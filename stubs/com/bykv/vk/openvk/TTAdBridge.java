// Stand-in: the bykv ad SDK's bridge to its host-side handlers (its core is not in the project); only the
// called member.
package com.bykv.vk.openvk;

import com.bykv.vk.openvk.core.device.ParamsBuilder;

public interface TTAdBridge {
    <T> T callMethod(Class<T> type, int method, ParamsBuilder params);
}
