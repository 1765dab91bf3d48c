package com.ixtavio.cmn.device;

import com.ixtavio.cmn.biz.monitor.report.ActionThrottle;

/**
 * A single-flight task under the names its callers use; see ActionThrottle (one run at a time,
 * the end of a run reported as success or failure).
 */
public class TaskRunner {

    public interface Callback {
        void onRun(Task handle);
    }

    public interface Task {
        void success();

        void fail();
    }

    private final ActionThrottle throttle;

    public TaskRunner(Callback action) {
        this.throttle = new ActionThrottle(wrap(action), 0, 0);
    }

    private static ActionThrottle.ThrottleAction wrap(final Callback action) {
        return new ActionThrottle.ThrottleAction() {
            @Override
            public void execute(final ActionThrottle.Completion completion) {
                action.onRun(new Task() {
                    @Override
                    public void success() {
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

    public boolean start() {
        return throttle.trigger();
    }
}
