/*
 * Holds an exclusive lock on a whole file through the channel of a RandomAccessFile. Either
 * constructor opens the file, given as a File or a path; on failure it logs the error and leaves
 * the fields null, which makes tryLock return false. tryLock uses FileChannel.lock, which blocks
 * until the lock is granted instead of failing at once. release frees the lock and closes the
 * channel and the file, after which the instance cannot lock again.
 */
package com.ixtavio.cmn.func.cache;

import com.ixtavio.cmn.an.log.Logger;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;

public class FileLocker implements Lock2 {
    private static short[] ENCODED = {5099, 5102, 4344, 4311, 4306, 4315, 4338, 4305, 4317, 4309, 4347, 4304, 4313, 4311,
            4304, 4315, 1636, 1633, 1797, 1834, 1839, 1830, 1807, 1836, 1824, 1832, 1798, 1837, 1828, 1834, 1837, 1830,
            2899, 2940, 2937, 2928, 2905, 2938, 2934, 2942, 2896, 2939, 2930, 2940, 2939, 2928, 6180, 6182, 6196, 6192,
            6188, 6199, 6176, 6147, 6188, 6185, 6176, 6153, 6186, 6182, 6190, 3954, 3952, 3938, 3942, 3962, 3937, 3958,
            3925, 3962, 3967, 3958, 3935, 3964, 3952, 3960, 3891, 3937, 3958, 3936, 3942, 3967, 3943, 3886, 3237, 3210,
            3215, 3206, 3247, 3212, 3200, 3208, 3238, 3213, 3204, 3210, 3213, 3206, 4099, 4116, 4125, 4116, 4112, 4098,
            4116, 4151, 4120, 4125, 4116, 4157, 4126, 4114, 4122};

    private RandomAccessFile file;
    private FileChannel channel;
    private FileLock lock;

    // XOR-decodes ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public FileLocker(File file) {
        try {
            // An exclusive lock needs a channel open for writing; on a read-only channel lock
            // throws and tryLock reports false.
            this.file = new RandomAccessFile(file, decode(0, 2, 5017));
            this.channel = this.file.getChannel();
        } catch (Exception e) {
            String tag = decode(2, 16, 4286);
            Logger.error(tag, tag, e);
        }
    }

    public FileLocker(String name) {
        try {
            this.file = new RandomAccessFile(name, decode(16, 18, 1558));
            this.channel = this.file.getChannel();
        } catch (Exception e) {
            String tag = decode(18, 32, 1859);
            Logger.error(tag, tag, e);
        }
    }

    @Override
    public boolean tryLock() {
        String tag = decode(32, 46, 2837);
        boolean result = false;
        if (channel != null) {
            try {
                // Blocks the calling thread while another process holds a lock on the file; a
                // second overlapping lock from this same JVM throws instead, and result stays
                // false.
                lock = channel.lock();
                result = true;
            } catch (Exception e) {
                Logger.error(tag, decode(46, 61, 6213), e);
            }
        }
        Logger.debug(tag, decode(61, 84, 3859) + result);
        return result;
    }

    @Override
    public void release() {
        try {
            if (lock != null) {
                // The lock is released before the channel is closed, since releasing a lock whose
                // channel is already closed throws.
                lock.release();
            }
            if (channel != null) {
                channel.close();
            }
            if (file != null) {
                // All three steps share one try, so an exception in an earlier step skips the
                // later closes.
                file.close();
            }
        } catch (Exception e) {
            Logger.error(decode(84, 98, 3299), decode(98, 113, 4209), e);
        }
    }

}
