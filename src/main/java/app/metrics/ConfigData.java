package app.metrics;

import java.io.Serializable;

/**
 * The server config as last received, with the time it came.
 */
public class ConfigData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String json;

    private final long timestamp;

    public ConfigData(String json, long timestamp) {
        this.json = json;
        this.timestamp = timestamp;
    }

    public String getJson() {
        return json;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
