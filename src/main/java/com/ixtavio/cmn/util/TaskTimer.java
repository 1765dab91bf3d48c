package com.ixtavio.cmn.util;

import com.ixtavio.cmn.biz.monitor.report.ActionThrottle;

/**
 * A single-flight task under the names its callers use; see ActionThrottle (one run at a time,
 * the end of a run reported as success or failure).
 */
public class TaskTimer {

    public interface Task {
        void execute(Callback handle);
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private final ActionThrottle throttle;

    public TaskTimer(Task action, int failureInterval, long successInterval) {
        this.throttle = new ActionThrottle(wrap(action), failureInterval, successInterval);
    }

    private static ActionThrottle.ThrottleAction wrap(final Task action) {
        return new ActionThrottle.ThrottleAction() {
            @Override
            public void execute(final ActionThrottle.Completion completion) {
                action.execute(new Callback() {
                    @Override
                    public void onSuccess() {
                        completion.onSuccess();
                    }

                    @Override
                    public void onFailure() {
                        completion.onFailure();
                    }
                });
            }
        };
    }

    public boolean trigger() {
        return throttle.trigger();
    }
}
