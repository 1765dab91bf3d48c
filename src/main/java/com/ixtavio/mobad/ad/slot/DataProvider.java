package com.ixtavio.mobad.ad.slot;

import java.util.List;

/**
 * A mediation loader whose ads deliver lists of results: each strategy key's listener hands its
 * list over, and the records are the list of the key the loader picked.
 */
public interface DataProvider<T, R> extends AdController<T> {
    List<R> getRecords();

    default void setRecords(int key, List<R> records) {
    }
}
