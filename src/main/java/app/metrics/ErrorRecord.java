package app.metrics;

import java.util.List;

/**
 * One occurrence of a labelled event: its labels, type, value and time.
 */
public class ErrorRecord {

    private final List<String> keys;

    private final int type;

    private final String value;

    private final long timestamp;

    public ErrorRecord(List<String> keys, int type, String value, long timestamp) {
        this.keys = keys;
        this.type = type;
        this.value = value;
        this.timestamp = timestamp;
    }

    public List<String> getKeys() {
        return keys;
    }

    public int getType() {
        return type;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
