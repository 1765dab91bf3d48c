package com.ixtavio.cmn.download.cache;

import java.io.RandomAccessFile;
import java.nio.channels.FileLock;

/**
 * Locks a lock file exclusively (blocking) through its channel.
 */
public class FileLockHolder implements FileLock2 {

    private final String path;
    private RandomAccessFile file;
    private FileLock lock;

    public FileLockHolder(String path) {
        this.path = path;
    }

    @Override
    public synchronized boolean lock() {
        try {
            file = new RandomAccessFile(path, "rw");
            lock = file.getChannel().lock();
            return lock != null;
        } catch (Exception e) {
            unlock();
            return false;
        }
    }

    @Override
    public synchronized void unlock() {
        try {
            if (lock != null) {
                lock.release();
            }
        } catch (Exception e) {
            // already released
        }
        try {
            if (file != null) {
                file.close();
            }
        } catch (Exception e) {
            // already closed
        }
        lock = null;
        file = null;
    }
}
