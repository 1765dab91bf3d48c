package app.metrics;

/**
 * Timing of the upload requests: started, ended, succeeded (onPageStart) and failed (onPageEnd).
 */
public interface SessionListener {
    void onResume();

    void onPause();

    void onPageStart();

    void onPageEnd();
}
