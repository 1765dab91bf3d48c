package com.ss.android.downloadlib.addownload.model;

import android.util.Pair;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.socialbase.downloader.lifecycle.ForegroundTracker;

import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Installs seen before their ad record was known, kept by package until the record shows up.
 * The explore path tells whether the install happened with this app in front (1) or not (0).
 */
public class PendingInstallManager {

    public static class PendingRecord {
        public final long id;
        public final String packageName;
        public final long time;
        /** Tells this record apart in the reports. */
        public final String token;
        final int explorePath;

        PendingRecord(long id, String packageName, int explorePath) {
            this.id = id;
            this.packageName = packageName;
            this.time = System.currentTimeMillis();
            this.token = UUID.randomUUID().toString();
            this.explorePath = explorePath;
        }
    }

    private static final PendingInstallManager INSTANCE = new PendingInstallManager();
    private final ConcurrentHashMap<Long, PendingRecord> records = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1);

    public static PendingInstallManager getInstance() {
        return INSTANCE;
    }

    public void onUnmatchedInstall(String packageName) {
        if (packageName == null) {
            return;
        }
        long id = nextId.getAndIncrement();
        records.put(id, new PendingRecord(id, packageName, ForegroundTracker.getInstance().isForeground() ? 1 : 0));
    }

    public PendingRecord findRecord(AdModel model) {
        if (model == null || model.getPackageName() == null) {
            return null;
        }
        for (PendingRecord record : records.values()) {
            if (model.getPackageName().equals(record.packageName)) {
                return record;
            }
        }
        return null;
    }

    public Pair<PendingRecord, Integer> findWithJumpResult(AdModel model) {
        PendingRecord record = findRecord(model);
        return record == null ? null : new Pair<>(record, record.explorePath);
    }

    public void removeRecord(long id) {
        records.remove(id);
    }
}
