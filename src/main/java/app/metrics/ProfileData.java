package app.metrics;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's id profile: each tracked id's record, and the changes not yet reported.
 */
public class ProfileData implements Serializable {

    private static final long serialVersionUID = 1L;

    private final Map<String, IdRecord> records = new HashMap<String, IdRecord>();

    private final List<IdHistoryEntry> history = new ArrayList<IdHistoryEntry>();

    public Map<String, IdRecord> getRecords() {
        return records;
    }

    public List<IdHistoryEntry> getHistory() {
        return history;
    }
}
