// Stand-in for the template render engine's event callback (com.ixtavio.render.core). monitorRet 0
// marks the start of an exposure, 1 its end.
package com.ixtavio.render.core;

import java.util.Map;

public interface RenderEventListener {
    void onMonitorEvent(Map extra, String event, EventInfo info, int monitorRet, String monitorMsg, int eventType);

    void onClickEvent(Map extra, String event, EventInfo info, String clickResult, int exEventType);
}
