package com.heytap.nearx.protobuff.wire.util;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;
import java.util.RandomAccess;

/**
 * A builder's view of a list: it reads through to {@link #wrapped} until the first change, which
 * copies the elements into a list of its own (proto builders add to their repeated fields).
 */
final class UnmodifiableList<T> extends AbstractList<T> implements RandomAccess, Serializable {
    List<T> wrapped;
    private ArrayList<T> mutable;

    UnmodifiableList(List<T> list) {
        this.wrapped = list;
    }

    private List<T> current() {
        return mutable != null ? mutable : wrapped;
    }

    private ArrayList<T> copy() {
        if (mutable == null) {
            mutable = new ArrayList<>(wrapped);
        }
        return mutable;
    }

    @Override
    public T get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public T set(int index, T element) {
        return copy().set(index, element);
    }

    @Override
    public void add(int index, T element) {
        copy().add(index, element);
    }

    @Override
    public T remove(int index) {
        return copy().remove(index);
    }
}
