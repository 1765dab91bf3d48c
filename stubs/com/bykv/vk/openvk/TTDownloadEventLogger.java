// Stand-in: the host's download event log of the bykv ad SDK (its core is not in the project); only the called members.
package com.bykv.vk.openvk;

import org.json.JSONObject;

public interface TTDownloadEventLogger {
    void onEvent(JSONObject event);

    void onV3Event(JSONObject event);

    boolean shouldFilterOpenSdkLog();
}
