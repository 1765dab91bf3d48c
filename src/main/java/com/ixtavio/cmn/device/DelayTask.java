package com.ixtavio.cmn.device;

import com.ixtavio.cmn.biz.monitor.report.ActionThrottle;

/**
 * A single-flight task under the names its callers use; see ActionThrottle (one run at a time,
 * the end of a run reported as success or failure).
 */
public class DelayTask {

    public interface Listener {
        void onTrigger(Event handle);
    }

    public interface Event {
        void finish();

        void cancel();
    }

    private final ActionThrottle throttle;

    public DelayTask(Listener action, int failureInterval, long successInterval) {
        this.throttle = new ActionThrottle(wrap(action), failureInterval, successInterval);
    }

    private static ActionThrottle.ThrottleAction wrap(final Listener action) {
        return new ActionThrottle.ThrottleAction() {
            @Override
            public void execute(final ActionThrottle.Completion completion) {
                action.onTrigger(new Event() {
                    @Override
                    public void finish() {
                        completion.onSuccess();
                    }

                    @Override
                    public void cancel() {
                        completion.onFailure();
                    }
                });
            }
        };
    }

    public boolean start() {
        return throttle.trigger();
    }
}
