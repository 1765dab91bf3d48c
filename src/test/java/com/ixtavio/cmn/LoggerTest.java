package com.ixtavio.cmn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixtavio.cmn.an.device.usertrace.TraceLogUtil;
import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.cmn.an.log.Logger;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** The logging facade prints once the debug switch is on. */
@RunWith(RobolectricTestRunner.class)
public class LoggerTest {

    @Test
    public void printsWhenSwitchedOn() {
        TraceLogUtil.enable();
        Logger.error("cmn-log", "failed", new IllegalStateException("boom"));
        Logger.debugParts("cmn-log", "parts", 3, new byte[4]);
        LogTool.d("cmn-log", "tool");

        List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("cmn-log");
        assertEquals(3, items.size());
        assertTrue(items.get(0).msg.startsWith("failed"));
        assertTrue(items.get(0).msg.contains("IllegalStateException: boom"));
        assertEquals("parts 3 4 bytes", items.get(1).msg);
        assertEquals("tool", items.get(2).msg);
    }
}
