package app.metrics;

import java.io.Serializable;

/**
 * One change of a tracked device id.
 */
public class IdHistoryEntry implements Serializable {

    private static final long serialVersionUID = 1L;

    String name;

    private String newId;

    private String oldId;

    private long timestamp;

    public void setName(String name) {
        this.name = name;
    }

    public void setNewId(String newId) {
        this.newId = newId;
    }

    public void setOldId(String oldId) {
        this.oldId = oldId;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
