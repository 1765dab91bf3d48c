package app.metrics;

import java.util.List;

/**
 * The counter of one label list: how many times it came, the total of its types, the last value
 * and the last time.
 */
public class CacheItem {

    private final List<String> keys;

    private long count;

    private long total;

    private String value;

    private long timestamp;

    public CacheItem(List<String> keys, long count, long total, String value, long timestamp) {
        this.keys = keys;
        this.count = count;
        this.total = total;
        this.value = value;
        this.timestamp = timestamp;
    }

    public void add(ErrorRecord record) {
        count++;
        total += record.getType();
        value = record.getValue();
        timestamp = record.getTimestamp();
    }

    public List<String> getKeys() {
        return keys;
    }

    public long getCount() {
        return count;
    }

    public long getTotal() {
        return total;
    }

    public String getValue() {
        return value;
    }

    public long getTimestamp() {
        return timestamp;
    }
}
