package com.ixtavio.cmn.task;

import com.ixtavio.cmn.biz.monitor.report.ActionThrottle;

/**
 * A single-flight task under the names its callers use; see ActionThrottle (one run at a time,
 * the end of a run reported as success or failure).
 */
public class Throttler {

    public interface Action {
        void run(Callback handle);
    }

    public interface Callback {
        void onSuccess();

        void onFailure();
    }

    private final ActionThrottle throttle;

    public Throttler(Action action, int failureInterval, long successInterval) {
        this.throttle = new ActionThrottle(wrap(action), failureInterval, successInterval);
    }

    private static ActionThrottle.ThrottleAction wrap(final Action action) {
        return new ActionThrottle.ThrottleAction() {
            @Override
            public void execute(final ActionThrottle.Completion completion) {
                action.run(new Callback() {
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
