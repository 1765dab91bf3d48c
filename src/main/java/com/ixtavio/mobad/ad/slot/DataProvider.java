package com.ixtavio.mobad.ad.slot;

import java.util.List;

/**
 * A mediation loader whose ads deliver lists of results.
 */
public interface DataProvider<T, R> extends AdController<T> {
    List<R> getRecords();
}
