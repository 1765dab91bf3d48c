package app.metrics;

/**
 * Told of an uncaught exception (null when exception catching is off).
 */
public interface CrashCallback {
    void onCrash(Throwable t);
}
