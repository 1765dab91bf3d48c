package com.ixtavio.mobad.notification;

/**
 * Holder of the task description that DelayedTask is built from.
 */
public class TaskManager {

    public interface Task {
        int getPriority();
    }
}
