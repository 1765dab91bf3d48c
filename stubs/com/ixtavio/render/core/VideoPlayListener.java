// Stand-in for the template render engine's playback callback (com.ixtavio.render.core).
package com.ixtavio.render.core;

import java.util.Map;

public interface VideoPlayListener {
    void onPlayStart(Map extra);

    void onPlayError(Map extra, String msg);
}
