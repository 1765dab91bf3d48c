package com.bykv.vk.openvk.api;

import android.content.Context;
import android.os.Bundle;

import com.bykv.vk.openvk.TTAdBridge;

/**
 * Hands out the host's bridges (app links, downloads) by type; given by the host.
 */
public interface AdInvoker {
    TTAdBridge createBridge(int type, Context context, Bundle extra);
}
