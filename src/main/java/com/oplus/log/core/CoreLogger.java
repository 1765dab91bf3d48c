package com.oplus.log.core;

/**
 * Starts the log core's engine and passes it the observer and listener.
 */
public class CoreLogger {

    public LogEngine engine;

    public void start(CoreConfig config) {
        engine = new LogEngine(config);
    }

    public void setObserver(LogObserver observer) {
        if (engine != null) {
            engine.observer = observer;
        }
    }

    public void setListener(LogEntry.Callback listener) {
        if (engine != null) {
            engine.listener = listener;
        }
    }
}
