package com.ixtavio.cmn.func.dl.base.task.speed;

/**
 * Tells how long a download must pause to stay under its speed limit.
 */
public interface SpeedController {

    long computeSleepTime(long total, long loaded, long startUptime, long current, long limit, long window,
            long step);
}
