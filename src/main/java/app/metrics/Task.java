package app.metrics;

/**
 * A unit of work run on the engine's background thread.
 */
public abstract class Task implements Runnable {

    public abstract void execute();

    @Override
    public void run() {
        try {
            execute();
        } catch (Throwable t) {
            Logger.e(t);
        }
    }
}
