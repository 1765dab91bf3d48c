// Stand-in: loader factory of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Bundle;

public interface TTVfManager {
    TTVfNative createVfNative(Context context);

    /** The SDK core's extras (of the type asked for) are not in the project: none is lent. */
    default <T> T getExtra(Class<T> type, Bundle bundle) {
        return null;
    }
}
