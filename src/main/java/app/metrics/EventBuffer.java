package app.metrics;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The label counters held in memory until the store saves them.
 */
public class EventBuffer {

    private final Map<List<String>, CacheItem> entries = new HashMap<List<String>, CacheItem>();

    /** Counts the record under its labels. */
    public void add(Callback2 callback, List<String> labels, ErrorRecord record) {
        synchronized (entries) {
            CacheItem item = entries.get(labels);
            if (item == null) {
                item = new CacheItem(labels, 0, 0, null, 0);
                entries.put(labels, item);
            }
            item.add(record);
        }
        callback.onResult(this, false);
    }

    /** Counts a record whose labels are already known. */
    public void update(Callback2 callback, ErrorRecord record) {
        add(callback, record.getKeys(), record);
    }

    /**
     * Counts the record when its labels are among the known keys; otherwise answers true, so the
     * caller counts it elsewhere.
     */
    public void fetch(Callback2 callback, ErrorRecord record, List<String> labels, List<String> keys) {
        if (keys != null && keys.contains(Codec.encode(labels))) {
            add(callback, labels, record);
        } else {
            callback.onResult(Boolean.TRUE, false);
        }
    }

    public Map<List<String>, CacheItem> getEntries() {
        return entries;
    }

    public void clear() {
        synchronized (entries) {
            entries.clear();
        }
    }

    @SuppressWarnings("unchecked")
    public void restore(Map map) {
        synchronized (entries) {
            entries.putAll((Map<List<String>, CacheItem>) map);
        }
    }
}
