package app.metrics;

import java.io.Serializable;

/**
 * The current value of one tracked device id, when it was taken and how often it changed.
 */
public class IdRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    private String identity;

    private long timestamp;

    private int changeCount;

    public String getIdentity() {
        return identity;
    }

    public void setIdentity(String identity) {
        this.identity = identity;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getChangeCount() {
        return changeCount;
    }

    public void setChangeCount(int changeCount) {
        this.changeCount = changeCount;
    }
}
