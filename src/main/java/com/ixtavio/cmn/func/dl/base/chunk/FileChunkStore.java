/*
 * Persists a chunk list to dataFile as an int count followed by start, progress and end as longs
 * for each chunk, and reads it back. load reads only when both dataFile and backupFile exist;
 * backupFile is never written here, only checked and, on a read failure, deleted. Both methods are
 * synchronized on the store, so a save and a load on the same instance cannot interleave.
 */
package com.ixtavio.cmn.func.dl.base.chunk;

import com.ixtavio.cmn.storage.FileUtil2;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.func.dl.base.exception.DlException;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

/***
 * file save
 */
public class FileChunkStore implements ChunkStore {

    private File dataFile;
    private File backupFile;
    private static final String TAG = FileChunkStore.class.getSimpleName();
    private static short[] encodedChars = new short[]{1658, 1635, 1662, 1608, 1639, 1634, 1643, 1582, 1647, 1632, 1642, 1582, 1662, 1633, 1661, 1608, 1639, 1634, 1643, 1582, 1647, 1634, 1634, 1582, 1643, 1654, 1639, 1661, 1658, 1661, 1568, 7048, 7046, 7045, 7049, 7041, 7076, 7071, 7047, 7127, 823, 800, 804, 801, 869, 821, 810, 822, 869, 803, 812, 809, 800, 869, 800, 823, 823, 810, 823, 873, 801, 800, 809, 800, 817, 800, 869, 821, 810, 822, 869, 803, 812, 809, 800, 868, 7457, 7459, 7474, 7424, 7471, 7466, 7459, 7445, 7463, 7472, 7459, 7458, 7439, 7464, 7456, 7465, 7477, 7530, 7526, 7478, 7463, 7474, 7470, 7548, 934, 948, 931, 944, 897, 957, 935, 944, 948, 945, 924, 955, 947, 954, 934, 1013};

    private static String decodeString(int offset, int limit, int xorKey) {
        char[] d = new char[limit - offset];
        for (int i = 0; i < limit - offset; i++) {
            d[i] = (char) (encodedChars[offset + i] ^ xorKey);
        }
        return new String(d);
    }

    public FileChunkStore(File dataFile, File backupFile) {
        this.dataFile = dataFile;
        this.backupFile = backupFile;
    }

    @Override
    public synchronized final List<Chunk> load() {
        // Stays null when either file is missing.
        List<Chunk> chunks = null;

        if (FileUtil2.fileExists(dataFile) && FileUtil2.fileExists(backupFile)) {
            Logger.debug(TAG, decodeString(0, 31, 1550));
            FileInputStream fis = null;
            DataInputStream dis = null;
            try {
                fis = new FileInputStream(dataFile);
                dis = new DataInputStream(fis);

                // Reads in the same order that save writes: the count, then three longs per chunk.
                int count = dis.readInt();
                Logger.debug(TAG, decodeString(31, 40, 7146) + count);
                chunks = new ArrayList<>(count);

                long cStart;
                long cProgress;
                long cEnd;
                for (int i = 0; i < count; i++) {
                    cStart = dis.readLong();
                    cProgress = dis.readLong();
                    cEnd = dis.readLong();
                    // Indexes are not stored; each chunk gets its position in the file.
                    chunks.add(new Chunk(i, cStart, cProgress, cEnd));
                }
            } catch (Exception e) {
                Logger.warn(TAG, decodeString(40, 76, 837));
                // Deleting backupFile makes the existence check fail on the next load, so the same
                // data is not read again.
                FileUtil2.deleteFile(backupFile);
            } finally {
                com.ixtavio.cmn.func.dl.base.util.FileUtil2.closeQuietly(dis, fis);
            }
        }
        Logger.debug(TAG, decodeString(76, 100, 7494) + dataFile.getName());
        return chunks;
    }

    @Override
    public synchronized final void save(List<Chunk> chunks) throws DlException {
        // A null or empty list returns without touching the file, so a list that is already stored
        // survives.
        if (chunks == null || chunks.size() <= 0) {
            return;
        }

        FileOutputStream fos = null;
        DataOutputStream dos = null;

        int count = chunks.size();
        try {
            com.ixtavio.cmn.func.dl.base.util.FileUtil2.ensureExists(dataFile);
            // Opening without append truncates the file, so each save replaces the whole previous
            // list.
            fos = new FileOutputStream(dataFile);
            dos = new DataOutputStream(fos);

            // The file size is 4 bytes plus 24 per chunk; three chunks give 4 + 72 = 76 bytes.
            dos.writeInt(count);
            for (int i = 0; i < count; i++) {
                Chunk chunk = chunks.get(i);
                dos.writeLong(chunk.start);
                dos.writeLong(chunk.progress);
                dos.writeLong(chunk.end);
            }
        } catch (Exception e) {
            Logger.warn(TAG, decodeString(100, 116, 981), e);
            // Failures are logged and rethrown as DlException with code 1004; the finally block
            // still closes both streams.
            throw new DlException(1004, e);
        } finally {
            com.ixtavio.cmn.func.dl.base.util.FileUtil2.closeQuietly(dos, fos);
        }
    }
}
