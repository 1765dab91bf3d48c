package com.oplus.log.device;

import java.io.File;
import java.nio.file.Files;
import java.security.MessageDigest;

/**
 * Reads a file and hashes bytes (SHA-256) for request signing.
 */
public class FileHasher {

    public static byte[] read(String path) {
        try {
            return path == null ? null : Files.readAllBytes(new File(path).toPath());
        } catch (Exception e) {
            return null;
        }
    }

    public static byte[] hash(byte[] data) {
        if (data == null) {
            return null;
        }
        try {
            return MessageDigest.getInstance("SHA-256").digest(data);
        } catch (Exception e) {
            return null;
        }
    }
}
