package app.security;

/**
 * A cached id value and the time it expires.
 */
public class CacheEntry {

    public String value;

    public long expiresAt;

    public CacheEntry(String value, long expiresAt) {
        this.value = value;
        this.expiresAt = expiresAt;
    }

    public boolean isValid(String key) {
        return value != null && value.length() > 0 && System.currentTimeMillis() < expiresAt;
    }
}
