package com.bykv.vk.openvk.core.state;

import com.bykv.vk.openvk.core.device.DelegateLauncher;

/**
 * What the SDK keeps for an open delegate dialog: its callback, dropped once the dialog is handed on.
 */
public class DelegateStateManager {
    private static final DelegateStateManager INSTANCE = new DelegateStateManager();

    public static DelegateStateManager getInstance() {
        return INSTANCE;
    }

    public void release(String id) {
        DelegateLauncher.removeCallback(id);
    }
}
