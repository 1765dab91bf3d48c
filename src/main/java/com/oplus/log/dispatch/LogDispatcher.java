package com.oplus.log.dispatch;

import com.oplus.log.collect.LogEvent;
import com.oplus.log.json.JsonReportBuilder;
import com.oplus.log.storage.LogStorage;

/**
 * Puts the monitors' events into the log as JSON lines; dispatchNow also flushes at once.
 */
public class LogDispatcher {

    private final LogStorage storage;

    private final JsonReportBuilder builder = new JsonReportBuilder();

    public LogDispatcher(LogStorage storage) {
        this.storage = storage;
    }

    public void dispatch(LogEvent event) {
        if (storage == null || event == null) {
            return;
        }
        storage.write(event.tag, builder.buildJson(event.body(), event.tag, event.level), event.level);
    }

    public void dispatchNow(LogEvent event) {
        dispatch(event);
        if (storage != null) {
            storage.flush();
        }
    }
}
