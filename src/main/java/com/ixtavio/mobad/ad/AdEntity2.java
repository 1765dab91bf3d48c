package com.ixtavio.mobad.ad;

/**
 * The contract of every ad object: load with a generated or given request id, an optional time-out,
 * the load/show state, readiness and release. AdEvents receives the outcome.
 */
public interface AdEntity2 {
    void load();

    void load(int timeoutMs);

    void loadUrl(String url);

    void loadUrlWithTimeout(String url, int timeoutMs);

    void release();

    int getState();

    boolean isReady();

    interface AdEvents {
        void onSuccess();

        void onFailed(int code, String message);

        void onDismiss();
    }
}
