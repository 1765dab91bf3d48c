package com.ixtavio.cmn.func.cache;

/**
 * A lock held on a cache file while it is written.
 */
public interface Lock2 {

    boolean tryLock();

    void release();
}
