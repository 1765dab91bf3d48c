/*
 * Keeps one named identifier's current value and a short change log. A subclass supplies the raw
 * value through fetchId; update() passes it through normalize, and only a non-null value that
 * differs from the stored one replaces the IdRecord, raises its change count and appends an
 * IdHistoryEntry. restore seeds the record and history from saved ProfileData by this tracker's
 * name. needsRefresh reports whether the record is missing or has changed at most twenty times.
 */
package app.metrics;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

abstract public class TrackedId {
    /**
     * Index 0 and indices 1 to 7 are decoded with separate keys into the two values that normalize
     * treats as no id.
     */
    private static short[] encodedChars = {5359, 9215, 9188, 9185, 9188, 9189, 9213, 9188};

    private static String decode(int start, int end, int offset) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedChars[start + i] ^ offset);
        }
        return new String(chars);
    }

    private final int maxHistory = 10;
    private final int refreshThreshold = 20;
    private final String name;
    private IdRecord record;
    private List<IdHistoryEntry> history;

    // Stores the freshly fetched id and logs the change when it differs from the current one
    private boolean updateRecord() {
        String prevId = null;
        int iterations = 0;
        if (record != null) {
            prevId = record.getIdentity();
            iterations = record.getChangeCount();
        }
        String newId = normalize(fetchId());
        // equals against a null prevId is false, so the first non-null id counts as a change. A
        // null or rejected fetch returns false and leaves record and history untouched.
        if (newId != null && !newId.equals(prevId)) {
            if (record == null) {
                record = new IdRecord();
            }
            record.setIdentity(newId);
            record.setTimestamp(System.currentTimeMillis());
            // The first stored id gets count 1 (0 + 1), and a restored record with count 5 becomes
            // 6 on its next change.
            record.setChangeCount(iterations + 1);
            IdHistoryEntry historyEntry = new IdHistoryEntry();
            historyEntry.setName(name);
            historyEntry.setNewId(newId);
            historyEntry.setOldId(prevId);
            historyEntry.setTimestamp(record.getTimestamp());
            if (this.history == null) {
                this.history = new ArrayList<>(2);
            }
            this.history.add(historyEntry);
            // Adding the eleventh entry removes index 0, the oldest. Only one entry is removed per
            // call.
            if (this.history.size() > maxHistory) {
                this.history.remove(0);
            }
            return true;
        }
        return false;
    }

    public TrackedId(String name) {
        this.name = name;
    }

    public abstract String fetchId();

    public String normalize(String id) {
        if (id == null) {
            return null;
        }
        id = id.trim();
        if (id.length() == 0) {
            return null;
        }
        // This one-char comparison is exact and case-sensitive.
        if (decode(0, 1, 5343).equals(id)) {
            return null;
        }
        // Lower-casing with Locale.US keeps this comparison the same under any device locale.
        if (decode(1, 8, 9098).equals(id.toLowerCase(Locale.US))) {
            return null;
        }
        return id;
    }

    public void setRecord(IdRecord record) {
        this.record = record;
    }

    public void setHistory(List<IdHistoryEntry> history) {
        this.history = history;
    }

    public void restore(ProfileData profileData) {
        // The record is replaced outright and becomes null when the saved map has no entry for
        // this name.
        this.record = profileData.getRecords().get(name);
        List<IdHistoryEntry> filteredHistory = null;
        if (profileData.getHistory() != null) {
            if (profileData.getHistory().size() > 0) {
                filteredHistory = profileData.getHistory();
            }
        }
        if (filteredHistory != null) {
            if (history == null) {
                this.history = new ArrayList<>();
            }
            // Matching saved entries are appended to whatever list this tracker already holds
            // rather than replacing it.
            for (IdHistoryEntry h: filteredHistory) {
                if (name.equals(h.name)) {
                    this.history.add(h);
                }
            }
        }
    }

    public boolean update() {
        return updateRecord();
    }

    public String getName() {
        return name;
    }

    public boolean needsRefresh() {
        // A change count of 20 still needs refresh; 21 does not.
        return (record == null) || (record.getChangeCount() <= refreshThreshold);
    }

    public IdRecord getRecord() {
        return record;
    }

    public List<IdHistoryEntry> getHistory() {
        return history;
    }
}
