package app.metrics;

/**
 * Entry points of the report manager: a timer tick, an event (or another send trigger) and a flush.
 */
public interface SendCallback {
    void onTick();

    void onEvent(Object event);

    void onFlush();
}
