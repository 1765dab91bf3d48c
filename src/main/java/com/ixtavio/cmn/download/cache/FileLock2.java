package com.ixtavio.cmn.download.cache;

/**
 * A lock between processes on one material file.
 */
public interface FileLock2 {

    boolean lock();

    void unlock();
}
