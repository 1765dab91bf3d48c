package app.metrics;

import java.util.HashMap;
import java.util.Map;

/**
 * Counts, by name, the events that were not counted under their own labels, until they are stored.
 */
public class IdStore {

    private final Map<String, AttributeItem> ids = new HashMap<String, AttributeItem>();

    public void refresh(Callback2 callback, String name) {
        synchronized (ids) {
            AttributeItem item = ids.get(name);
            if (item == null) {
                item = new AttributeItem(name, 0);
                ids.put(name, item);
            }
            item.increment();
        }
        callback.onResult(this, false);
    }

    public Map<String, AttributeItem> getIds() {
        return ids;
    }

    public void clear() {
        synchronized (ids) {
            ids.clear();
        }
    }
}
