package com.ixtavio.acs.st;

import android.content.Context;

import com.ixtavio.acs.st.db.EventStore;
import com.ixtavio.acs.st.event.StatRecord;
import com.ixtavio.cmn.an.device.usertrace.TraceLogUtil;
import com.ixtavio.cmn.an.log.LogTool;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The statistics manager: started per package with a brand and an app key; each event goes
 * into the local event store (encrypted) under a new event id, which it returns.
 */
public class STManager {

    public static final String BRAND_OF_O = "O";
    public static final String BRAND_OF_P = "P";
    public static final String BRAND_OF_R = "R";

    private static final int SDK_VERSION_CODE = 1;
    private static final String TAG = "STManager";

    private static volatile STManager instance;

    private final Map<String, String> appKeys = new ConcurrentHashMap<>();
    private volatile Context context;
    private volatile String brand = BRAND_OF_O;
    private int nextEventId;

    public static STManager getInstance() {
        if (instance == null) {
            synchronized (STManager.class) {
                if (instance == null) {
                    instance = new STManager();
                }
            }
        }
        return instance;
    }

    public void init(Context context, String brand, String appKey, InitParams params) {
        if (context == null) {
            return;
        }
        this.context = context.getApplicationContext();
        this.brand = brand == null ? BRAND_OF_O : brand;
        String pkg = params == null || params.pkgName == null ? context.getPackageName() : params.pkgName;
        appKeys.put(pkg, appKey == null ? "" : appKey);
        LogTool.d(TAG, "init " + pkg + " brand " + this.brand);
    }

    /** Stores the event and returns its id ("" when not started or the event is empty). */
    public String onEvent(Context context, String eventId, Map<String, String> params) {
        Context ctx = context != null ? context.getApplicationContext() : this.context;
        if (ctx == null || params == null || params.isEmpty()) {
            return "";
        }
        int id;
        synchronized (this) {
            id = ++nextEventId;
        }
        Map<String, String> content = new HashMap<>(params);
        content.put("eventId", eventId == null ? "" : eventId);
        content.put("brand", brand);
        StatRecord record = new StatRecord();
        record.eventId = id;
        record.content = StatRecord.mapToJson(content).toString();
        record.createTime = System.currentTimeMillis();
        record.updateTime = record.createTime;
        EventStore.insertEvent(ctx, record);
        return String.valueOf(id);
    }

    public int getSdkVerCode() {
        return SDK_VERSION_CODE;
    }

    public void enableDebugLog() {
        TraceLogUtil.enable();
    }
}
