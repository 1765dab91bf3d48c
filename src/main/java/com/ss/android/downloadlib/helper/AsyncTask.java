package com.ss.android.downloadlib.helper;

import android.os.Handler;
import android.os.Looper;

import com.ss.android.downloadlib.TaskExecutor;

import java.util.ArrayList;
import java.util.List;

/** A chain of steps: the first runs in the background, each next one on the main thread with the previous result. */
public class AsyncTask<I, O> {

    public interface TaskCallback<I, O> {
        O run(I input);
    }

    private final List<TaskCallback<Object, Object>> steps;
    private final Object input;

    private AsyncTask(List<TaskCallback<Object, Object>> steps, Object input) {
        this.steps = steps;
        this.input = input;
    }

    @SuppressWarnings("unchecked")
    public static <I, O> AsyncTask<I, O> create(TaskCallback<I, O> first, I input) {
        List<TaskCallback<Object, Object>> steps = new ArrayList<>();
        steps.add((TaskCallback<Object, Object>) (TaskCallback<?, ?>) first);
        return new AsyncTask<>(steps, input);
    }

    @SuppressWarnings("unchecked")
    public <R> AsyncTask<I, R> then(TaskCallback<O, R> next) {
        steps.add((TaskCallback<Object, Object>) (TaskCallback<?, ?>) next);
        return new AsyncTask<>(steps, input);
    }

    public void start() {
        final Handler main = new Handler(Looper.getMainLooper());
        TaskExecutor.getInstance().executeInBackground(new Runnable() {
            @Override
            public void run() {
                final Object first = steps.get(0).run(input);
                if (steps.size() > 1) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            Object value = first;
                            for (int i = 1; i < steps.size(); i++) {
                                value = steps.get(i).run(value);
                            }
                        }
                    });
                }
            }
        });
    }
}
