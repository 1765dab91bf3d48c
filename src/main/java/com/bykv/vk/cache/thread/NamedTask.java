package com.bykv.vk.cache.thread;

/**
 * A task with a thread name and a priority (higher runs first in the SDK's pool).
 */
public abstract class NamedTask implements Runnable, Comparable<NamedTask> {
    private final String name;
    private final int priority;

    public NamedTask(String name) {
        this(name, 5);
    }

    public NamedTask(String name, int priority) {
        this.name = name;
        this.priority = priority;
    }

    public String getName() {
        return name;
    }

    public int getPriority() {
        return priority;
    }

    @Override
    public int compareTo(NamedTask other) {
        return Integer.compare(other.priority, priority);
    }
}
