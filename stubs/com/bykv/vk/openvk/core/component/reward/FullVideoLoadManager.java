// Stand-in: the bykv ad SDK's load manager of TTFullVideoObjects (its core is not in the project).
package com.bykv.vk.openvk.core.component.reward;

import android.content.Context;

public class FullVideoLoadManager extends VideoLoadManager {
    private static final FullVideoLoadManager INSTANCE = new FullVideoLoadManager();

    public static FullVideoLoadManager getInstance(Context context) {
        return INSTANCE;
    }
}
