package com.ixtavio.cmn.task;

import com.ixtavio.cmn.biz.monitor.report.ActionThrottle;

/**
 * A single-flight task under the names its callers use; see ActionThrottle (one run at a time,
 * the end of a run reported as success or failure).
 */
public class SingleTask {

    public interface Task {
        void run(Callback handle);
    }

    public interface Callback {
        void onSuccess();

        void onFail();
    }

    private final ActionThrottle throttle;

    public SingleTask(Task action) {
        this.throttle = new ActionThrottle(wrap(action), 0, 0);
    }

    private static ActionThrottle.ThrottleAction wrap(final Task action) {
        return new ActionThrottle.ThrottleAction() {
            @Override
            public void execute(final ActionThrottle.Completion completion) {
                action.run(new Callback() {
                    @Override
                    public void onSuccess() {
                        completion.onSuccess();
                    }

                    @Override
                    public void onFail() {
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
