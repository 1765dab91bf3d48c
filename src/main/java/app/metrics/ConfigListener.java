package app.metrics;

/**
 * Told when the server's config has changed.
 */
public interface ConfigListener {
    void onConfigChanged(ConfigStore.ConfigParams params);
}
