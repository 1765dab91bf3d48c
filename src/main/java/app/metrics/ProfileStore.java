package app.metrics;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ObjectInputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Tracks the device ids (the settings id and the id service's id) and keeps their profile in the
 * preferences. The ids are read again at most once a day.
 */
public class ProfileStore {

    private static final String PROFILE_KEY = "id_profile";

    private static final String REFRESH_KEY = "id_profile_time";

    private static final long REFRESH_INTERVAL = 24 * 60 * 60 * 1000L;

    private static ProfileStore instance;

    private final SharedPreferences prefs;

    private final List<TrackedId> trackers = new ArrayList<TrackedId>();

    private ProfileData profile;

    private ProfileStore(final Context context) {
        prefs = SharedPrefs.getPrefs(context);
        trackers.add(new SettingsIdTracker(context));
        trackers.add(new TrackedId("service_id") {
            @Override
            public String fetchId() {
                return IdServiceClient.fetchId(context);
            }
        });
        profile = read();
        for (TrackedId tracker : trackers) {
            tracker.restore(profile);
        }
    }

    public static synchronized ProfileStore getInstance(Context context) {
        if (instance == null) {
            instance = new ProfileStore(context);
        }
        return instance;
    }

    private ProfileData read() {
        try {
            String stored = prefs.getString(PROFILE_KEY, null);
            if (stored != null) {
                ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(stored, 0)));
                return (ProfileData) in.readObject();
            }
        } catch (Exception e) {
            Logger.error("profile read failed", e);
        }
        return new ProfileData();
    }

    private void persist() {
        try {
            prefs.edit().putString(PROFILE_KEY, Base64.encodeToString(new Serializer().serialize(profile), 0)).commit();
        } catch (Exception e) {
            Logger.error("profile write failed", e);
        }
    }

    private void rebuild() {
        ProfileData data = new ProfileData();
        for (TrackedId tracker : trackers) {
            if (tracker.getRecord() != null) {
                data.getRecords().put(tracker.getName(), tracker.getRecord());
            }
            if (tracker.getHistory() != null) {
                data.getHistory().addAll(tracker.getHistory());
            }
        }
        profile = data;
        persist();
    }

    public synchronized void refreshIfDue() {
        long now = System.currentTimeMillis();
        if (now - prefs.getLong(REFRESH_KEY, 0L) < REFRESH_INTERVAL) {
            return;
        }
        boolean changed = false;
        for (TrackedId tracker : trackers) {
            if (tracker.needsRefresh()) {
                changed |= tracker.update();
            }
        }
        prefs.edit().putLong(REFRESH_KEY, now).commit();
        if (changed) {
            rebuild();
        }
    }

    public synchronized ProfileData getProfile() {
        return profile;
    }

    /** The reported changes are dropped; the current records stay. */
    public synchronized void resetProviders() {
        for (TrackedId tracker : trackers) {
            tracker.setHistory(null);
        }
        rebuild();
    }
}
