package com.ixtavio.cmn.download.cache;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * Keeps the record of a segmented download up to date every 500 ms until finish(): the number of
 * segments, then each segment's current offset and end.
 */
public class ChunkMerger extends Thread {

    private final File recordFile;
    private final int count;
    private final DownloadTask2[] tasks;
    private volatile boolean stopped;

    public ChunkMerger(File recordFile, int count, DownloadTask2[] tasks) {
        this.recordFile = recordFile;
        this.count = count;
        this.tasks = tasks;
        setName("chunk-record-" + recordFile.getName());
    }

    private void write() {
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(recordFile))) {
            out.writeInt(count);
            for (DownloadTask2 task : tasks) {
                out.writeLong(task.getOffset());
                out.writeLong(task.getRangeEnd());
            }
        } catch (Exception e) {
            // the next round writes it again
        }
    }

    public void finish() {
        stopped = true;
        interrupt();
    }

    @Override
    public void run() {
        while (!stopped) {
            write();
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // finished
            }
        }
        write();
    }
}
