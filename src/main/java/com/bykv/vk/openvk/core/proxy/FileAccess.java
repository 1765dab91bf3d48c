package com.bykv.vk.openvk.core.proxy;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

/**
 * A cache file opened for reading or writing at a position; its failures are FileAccessException.
 */
final class FileAccess {

    private final RandomAccessFile file;

    FileAccess(File file, String mode) throws FileAccessException {
        try {
            this.file = new RandomAccessFile(file, mode);
        } catch (IOException | IllegalArgumentException e) {
            throw new FileAccessException(e);
        }
    }

    void seek(long position) throws FileAccessException {
        try {
            file.seek(position);
        } catch (IOException e) {
            throw new FileAccessException(e);
        }
    }

    int read(byte[] buffer) throws FileAccessException {
        try {
            return file.read(buffer);
        } catch (IOException e) {
            throw new FileAccessException(e);
        }
    }

    void write(byte[] buffer, int offset, int count) throws FileAccessException {
        try {
            file.write(buffer, offset, count);
        } catch (IOException e) {
            throw new FileAccessException(e);
        }
    }

    void close() {
        try {
            file.close();
        } catch (IOException ignored) {
        }
    }

    static final class FileAccessException extends Exception {

        FileAccessException(Throwable cause) {
            super(cause);
        }
    }
}
