package com.oplus.log;

import com.oplus.log.core.CoreConfig;
import com.oplus.log.core.LogEntry;

/**
 * The log core as the storage sees it.
 */
public interface LogProxy {
    void initialize(CoreConfig config);

    void write(String tag, String msg, byte level, int flag);

    void setListener(LogEntry.Callback callback);

    void flush();
}
