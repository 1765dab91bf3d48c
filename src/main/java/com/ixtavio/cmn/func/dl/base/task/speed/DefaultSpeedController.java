package com.ixtavio.cmn.func.dl.base.task.speed;

import android.os.SystemClock;

/**
 * Bytes read this run (current - loaded) at limit bytes per second take a known time; the pause is
 * what the run is ahead of it, once window ms have passed, at most step ms (when step is set). No
 * limit (<= 0) never pauses.
 */
public class DefaultSpeedController implements SpeedController {

    @Override
    public long computeSleepTime(long total, long loaded, long startUptime, long current, long limit, long window,
            long step) {
        if (limit <= 0) {
            return 0L;
        }
        long elapsed = SystemClock.uptimeMillis() - startUptime;
        if (elapsed < window) {
            return 0L;
        }
        long expected = (current - loaded) * 1000L / limit;
        long sleep = expected - elapsed;
        if (sleep <= 0) {
            return 0L;
        }
        return step > 0 ? Math.min(sleep, step) : sleep;
    }
}
