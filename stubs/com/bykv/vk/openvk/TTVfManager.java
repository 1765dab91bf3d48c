// Stand-in: loader factory of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import android.content.Context;
import android.os.Bundle;

import com.bykv.vk.openvk.downloadnew.core.DownloadExtra;

public interface TTVfManager {
    TTVfNative createVfNative(Context context);

    /** The SDK core's extras: the download extra (its stand-in); no other is in the project. */
    default <T> T getExtra(Class<T> type, Bundle bundle) {
        return type == DownloadExtra.class ? type.cast(LocalDownloadExtra.INSTANCE) : null;
    }
}
