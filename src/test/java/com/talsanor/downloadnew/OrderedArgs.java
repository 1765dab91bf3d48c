package com.talsanor.downloadnew;

import java.util.LinkedList;
import java.util.Arrays;
import java.util.HashMap;

/**
 * Test helper: the argument map of a bridge call, answering the lookups in the order the
 * operation makes them (its keys are hidden strings, so they are not named here).
 */
public class OrderedArgs extends HashMap<String, Object> {
    private final LinkedList<Object> values;

    public OrderedArgs(Object... values) {
        this.values = new LinkedList<>(Arrays.asList(values));
    }

    @Override
    public Object get(Object key) {
        return values.poll();
    }
}
