package com.ixtavio.cmn.device;

import com.ixtavio.cmn.biz.monitor.report.ActionThrottle;

/**
 * A single-flight task under the names its callers use; see ActionThrottle (one run at a time,
 * the end of a run reported as success or failure).
 */
public class Timer {

    public interface Callback {
        void onFire(Ticket handle);
    }

    public interface Ticket {
        void complete();

        void fail();
    }

    private final ActionThrottle throttle;

    public Timer(Callback action, int failureInterval, long successInterval) {
        this.throttle = new ActionThrottle(wrap(action), failureInterval, successInterval);
    }

    private static ActionThrottle.ThrottleAction wrap(final Callback action) {
        return new ActionThrottle.ThrottleAction() {
            @Override
            public void execute(final ActionThrottle.Completion completion) {
                action.onFire(new Ticket() {
                    @Override
                    public void complete() {
                        completion.onSuccess();
                    }

                    @Override
                    public void fail() {
                        completion.onFailure();
                    }
                });
            }
        };
    }

    public boolean reset() {
        return throttle.trigger();
    }
}
