// Stand-in: the bykv ad SDK's load manager of TTRdVideoObjects (its core is not in the project).
package com.bykv.vk.openvk.core.component.reward;

import android.content.Context;

public class RdVideoLoadManager extends VideoLoadManager {
    private static final RdVideoLoadManager INSTANCE = new RdVideoLoadManager();

    public static RdVideoLoadManager getInstance(Context context) {
        return INSTANCE;
    }
}
