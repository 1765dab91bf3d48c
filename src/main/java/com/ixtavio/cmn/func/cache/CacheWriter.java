/*
 * Runs a background thread that keeps a progress file current for a set of RangeDownloader
 * segments. run first takes an exclusive lock on the file through FileLocker. Then, until quit is
 * called, it rewrites the whole file every 500 ms with the segment count followed by each entry's
 * offset and range end. The entries array is shared with the downloader threads, whose offsets
 * keep moving while this thread reads them, so each pass is a snapshot. The lock is released in a
 * finally block however the loop ends.
 */
package com.ixtavio.cmn.func.cache;

import com.ixtavio.cmn.an.log.Logger;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class CacheWriter extends Thread {
    private static short[] ENCODED = {9135, 9124, 9148, 9125, 9127, 9124, 9130, 9135, 9108, 9126, 9124, 9125, 9122, 9151,
            9124, 9145, 9108, 3369, 3330, 3354, 3331, 3329, 3330, 3340, 3337, 3360, 3330, 3331, 3332, 3353, 3330, 3359,
            3385, 3333, 3359, 3336, 3340, 3337, 4156, 4153, 4130, 4159, 4142, 4123, 4132, 4152, 4098, 4133, 4141, 4132,
            4127, 4132, 4109, 4130, 4135, 4142, 4203, 4152, 4159, 4138, 4153, 4159, 6429, 6424, 6403, 6430, 6415, 6458,
            6405, 6425, 6435, 6404, 6412, 6405, 6462, 6405, 6444, 6403, 6406, 6415, 9234, 9239, 9228, 9233, 9216, 9269,
            9226, 9238, 9260, 9227, 9219, 9226, 9265, 9226, 9251, 9228, 9225, 9216, 9285, 9216, 9227, 9217, -17257,
            -17272, -17260, -17234, -17271, -17279, -17272, -17247, -17266, -17269, -17278, -17209, -17259, -17278,
            -17269, -17278, -17274, -17260, -17278, -17247, -17266, -17269, -17278, -17237, -17272, -17276, -17268,
            -17209, -17260, -17262, -17276, -17276, -17278, -17260, -17260, -17207, -17170, -17211, -17187, -17212,
            -17210, -17211, -17205, -17202, -17177, -17211, -17212, -17213, -17186, -17211, -17192, -17154, -17214,
            -17192, -17201, -17205, -17202, -17270, -17201, -17212, -17202, -17270, -17192, -17185, -17212, -17212,
            -17213, -17212, -17203, -17276, -22929, -22972, -22948, -22971, -22969, -22972, -22966, -22961, -22938,
            -22972, -22971, -22974, -22945, -22972, -22951, -22913, -22973, -22951, -22962, -22966, -22961, -19627,
            -19586, -19610, -19585, -19587, -19586, -19600, -19595, -19620, -19586, -19585, -19592, -19611, -19586,
            -19613, -19643, -19591, -19613, -19596, -19600, -19595, -19663, -19614, -19611, -19600, -19613, -19611,
            -19663, -19613, -19612, -19585, -19585, -19592, -19585, -19594, -19649, -23407, -23366, -23390, -23365,
            -23367, -23366, -23372, -23375, -23400, -23366, -23365, -23364, -23391, -23366, -23385, -23423, -23363,
            -23385, -23376, -23372, -23375, -23307, -23385, -23392, -23365};
    private File file;
    /**
     * Written to the file as it stands; nothing checks it against entries.length.
     */
    private int segmentCount;
    private RangeDownloader[] entries;
    /**
     * Volatile because quit runs on a different thread from the loop in run that reads it.
     */
    private volatile boolean stopped = false;

    // XOR-decodes ENCODED[start, end) with the given key.
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public CacheWriter(File file, int segmentCount, RangeDownloader[] entries) {
        // The thread name carries the file name, so each writer can be told apart; file must be
        // non-null because getName is called on it here.
        this.setName(decode(0, 17, 9163) + file.getName());
        this.setPriority(Thread.NORM_PRIORITY);
        this.file = file;
        this.segmentCount = segmentCount;
        this.entries = entries;
    }

    // Writes the segment count followed by each entry's current offset and range end.
    private void writeEntries(File file, int segmentCount, RangeDownloader[] entries) {
        String tag = decode(17, 38, 3437);
        Logger.debug(tag, decode(38, 62, 4171));
        // With no file or no entries nothing is written, and an existing file keeps its old
        // contents.
        if (file == null || entries == null || entries.length <= 0) {
            Logger.debug(tag, decode(80, 102, 9317));
            return;
        }
        DataOutputStream dos = null;
        FileOutputStream fos = null;
        try {
            // FileOutputStream truncates, so each pass replaces the whole file. The layout is a
            // 4-byte segment count, then 16 bytes per entry: three entries give 4 + 3 * 16 = 52 bytes.
            fos = new FileOutputStream(file);
            dos = new DataOutputStream(fos);
            dos.writeInt(segmentCount);
            for (int i = 0; i < entries.length; i++) {
                dos.writeLong(entries[i].getOffset());
                dos.writeLong(entries[i].getRangeEnd());
            }
        } catch (Exception e) {
            // A failed pass can leave the file truncated or partial; the next pass half a second
            // later rewrites it from the start.
            Logger.error(tag, decode(62, 80, 6506), e);
        } finally {
            try {
                // Closing the DataOutputStream also closes the FileOutputStream under it; the
                // second close on an already closed stream has no effect.
                if (dos != null) {
                    dos.close();
                }
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
                Logger.error(tag, "", e);
            }
        }
        Logger.debug(tag, decode(80, 102, 9317));
    }

    /**
     * Only sets the flag, which the loop checks before each pass, so the thread can run on for up
     * to one more write and one 500 ms sleep.
     */
    public void quit() {
        stopped = true;
    }

    @Override
    public void run() {
        String afterReleaseLog = decode(102, 138, -17177);
        String beforeReleaseLog = decode(138, 172, -17238);
        String tag = decode(172, 193, -22997);
        Logger.debug(tag, decode(193, 229, -19695));
        Lock2 lock = new FileLocker(file);
        try {
            // tryLock blocks until the lock is granted and returns false only if the file could
            // not be opened or locking failed; in that case nothing is written.
            if (lock.tryLock()) {
                while (!stopped) {
                    writeEntries(file, segmentCount, entries);
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        // An interrupt is logged and ignored, so interrupting the thread does not
                        // stop it; only quit ends the loop.
                        Logger.debug(tag, "", e);
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(tag, decode(229, 254, -23339), e);
        } finally {
            Logger.debug(tag, beforeReleaseLog);
            // Runs even when tryLock failed; FileLocker.release skips the lock if it was never
            // taken.
            lock.release();
            Logger.debug(tag, afterReleaseLog + file);
        }
    }

}
