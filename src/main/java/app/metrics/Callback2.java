package app.metrics;

/**
 * Result callback of the label counter store; the plain one ignores the result.
 */
public class Callback2 {
    public void onResult(Object result, boolean flag) {
    }
}
