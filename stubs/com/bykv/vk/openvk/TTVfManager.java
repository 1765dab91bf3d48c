// Stand-in: loader factory of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.content.Context;

public interface TTVfManager {
    TTVfNative createVfNative(Context context);
}
