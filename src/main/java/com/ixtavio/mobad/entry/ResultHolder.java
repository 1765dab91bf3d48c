package com.ixtavio.mobad.entry;

/**
 * Holds one result that is set once it is known.
 */
public class ResultHolder<T> {
    private volatile T value;

    public void set(T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }
}
