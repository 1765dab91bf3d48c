/*
 * Stores download records, their chunk rows and each download's response list in one SQLite
 * database, which is opened lazily and shared by every instance through a static field. Most
 * writes call ensureDatabase, which opens the database and builds three statement caches, and then
 * post the actual work through DownloadCore.postDbTask, so callers return before anything is
 * written. Reads such as getInfo, getChunks and getResponseMap run raw queries on the calling
 * thread. Recovery runs on the DB executor: it reads every stored record, sorts each into invalid,
 * re-keyed or kept, and writes the changes in one transaction through saveBatch. It then drops
 * entries without a usable chunk breakpoint and reports the results to the callback and the
 * listener.
 */
package com.ss.android.socialbase.downloader.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;

import com.ss.android.socialbase.downloader.constants.DbConstants;
import com.ss.android.socialbase.downloader.depend.DownloadCacheSyncListener;
import com.ss.android.socialbase.downloader.downloader.CacheSupplier;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.downloader.DownloadIdGenerator;
import com.ss.android.socialbase.downloader.engine.ChunkInfo;
import com.ss.android.socialbase.downloader.logger.DownloadLogger;
import com.ss.android.socialbase.downloader.model.DownloadChunk;
import com.ss.android.socialbase.downloader.model.DownloadInfo;
import com.ss.android.socialbase.downloader.setting.DownloadSettings;
import com.ss.android.socialbase.downloader.codeformat.DownloadFlags;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

import org.json.JSONArray;

// Sqlite数据库下载 分段信息
public class SqliteDownloadDao extends DownloadDaoBase.BaseDaoCallback implements CacheSupplier {

    /**
     * Every table name, column name, where clause and settings key this class uses is kept as a
     * slice of this table and rebuilt by decrypt. Each call site's start, end and key must match
     * its slice exactly, so inserting or removing values here shifts the offsets of every later
     * string.
     */
    private static short[] ENCRYPTED_STRINGS = {4628, 4639, 4610, 4633, 4636, 4670, 4633, 4627, 4626, 4623, 1213, 1206, 1198, 1207,
            1205, 1206, 1208, 1213, 1178, 1201, 1196, 1207, 1202, 2219, 2205, 2192, 2260, 2249, 2260, 2251, 2260, 2229,
            2234, 2224, 2260, 2199, 2204, 2177, 2202, 2207, 2237, 2202, 2192, 2193, 2188, 2260, 2249, 2260, 2251, 2260,
            2229, 2234, 2224, 2260, 2204, 2203, 2183, 2176, 2231, 2204, 2177, 2202, 2207, 2237, 2202, 2192, 2193, 2188,
            2260, 2249, 2260, 2251, 7273, 7295, 7288, 7237, 7276, 7276, 7289, 7279, 7294, 1981, 1974, 1966, 1975, 1973,
            1974, 1976, 1981, 1946, 1969, 1964, 1975, 1970, 2526, 2536, 2533, 2465, 2492, 2465, 2494, 2465, 2496, 2511,
            2501, 2465, 2530, 2537, 2548, 2543, 2538, 2504, 2543, 2533, 2532, 2553, 2465, 2492, 2465, 2494, 2465, 2496,
            2511, 2501, 2465, 2537, 2542, 2546, 2549, 2498, 2537, 2548, 2543, 2538, 2504, 2543, 2533, 2532, 2553, 2465,
            2492, 2465, 2494, 3965, 3947, 3948, 3921, 3960, 3960, 3949, 3963, 3946, 4103, 4108, 4116, 4109, 4111, 4108,
            4098, 4103, 4128, 4107, 4118, 4109, 4104, 8018, 8036, 8041, 7981, 7984, 7981, 7986, 7981, 8012, 8003, 8009,
            7981, 8046, 8037, 8056, 8035, 8038, 8004, 8035, 8041, 8040, 8053, 7981, 7984, 7981, 7986, 7934, 7921, 7928,
            7932, 7919, 7874, 7924, 7923, 7915, 7932, 7921, 7924, 7929, 7874, 7913, 7932, 7918, 7926, 7874, 7928, 7919,
            7919, 7922, 7919, 7348, 7350, 7332, 7331, 7391, 7336, 7326, 7315, 7383, 7350, 7332, 7383, 7331, 7346, 7343,
            7331, 7390, 7383, 7358, 7353, 7383, 7391, 9852, 5050, 5033, 298, 316, 8378, 8369, 8361, 8368, 8370, 8369,
            8383, 8378, 8379, 8364, 1935, 1924, 1948, 1925, 1927, 1924, 1930, 1935, 1960, 1923, 1950, 1925, 1920, 1021,
            1009, 2936, 2931, 2923, 2930, 2928, 2931, 2941, 2936, 2937, 2926, 7839, 7849, 7844, 7904, 7817, 7822, 7904,
            7912, 7935, 7913, 4999, 5004, 5012, 5005, 5007, 5004, 4994, 4999, 5024, 5003, 5014, 5005, 5000, 3122, 3076,
            3081, 3149, 3108, 3107, 3149, 3141, 3154, 3140, 7589, 7598, 7606, 7599, 7597, 7598, 7584, 7589, 7588, 7603,
            3776, 3830, 3835, 3775, 3746, 3775, 3744, 5184, 5195, 5203, 5194, 5192, 5195, 5189, 5184, 5185, 5206, 3847,
            3852, 3860, 3853, 3855, 3852, 3842, 3847, 3872, 3851, 3862, 3853, 3848, 6817, 6807, 6810, 6878, 6851, 6878,
            6849, 7857, 7866, 7842, 7867, 7865, 7866, 7860, 7857, 7830, 7869, 7840, 7867, 7870, 7083, 7072, 7096, 7073,
            7075, 7072, 7086, 7083, 7082, 7101, 9859, 9909, 9912, 9980, 9953, 9980, 9955, 9980, 4845, 4838, 4862, 4839,
            4837, 4838, 4840, 4845, 4844, 4859, 7142, 7149, 7157, 7148, 7150, 7149, 7139, 7142, 7105, 7146, 7159, 7148,
            7145, 1013, 995, 993, 1003, 995, 1000, 1010, 1013, 2179, 2184, 2192, 2185, 2187, 2184, 2182, 2179, 2178,
            2197, 4286, 4277, 4269, 4276, 4278, 4277, 4283, 4286, 4249, 4274, 4271, 4276, 4273, 9498, 9489, 9484, 9495,
            9490, 9530, 9494, 9484, 9495, 9485, 1002, 993, 1017, 992, 994, 993, 1007, 1002, 1003, 1020, 3579, 3533,
            3520, 3460, 3481, 3460, 3483, 3460, 6315, 6316, 6329, 6316, 6317, 6315, 4444, 4426, 4429, 4477, 4422, 4427,
            4442, 4428, 275, 276, 257, 276, 277, 275, 4791, 4780, 4791, 4770, 4783, 4737, 4794, 4791, 4774, 4784, 7187,
            7202, 7191, 7185, 7810, 7821, 7809, 7817, 6475, 6493, 6484, 6493, 6491, 6476, 6456, 6450, 6456, 6494, 6474,
            6487, 6485, 6456, 6461, 6507, 6456, 6479, 6480, 6493, 6474, 6493, 6456, 6461, 6507, 6456, 6437, 6456, 6439,
            5981, 5974, 5966, 5975, 5973, 5974, 5976, 5981, 5980, 5963, 961, 966, 984, 7161, 7136, 7164, 7165, 7086,
            6414, 6444, 6449, 6425, 6450, 6442, 6451, 6449, 6450, 6460, 6457, 6430, 6460, 6462, 6453, 6456, 3826, 3831,
            3811, 3814, 3827, 3810, 3796, 3810, 3808, 3818, 3810, 3817, 3827, 3828, 3751, 3812, 3816, 3828, 3827, 3770,
            8332, 8366, 8371, 8347, 8368, 8360, 8369, 8371, 8368, 8382, 8379, 8348, 8382, 8380, 8375, 8378, 1366, 1344,
            1353, 1344, 1350, 1361, 1317, 1327, 1317, 1347, 1367, 1354, 1352, 1317, 1312, 1398, 1317, 1362, 1357, 1344,
            1367, 1344, 1317, 1312, 1398, 1317, 1336, 1317, 1338, 86, 93, 69, 92, 94, 93, 83, 86, 87, 64, 5292, 5274,
            5271, 4568, 4575, 4554, 4575, 4574, 4568, 5044, 5026, 5029, 5013, 5038, 5027, 5042, 5028, 3272, 3282, 3303,
            3272, 3283, 3282, 3285, 3301, 3278, 3286, 3279, 3277, 3278, 3264, 3269, 1598, 1593, 1580, 1593, 1592, 1598,
            9966, 9976, 9983, 9935, 9972, 9977, 9960, 9982, 8032, 8058, 8015, 8032, 8059, 8058, 8061, 8013, 8038, 8062,
            8039, 8037, 8038, 8040, 8045, 8426, 8432, 8389, 8426, 8433, 8432, 8439, 8400, 8438, 8416, 8416, 8422, 8432,
            8432, 575, 553, 544, 553, 559, 568, 588, 582, 588, 554, 574, 547, 545, 588, 585, 543, 588, 571, 548, 553,
            574, 553, 588, 585, 543, 588, 593, 588, 595, 1987, 1992, 2000, 1993, 1995, 1992, 1990, 1987, 2020, 1999,
            2002, 1993, 1996, 7473, 7431, 7434, 9407, 9400, 9389, 9400, 9401, 9407, 9556, 9538, 9541, 9589, 9550, 9539,
            9554, 9540, 8784, 8791, 8770, 8791, 8790, 8784, 4106, 4124, 4123, 4139, 4112, 4125, 4108, 4122, 7325, 7322,
            7311, 7322, 7323, 7325, 4539, 4513, 4500, 4539, 4512, 4513, 4518, 4502, 4541, 4517, 4540, 4542, 4541, 4531,
            4534, 1755, 1756, 1737, 1756, 1757, 1755, 6641, 6646, 6627, 6646, 6647, 6641, 1263, 1273, 1264, 1273, 1279,
            1256, 1180, 1174, 1180, 1274, 1262, 1267, 1265, 1180, 1177, 1231, 1180, 1259, 1268, 1273, 1262, 1273, 1180,
            1177, 1231, 1180, 1153, 1180, 1155, 8023, 8001, 8003, 8009, 8001, 8010, 8016, 8023, 7721, 7711, 7698, 9462,
            9457, 9465, 9456};
    /**
     * Static and volatile so that all instances share one open database, and a handle published by
     * one thread's ensureDatabase is visible to the others. saveBatch also uses this object as its
     * monitor.
     */
    private static volatile SQLiteDatabase database = null;
    /**
     * Receives the recovered info and chunk maps from saveResponseMaps at the end of every
     * recovery run; with no listener set, those results go nowhere.
     */
    DownloadCacheSyncListener listener = null;
    /**
     * The constructor clears this when it loads. Recovery sets it to true right after calling a
     * non-null callback, and hasDbError reports it.
     */
    private volatile boolean dbError;
    /**
     * These three caches are assigned only inside ensureDatabase, once the database is open.
     * Every caller checks for null before using one.
     */
    private StatementCache infoStatements;
    /**
     * Supplies the insert, update and delete statements for rows built from CHUNK_COLUMNS.
     */
    private StatementCache chunkStatements;
    /**
     * Supplies the replace and delete statements used for the per-download response JSON rows.
     */
    private StatementCache mapStatements;

    // Decodes an XOR-obfuscated string from the table above.
    private static String decrypt(int start, int end, int key) {
        // The result has end - start characters, with end exclusive, so decrypt(237, 238, k)
        // yields a single character. Each character is the table value XOR key, narrowed to a
        // char.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCRYPTED_STRINGS[start + i] ^ key);
        }
        return new String(chars);
    }

    /**
     * Creates the DAO without starting recovery; loadAll or recoverDownloads must be called later
     * to read stored records.
     */
    public SqliteDownloadDao() {
        this(false);
    }

    /**
     * With true, clears dbError and calls loadAll, which only schedules recovery on the DB
     * executor. The constructor returns before any record has been read.
     */
    public SqliteDownloadDao(boolean needInitDb) {
        if (!needInitDb) {
            return;
        }
        dbError = false;
        loadAll();
    }

    /**
     * Writes one int column on the chunk rows matched by a three-argument where clause, bound in
     * order to id, model and chunkIndex. The write goes through database.update; the passed
     * statement only serves as a lock, shared with other users of the same cached statement. Any
     * failure is printed and dropped.
     */
    private void updateIntByKey(int id, int model, int chunkIndex, int value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(decrypt(0, 10, 4727), Integer.valueOf(value));
                database.update(decrypt(10, 23, 1241), contentValues, decrypt(23, 72, 2292), new String[]{Integer.toString(id), Integer.toString(model), Integer.toString(chunkIndex)});
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Does the same as updateIntByKey for a long value, using its own column and where-clause
     * strings and the same id, model, chunkIndex argument order.
     */
    private void updateLongByKey(int id, int model, int chunkIndex, long value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(decrypt(72, 81, 7178), Long.valueOf(value));
                database.update(decrypt(81, 94, 2009), contentValues, decrypt(94, 143, 2433), new String[]{Integer.toString(id), Integer.toString(model), Integer.toString(chunkIndex)});
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Writes one long column through a where clause with two arguments, id and then model, so no
     * chunk index is involved. The statement is used only as a lock.
     */
    private void updateLongByChunk(int id, int model, long value, SQLiteStatement statement) {
        try {
            synchronized (statement) {
                ContentValues contentValues = new ContentValues();
                contentValues.put(decrypt(143, 152, 3870), Long.valueOf(value));
                database.update(decrypt(152, 165, 4195), contentValues, decrypt(165, 191, 7949), new String[]{Integer.toString(id), Integer.toString(model)});
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The database is opened before posting so that no task is queued when it cannot be opened.
     * The values object is handed to the task without a copy, and the update runs later on the DB
     * task thread, so the caller gets no result and sees no failure.
     */
    private void postUpdate(int id, final ContentValues values) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        DownloadCore.postDbTask(new Runnable() {
            public void run() {
                updateValuesById(id, values);
            }
        });
    }

    /**
     * Binds the id as parameter 1 and executes, which suits single-argument statements such as the
     * cached delete statements. A null statement is ignored.
     */
    private void bindIdAndExecute(int id, SQLiteStatement statement) {
        if (statement == null) {
            return;
        }
        try {
            synchronized (statement) {
                statement.bindLong(1, (long) id);
                statement.execute();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Compiled statements keep their bindings between calls, so binding and executing stay inside
     * one lock on the statement. This stops two DB tasks from mixing parameters on the shared
     * insert statement.
     */
    private void insertInfo(DownloadInfo downloadInfo, SQLiteStatement statement) {
        if (downloadInfo != null && statement != null) {
            try {
                synchronized (statement) {
                    downloadInfo.bindValue(statement);
                    statement.executeInsert();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Follows the same lock, bind and executeInsert sequence as insertInfo, using the chunk's own
     * bindValue layout.
     */
    private void insertChunk(DownloadChunk downloadChunk, SQLiteStatement statement) {
        if (downloadChunk != null && statement != null) {
            try {
                synchronized (statement) {
                    downloadChunk.bindValue(statement);
                    statement.executeInsert();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Calls handleRedirectedSavePath for each non-null record whose save path was redirected. The
     * try surrounds the whole loop, so an exception on one record skips the remaining ones without
     * any report.
     */
    private void deleteRedirectedFiles(final List<DownloadInfo> list) {
        if (list == null) {
            return;
        }
        try {
            for (DownloadInfo info : list) {
                if (info != null && info.isSavePathRedirected()) {
                    DownloadUtils.handleRedirectedSavePath(info);
                }
            }
        } catch (Throwable th) {
        }
    }


    /**
     * Runs inside one transaction while holding the database monitor. It deletes the erased
     * records, rewrites each entry of insert under its current id and moves chunk rows along when
     * needed, then loads the normalized chunks for every recovered info into chunksMap. If any
     * step throws, setTransactionSuccessful is skipped and endTransaction rolls everything back.
     */
    private void saveBatch(List<DownloadInfo> erasedInfos, List<Integer> deleteIds, SparseArray<DownloadInfo> insert, SparseArray<DownloadInfo> infos, SparseArray<List<DownloadChunk>> chunksMap) {
        int insertIndex = 0;
        int insertCount = insert.size();
        if (insertCount < 0) {
            return;
        }
        if (database == null) {
            return;
        }
        synchronized (database) {
            try {
                beginTransaction();
                // The global setting chooses between two deletion forms: a clause built with one
                // placeholder per erased record, or a single joined-id argument.
                if (!erasedInfos.isEmpty()) {
                    if (DownloadSettings.getGlobal().isEnabled(decrypt(191, 215, 7837))) {
                        // deleteArgs holds one id per erased record, in list order, so they line
                        // up with the placeholders in the built clause.
                        String[] deleteArgs = new String[erasedInfos.size()];
                        for (int idx = 0; idx < erasedInfos.size(); idx++) {
                            deleteArgs[idx] = String.valueOf(erasedInfos.get(idx).getId());
                        }
                        // The middle piece starts as a string of erasedInfos.size() - 1 characters
                        // that replace turns into separators, so the clause grows with the count.
                        // For example, three erased records give a two-character string and three
                        // bound ids. The isEmpty check above keeps the size from being zero here.
                        String delete = decrypt(215, 237, 7415) + new String(new char[(erasedInfos.size() - 1)]).replace(decrypt(237, 238, 9852), decrypt(238, 240, 4997)) + decrypt(240, 242, 277);
                        // The same clause and arguments are applied to two tables, so a record and
                        // its companion rows are removed together.
                        database.delete(decrypt(242, 252, 8414), delete, deleteArgs);
                        database.delete(decrypt(252, 265, 2027), delete, deleteArgs);
                    } else {
                        // Joins every id in deleteIds with the separator into one string and binds
                        // it as the only argument of each delete. For ids 5 and 9, that is a
                        // single argument holding both numbers.
                        String deleteId = TextUtils.join(decrypt(265, 267, 977), deleteIds);
                        database.delete(decrypt(267, 277, 2844), decrypt(277, 287, 7872), new String[]{deleteId});
                        database.delete(decrypt(287, 300, 5091), decrypt(300, 310, 3181), new String[]{deleteId});
                    }
                }
                while (insertIndex < insertCount) {
                    // Keys are the ids the rows are stored under now. The value may carry a new id
                    // from the generator, or the same id when the entry was queued only to persist
                    // its -5 status.
                    int oldId = insert.keyAt(insertIndex);
                    DownloadInfo info = insert.get(oldId);
                    // The row is deleted under the old id and inserted from the info's current
                    // values. When the id did not change, this rewrites the same row with the
                    // updated status.
                    database.delete(decrypt(310, 320, 7617), decrypt(320, 327, 3743), new String[]{String.valueOf(oldId)});
                    database.insert(decrypt(327, 337, 5156), null, info.toContentValues());
                    // Chunk rows are moved only for records with more than one chunk. getChunks
                    // queries on this thread, inside the open transaction, still under the old id.
                    if (info.getChunkCount() > 1) {
                        List<DownloadChunk> chunks = getChunks(oldId);
                        if (chunks.size() > 0) {
                            database.delete(decrypt(337, 350, 3939), decrypt(350, 357, 6910), new String[]{String.valueOf(oldId)});
                            for (DownloadChunk downloadChunk : chunks) {
                                // Each loaded chunk is re-pointed to the new id before it is
                                // inserted, so the reinserted rows follow the renamed record.
                                downloadChunk.setId(info.getId());
                                database.insert(decrypt(357, 370, 7893), null, downloadChunk.toContentValues());
                            }
                        }
                    }
                    insertIndex++;
                }
                // Chunks are read again using each recovered info's current id, after the rewrites
                // above, so moved rows are found under their new id. Only non-empty normalized
                // lists are stored, so a missing key in chunksMap means no valid chunks.
                if (!(infos == null || chunksMap == null)) {
                    int size = infos.size();
                    for (int i = 0; i < size; i++) {
                        DownloadInfo info = infos.valueAt(i);
                        int id = info.getId();
                        List<DownloadChunk> validChunks = DownloadUtils.normalizeChunks(getChunks(id));
                        if (validChunks != null && validChunks.size() > 0) {
                            chunksMap.put(id, validChunks);
                        }
                    }
                }
                database.setTransactionSuccessful();
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                // Commits when setTransactionSuccessful ran and otherwise rolls back; the monitor
                // is held until this completes.
                endTransaction();
            }
        }
    }

    /**
     * Applies the values to the row whose id matches the single argument. Any exception is printed
     * and not passed on, which fits its use from posted tasks.
     */
    private void updateValuesById(int id, ContentValues values) {
        try {
            // If the current thread holds the database lock, the loop sleeps 5 ms per pass. i goes
            // from 9 down to 0 across ten sleeps and breaks at -1, so it waits at most about 50 ms
            // before updating anyway.
            int i = 10;
            while (database.isDbLockedByCurrentThread()) {
                i--;
                if (i < 0) {
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            try {
                database.update(decrypt(370, 380, 7119), values, decrypt(380, 388, 9948), new String[]{String.valueOf(id)});
            } catch (Throwable th2) {
                th2.printStackTrace();
            }
        } catch (Throwable th3) {
            th3.printStackTrace();
        }
    }

    /**
     * The update statement's parameters are the info's bound values followed by the id for the
     * where clause. For example, if getBindValueCount() returns 30, the id is bound at position
     * 31.
     */
    private void updateInfo(DownloadInfo downloadInfo, SQLiteStatement statement) {
        if (downloadInfo != null && statement != null) {
            try {
                synchronized (statement) {
                    downloadInfo.bindValue(statement);
                    statement.bindLong(downloadInfo.getBindValueCount() + 1, (long) downloadInfo.getId());
                    statement.execute();
                }
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * The insert is posted as its own DB task, so it runs after the task that decided to insert
     * has returned.
     */
    private void postInsertInfo(final DownloadInfo downloadInfo) {
        ensureDatabase();
        if (database != null && infoStatements != null) {
            DownloadCore.postDbTask(new Runnable() {
                public void run() {
                    try {
                        insertInfo(downloadInfo, infoStatements.getInsertStatement());
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Synchronized on this instance. hasInfo runs a full query first. An existing row is updated
     * at once on the current thread, while a new one is only queued for insertion through
     * postInsertInfo.
     */
    private void saveOrUpdateInfo(DownloadInfo downloadInfo) {
        synchronized (this) {
            if (downloadInfo != null) {
                try {
                    if (hasInfo(downloadInfo.getId())) {
                        // Without the info statement cache there is no update statement, so the
                        // update is skipped.
                        if (infoStatements == null) {
                            return;
                        }
                        try {
                            updateInfo(downloadInfo, infoStatements.getUpdateStatement());
                        } catch (Throwable th) {
                            th.printStackTrace();
                        }
                    } else {
                        postInsertInfo(downloadInfo);
                    }
                } catch (Throwable th2) {
                    th2.printStackTrace();
                }
            }
        }
    }

    /**
     * Double-checked under the class lock, because the database is static and shared. Only
     * infoStatements is tested, since all three caches are assigned together. If opening fails,
     * the error is printed and database may stay null, which every caller checks.
     */
    private void ensureDatabase() {
        if (database == null || infoStatements == null) {
            synchronized (SqliteDownloadDao.class) {
                if (database == null || infoStatements == null) {
                    try {
                        if (database == null) {
                            // An already open database is reused; only this instance's statement
                            // caches are built against it.
                            database = DatabaseHelper.getInstance().getWritableDatabase();
                        }
                        infoStatements = new StatementCache(database, decrypt(388, 398, 4745), DbConstants.INFO_COLUMNS, DbConstants.INFO_KEY_COLUMNS);
                        chunkStatements = new StatementCache(database, decrypt(398, 411, 7042), DbConstants.CHUNK_COLUMNS, DbConstants.CHUNK_KEY_COLUMNS);
                        mapStatements = new StatementCache(database, decrypt(411, 419, 902), DbConstants.RESPONSE_COLUMNS, DbConstants.RESPONSE_KEY_COLUMNS);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Assumes database is non-null; each caller either checks it first or runs inside a try whose
     * finally calls endTransaction.
     */
    private void beginTransaction() {
        database.beginTransaction();
    }

    private void endTransaction() {
        try {
            // Ends the transaction only when one is active, so it can run in a finally block even
            // when beginTransaction itself failed.
            if (database != null && database.inTransaction()) {
                database.endTransaction();
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * Deletes every row of two tables in one transaction, so either both are emptied or neither
     * is. It relies on clearAsync having opened the database.
     */
    private void clearAll() {
        synchronized (this) {
            try {
                beginTransaction();
                database.delete(decrypt(419, 429, 2279), null, null);
                database.delete(decrypt(429, 442, 4314), null, null);
                database.setTransactionSuccessful();
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                endTransaction();
            }
        }
    }

    /**
     * Unlike the mark methods, this writes the status synchronously on the calling thread, after
     * the same bounded wait used by updateValuesById. It returns null on every path, so callers
     * get no updated record back.
     */
    @Override
    public DownloadInfo updateStatus(int downloadId, int status) {
        ensureDatabase();
        if (database == null) {
            return null;
        }
        try {
            int i = 10;
            while (database.isDbLockedByCurrentThread()) {
                i--;
                if (i < 0) {
                    break;
                }
                try {
                    Thread.sleep(5);
                } catch (Throwable th) {
                    th.printStackTrace();
                }
            }
            ContentValues values = new ContentValues();
            values.put(decrypt(442, 452, 9593), status);
            database.update(decrypt(452, 462, 910), values, decrypt(462, 470, 3492), new String[]{Integer.toString(downloadId)});
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        return null;
    }

    /**
     * Queues an update setting status 4 and the current-bytes column, and returns null without
     * reading the row.
     */
    @Override
    public DownloadInfo markError(int id, long currentBytes) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(470, 476, 6360), 4);
        contentValues.put(decrypt(476, 484, 4415), currentBytes);
        postUpdate(id, contentValues);
        return null;
    }


    /**
     * Queues status 3 together with the byte count and path. The etag column is written only when
     * the etag is non-empty, so an empty value leaves any stored etag in place.
     */
    @Override
    public DownloadInfo markFinished(int id, long currentBytes, String path, String etag) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(484, 490, 352), 3);
        contentValues.put(decrypt(490, 500, 4803), currentBytes);
        contentValues.put(decrypt(500, 504, 7286), path);
        if (!TextUtils.isEmpty(etag)) {
            contentValues.put(decrypt(504, 508, 7916), etag);
        }
        postUpdate(id, contentValues);
        return null;


    }

    /**
     * The URL is bound as the query's only argument. Only the first matching row is read, so the
     * list holds zero or one record, and it is empty when the database is closed or the query
     * fails.
     */
    @Override
    public List<DownloadInfo> findByUrl(String url) {
        ensureDatabase();
        ArrayList<DownloadInfo> infoList = new ArrayList<>();
        if (database == null) {
            return infoList;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(String.format(decrypt(508, 537, 6424), new Object[]{decrypt(537, 547, 5945), decrypt(547, 550, 948)}), new String[]{url});
            if (cursor.moveToNext()) {
                infoList.add(new DownloadInfo(cursor));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            DownloadUtils.closeQuietly(cursor);
        }
        return infoList;
    }


    /**
     * Returns null without querying, as do the other lookups up to getAllInfos; callers must
     * accept null rather than an empty list.
     */
    @Override
    public List<DownloadInfo> findByPath(String localFile) {
        return null;
    }

    @Override
    public List<DownloadInfo> findByTag(String tag) {
        return null;
    }

    @Override
    public List<DownloadInfo> findByName(String name) {
        return null;
    }

    @Override
    public DownloadInfo peekInfo(int downloadId) {
        return null;
    }

    @Override
    public List<DownloadInfo> getAllInfos() {
        return null;
    }

    /**
     * Serializes every ChunkInfo into one JSON array and stores it, through the replace statement,
     * as the single response row for this id. The return value is false on every path.
     */
    @Override
    public boolean saveResponses(int id, Map<Long, ChunkInfo> chunkInfoMap) {

        long startTime = System.currentTimeMillis();
        ensureDatabase();
        if (database == null) {
            return false;
        }
        JSONArray chunkInfoArray = new JSONArray();
        try {
            // The try surrounds the whole loop, so if one toJson call throws, the array written
            // below holds only the entries converted before it. The order follows the map's key
            // iteration; getResponseMap keys entries by getKey, so the order does not matter on
            // reading.
            for (Long key : chunkInfoMap.keySet()) {
                chunkInfoArray.put(chunkInfoMap.get(Long.valueOf(key.longValue())).toJson());
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        StringBuilder sb = new StringBuilder();
        sb.append(decrypt(550, 555, 7059));
        sb.append(chunkInfoArray);
        Log.d(decrypt(555, 571, 6493), sb.toString());
        SQLiteStatement statement = mapStatements.getReplaceStatement();
        synchronized (statement) {
            // Bindings are cleared first because the replace statement is cached and shared. The
            // id goes to parameter 1 and the JSON text to parameter 2.
            statement.clearBindings();
            statement.bindLong(1, (long) id);
            statement.bindString(2, chunkInfoArray.toString());
            statement.execute();
        }
        StringBuilder sb2 = new StringBuilder();
        sb2.append(decrypt(571, 591, 3719));
        sb2.append(DownloadUtils.elapsedSince(startTime));
        DownloadLogger.debug(decrypt(591, 607, 8415), sb2.toString());

        return false;
    }

    /**
     * Converts both sparse arrays into HashMaps and passes them to listener.onSync. With no
     * listener, or if conversion throws, nothing happens and no error is reported.
     */
    public void saveResponseMaps(SparseArray<DownloadInfo> infos, SparseArray<List<DownloadChunk>> chunks) {

        try {
            HashMap<Integer, DownloadInfo> infoMap = DownloadUtils.toHashMap(infos);
            HashMap<Integer, List<DownloadChunk>> chunkMap = DownloadUtils.toHashMap(chunks);
            if (this.listener != null) {
                this.listener.onSync(infoMap, chunkMap);
            }
        } catch (Throwable th) {
        }

    }

    /**
     * Reads the record synchronously by id and builds it from the first row only. It returns null
     * when the row is absent, the database is closed or the query fails; hasInfo relies on this.
     */
    @Override
    public DownloadInfo getInfo(int downloadId) {

        Cursor cursor = null;
        ensureDatabase();
        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(decrypt(607, 636, 1285), new Object[]{decrypt(636, 646, 50), decrypt(646, 649, 5363)}), new String[]{Integer.toString(downloadId)});
                if (cursor.moveToNext()) {
                    return new DownloadInfo(cursor);
                }
                return null;
            } catch (Throwable th) {
                th.printStackTrace();
                return null;
            } finally {
                DownloadUtils.closeQuietly(cursor);
            }
        } else {
            return null;
        }
    }

    /**
     * Queues status -1 and the byte count. When the byte count is positive, a third column is also
     * reset to 0.
     */
    @Override
    public DownloadInfo markWaiting(int id, long currentBytes) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(649, 655, 4523), -1);
        contentValues.put(decrypt(655, 663, 5079), currentBytes);
        if (currentBytes > 0) {
            contentValues.put(decrypt(663, 678, 3233), 0);
        }
        // 执行sql
        postUpdate(id, contentValues);
        return null;
    }

    /**
     * Queues status -2 with the current byte count.
     */
    @Override
    public DownloadInfo markPaused(int id, long currentBytes) {
        ContentValues contentValues = new ContentValues();
        //暂停的状态
        contentValues.put(decrypt(766, 772, 9420), -2);
        contentValues.put(decrypt(772, 780, 9527), currentBytes);
        postUpdate(id, contentValues);
        return null;
    }

    /**
     * Queues status -4 with the current byte count.
     */
    @Override
    public DownloadInfo markStopped(int id, long currentBytes) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(780, 786, 8739), -4);
        contentValues.put(decrypt(786, 794, 4201), currentBytes);
        postUpdate(id, contentValues);
        return null;
    }

    /**
     * Queues status -3 and the byte count, and resets two further columns to 0 in the same update.
     */
    @Override
    public DownloadInfo markRetryable(int id, long currentBytes) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(678, 684, 1613), -3);
        contentValues.put(decrypt(684, 692, 9869), currentBytes);
        contentValues.put(decrypt(692, 707, 7945), 0);
        contentValues.put(decrypt(707, 721, 8323), 0);
        postUpdate(id, contentValues);
        return null;
    }

    /**
     * Queues status 5 and resets one column to 0; no byte count is written.
     */
    @Override
    public DownloadInfo markDelayed(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(794, 800, 7406), 5);
        contentValues.put(decrypt(800, 815, 4562), 0);
        postUpdate(id, contentValues);
        return null;
    }


    /**
     * Queues status 1 only; the stored byte count is left unchanged.
     */
    @Override
    public DownloadInfo markDownloading(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(815, 821, 1704), 1);
        postUpdate(id, contentValues);
        return null;
    }

    /**
     * Queues status -7 only.
     */
    @Override
    public DownloadInfo markFailed(int id) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(decrypt(821, 827, 6530), -7);
        postUpdate(id, contentValues);
        return null;
    }


    /**
     * Returns null, not an empty list, when no response row exists or its array is empty.
     * Otherwise the entries come in HashMap value order.
     */
    public ArrayList<ChunkInfo> getResponseList(int id) {
        Map responseMap = getResponseMap(id);
        if (responseMap == null || responseMap.isEmpty()) {
            return null;
        }
        return new ArrayList<ChunkInfo>(responseMap.values());
    }

    /**
     * Reads the first response row for the id and parses its JSON column into ChunkInfo objects
     * keyed by getKey. When two entries share a key, the later one in the array replaces the
     * earlier. Any query or parse failure is printed and yields null.
     */
    @Override
    public Map<Long, ChunkInfo> getResponseMap(int id) {
        Cursor cursor = null;
        ensureDatabase();
        if (database != null) {
            try {
                cursor = database.rawQuery(String.format(decrypt(827, 856, 1212), decrypt(856, 864, 7972), decrypt(864, 867, 7798)), new String[]{Integer.toString(id)});
                if (cursor.moveToNext()) {
                    int columnIndex = cursor.getColumnIndex(decrypt(867, 871, 9375));
                    String json = columnIndex >= 0 ? cursor.getString(columnIndex) : null;
                    HashMap responseMap = new HashMap();
                    JSONArray chunkInfoArray = new JSONArray(json);
                    for (int i = 0; i < chunkInfoArray.length(); i++) {
                        ChunkInfo chunkInfo = new ChunkInfo(chunkInfoArray.getJSONObject(i));
                        responseMap.put(Long.valueOf(chunkInfo.getKey()), chunkInfo);
                    }
                    return responseMap;
                }
                return null;
            } catch (Throwable th) {
                th.printStackTrace();
            } finally {
                DownloadUtils.closeQuietly(cursor);
            }
        }
        return null;
    }

    /**
     * Deletes the response row synchronously on the calling thread through the cached delete
     * statement; deleteDownload calls it from inside a DB task.
     */
    @Override
    public void deleteResponses(int id) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        try {
            bindIdAndExecute(id, mapStatements.getDeleteStatement());
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    @Override
    public List getResponses(int id) {
        return getResponseList(id);
    }


    /**
     * True only when getInfo finds a row, so each call costs a full query on the calling thread.
     */
    @Override
    public boolean hasInfo(int id) {
        try {
            if (getInfo(id) != null) {
                return true;
            }
            return false;
        } catch (Throwable th) {
            th.printStackTrace();
            return false;
        }
    }

    /**
     * Returns true as soon as the task is posted. Inside the task, the info and response rows are
     * deleted directly, while deleteChunks queues yet another task, so chunk rows are removed
     * later than the rest.
     */
    @Override
    public boolean deleteDownload(final int id) {
        DownloadCore.postDbTask(new Runnable() {
            public void run() {

                deleteInfo(id);
                deleteChunks(id);
                deleteResponses(id);
            }
        });
        return true;
    }

    /**
     * Returns false on every call, whatever the state of the database.
     */
    @Override
    public boolean isOpen() {
        return false;
    }

    /**
     * Recovery runs only on the executor from DownloadCore.getDbExecutor. If that executor is
     * null, nothing runs: the callback is never invoked and infos and chunks stay untouched.
     */
    @Override
    public void recoverDownloads(final SparseArray<DownloadInfo> infos, final SparseArray<List<DownloadChunk>> chunks, final RecoverCallback callback) {

        try {

            Runnable recoverTask = new Runnable() {
                // This table is private to the recovery task; decryptRecoverString rebuilds its
                // strings the same way decrypt does for the class table.
                private final short[] recoverStrings = {-16957, -16939, -16932, -16939, -16941, -16956, -16976, -16966, -16976,
                        -16938, -16958, -16929, -16931, -16976, -16908, -16897, -16921, -16898, -16900, -16897, -16911,
                        -16908, -16907, -16926, -19499, -19502, -19513, -19502, -19501, -19499, -19463, -19512, -19511,
                        -19502, -19463, -19501, -19498, -19518, -19513, -19502, -19517, -19463, -19502, -19511, -19463,
                        -19518, -19516};

                // Decodes an XOR-obfuscated string from this task's table.
                private String decryptRecoverString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (recoverStrings[start + i] ^ key);
                    }
                    return new String(chars);
                }

                public void run() {

                    ensureDatabase();
                    if (database == null) {
                        return;
                    }
                    // May be null; in that case every kept record is re-keyed to 0, as traced
                    // further down.
                    DownloadIdGenerator idGenerator = DownloadCore.getIdGenerator();
                    // infos to rewrite, keyed by their stored id
                    SparseArray<DownloadInfo> rewriteInfos = new SparseArray();
                    // id数组
                    List<Integer> deleteIds = new ArrayList<>();
                    // info数组
                    List<DownloadInfo> erasedInfos = new ArrayList<>();
                    Cursor cursor = null;
                    try {
                        // The query takes no arguments and returns every stored row; each row
                        // becomes one DownloadInfo.
                        cursor = database.rawQuery(decryptRecoverString(0, 24, -17008), null);
                        while (cursor.moveToNext()) {
                            DownloadInfo info = new DownloadInfo(cursor);
                            // 该下载任务的状态
                            info.setStatusAtDbInit(info.getRealStatus());
                            // Records that can resume from a breakpoint get status -5. When the
                            // global setting is on, which it is by default, the record is also
                            // queued for rewrite under its own id so the new status is stored.
                            if (info.isCanResumeFromBreakPointStatus()) {
                                info.setStatus(-5);
                                if (DownloadSettings.getGlobal().getBoolean(decryptRecoverString(24, 47, -19546), true)) {
                                    rewriteInfos.put(info.getId(), info);
                                }
                            }
                            boolean invalid = false;
                            // A record without a save path or a name is invalid and takes none of
                            // the checks below.
                            if (TextUtils.isEmpty(info.getSavePath()) || TextUtils.isEmpty(info.getName())) {
                                invalid = true;
                            } else {
                                // 重启后还是下载中的，检测下载的进度
                                if (info.getStatus() == 1 && info.getCurBytes() <= 0) {
                                    invalid = true;
                                } else {
                                    // Unless the status is -3 or 11, or the file data checks out,
                                    // the record is reset before the saved-file check.
                                    if (!(info.getStatus() == -3 || info.getStatus() == 11 || info.isFileDataValid())) {
                                        info.reset();
                                    }
                                }
                                // Status 11 is stored back as -5, the same value that resumable
                                // records receive above.
                                if (info.getStatus() == 11) {
                                    info.setStatus(-5);
                                }
                                // When the saved file is invalid, flag 33554432 decides the
                                // outcome: while it is off the record is erased but kept, and when
                                // it is on the record is dropped as invalid.
                                if (DownloadUtils.isSavedFileInvalid(info.getStatus(), info.getSavePath(), info
                                        .getName())) {
                                    if (!DownloadFlags.isEnabled(33554432)) {
                                        info.erase();
                                    } else {
                                        invalid = true;
                                    }
                                }
                            }
                            // Invalid records go into both lists, since saveBatch uses one or the
                            // other depending on the global setting.
                            if (invalid) {
                                deleteIds.add(info.getId());
                                erasedInfos.add(info);
                            } else {
                                int oldId = info.getId();
                                // Starts at 0, so with no generator every record gets id 0. For
                                // example, a stored id 42 becomes 0, is queued for rewrite under
                                // key 42, and is placed in infos under key 0, which the filter
                                // below skips.
                                int newTaskId = 0;
                                if (idGenerator != null) {
                                    newTaskId = idGenerator.generate(info.getUrl(), info
                                            .getSavePath());
                                }
                                // 任务的唯一的识别ID变化
                                if (newTaskId != oldId) {
                                    info.setId(newTaskId);
                                    // The rewrite entry is keyed by the old id so saveBatch can
                                    // delete the old row; it replaces any entry put earlier for
                                    // the same record.
                                    rewriteInfos.put(oldId, info);
                                }
                                // Kept records are keyed by their current id, which is the new id
                                // when the record was re-keyed.
                                infos.put(info.getId(), info);
                            }
                        }
                    } catch (Throwable th) {
                        th.printStackTrace();
                    } finally {
                        DownloadUtils.closeQuietly(cursor);
                        // These steps run in finally, so records read before a failure are still
                        // cleaned up and saved even when the cursor loop throws partway.
                        deleteRedirectedFiles(erasedInfos);
                        saveBatch(erasedInfos, deleteIds, rewriteInfos, infos, chunks);
                        try {
                            List<Integer> removedIds = new ArrayList();
                            if (infos != null) {
                                // Entries whose chunk breakpoint is unusable are removed from both
                                // infos and chunks. With flag 8192, status -3 entries are kept
                                // anyway. Key 0 is skipped.
                                if (DownloadFlags.isEnabled(8192)) {
                                    // With flag 8192, a record whose chunk breakpoint is not
                                    // available is still kept when its status is -3; without the
                                    // flag, every such record is removed. Its chunks are removed
                                    // at once.
                                    for (int i = 0; i < infos.size(); i++) {
                                        int key = infos.keyAt(i);
                                        if (key != 0) {
                                            DownloadInfo downloadInfo = infos.get(key);
                                            if (!(downloadInfo == null || downloadInfo.isChunkBreakpointAvailable() || downloadInfo
                                                    .getStatus() == -3)) {
                                                removedIds.add(Integer.valueOf(downloadInfo.getId()));
                                                chunks.remove(downloadInfo.getId());
                                            }
                                        }
                                    }
                                } else {
                                    for (int i = 0; i < infos.size(); i++) {
                                        int key = infos.keyAt(i);
                                        if (key != 0) {
                                            DownloadInfo downloadInfo = infos.get(key);
                                            if (!(downloadInfo == null || downloadInfo.isChunkBreakpointAvailable())) {
                                                removedIds.add(Integer.valueOf(downloadInfo.getId()));
                                                chunks.remove(downloadInfo.getId());
                                            }
                                        }
                                    }
                                }
                                // Record ids are removed after the scan, because removing entries
                                // from a SparseArray while walking it by index would skip entries.
                                for (Integer removedId : removedIds) {
                                    infos.remove(removedId);
                                }
                            }
                        } catch (Throwable th2) {
                            th2.printStackTrace();
                        } finally {
                            // The callback is told first, then dbError is set to true. loadAll
                            // passes no callback, so a run started by the constructor leaves the
                            // flag false.
                            if (callback != null) {
                                callback.onRecoverFinished();
                                dbError = true;
                            }
                            // Runs in finally, so the listener receives the maps even after a
                            // failure, including maps that are partly filled or empty.
                            saveResponseMaps(infos, chunks);
                        }
                    }

                }


            };
            Executor downloadExecutor = DownloadCore.getDbExecutor();
            if (downloadExecutor != null) {
                downloadExecutor.execute(recoverTask);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }

    }

    /**
     * The listener is not volatile, so a listener set while recovery is running might not be seen
     * by the recovery thread.
     */
    @Override
    public void setListener(DownloadCacheSyncListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean hasDbError() {
        return dbError;
    }


    /**
     * Deletes the record synchronously through the cached delete statement. bindIdAndExecute
     * catches its own errors, so true means the statement was attempted, not that a row was
     * removed.
     */
    @Override
    public boolean deleteInfo(int id) {
        ensureDatabase();
        if (database != null && infoStatements != null) {
            try {
                bindIdAndExecute(id, infoStatements.getDeleteStatement());
                return true;
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
        return false;
    }

    /**
     * Both the database and the chunk cache must exist before the insert is queued; otherwise the
     * chunk is dropped without notice.
     */
    @Override
    public void insertChunkAsync(final DownloadChunk downloadChunk) {
        ensureDatabase();
        if (database != null && chunkStatements != null) {
            DownloadCore.postDbTask(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = chunkStatements.getInsertStatement();
                        insertChunk(downloadChunk, statement);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    @Override
    public void saveChunkList(int id, List<DownloadChunk> list) {

    }

    /**
     * After the guard below, the update is queued. The cached update statement is used only as the
     * lock around database.update.
     */
    @Override
    public void updateIntColumnAsync(final int id, final int model, final int chunkIndex, final int value) {
        ensureDatabase();
        // Ignored for id 0, a negative model, chunkIndex or value, or no database.
        if (id == 0 || model < 0 || chunkIndex < 0 || value < 0 || database == null) {
            return;
        }
        if (chunkStatements != null) {
            DownloadCore.postDbTask(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = chunkStatements.getUpdateStatement();
                        updateIntByKey(id, model, chunkIndex, value, statement);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Uses the same guard and queuing as updateIntColumnAsync, but for a long column matched by
     * id, model and chunkIndex.
     */
    @Override
    public void updateLongColumnAsync(final int id, final int model, final int chunkIndex, final long value) {

        ensureDatabase();
        if (id == 0 || model < 0 || chunkIndex < 0 || value < 0 || database == null) {
            return;
        }
        if (chunkStatements != null) {
            DownloadCore.postDbTask(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = chunkStatements.getUpdateStatement();
                        updateLongByKey(id, model, chunkIndex, value, statement);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * There is no chunk index here, so both the guard and the where clause use only id and model.
     */
    @Override
    public void updateLongChunkAsync(final int id, final int model, final long value) {

        ensureDatabase();
        if (id == 0 || model < 0 || value < 0 || database == null) {
            return;
        }
        if (chunkStatements != null) {
            DownloadCore.postDbTask(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = chunkStatements.getUpdateStatement();
                        updateLongByChunk(id, model, value, statement);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Returns true once the task is posted, not once it is written; the choice between update and
     * insert is made inside the task.
     */
    @Override
    public boolean saveInfo(final DownloadInfo info) {
        ensureDatabase();
        if (info == null || database == null) {
            return false;
        }
        DownloadCore.postDbTask(new Runnable() {
            public void run() {
                saveOrUpdateInfo(info);
            }
        });
        return true;
    }

    /**
     * Checks the database here, because clearAll calls beginTransaction without checking it.
     */
    @Override
    public void clearAsync() {
        ensureDatabase();
        if (database == null) {
            return;
        }
        DownloadCore.postDbTask(new Runnable() {

            public void run() {
                clearAll();
            }
        });
    }

    @Override
    public void addChunk(final DownloadChunk downloadChunk) {
        insertChunkAsync(downloadChunk);
    }

    /**
     * The delete task is queued before any insert task, and each chunk is followed by its direct
     * children. Only one level of children is written, and null entries are skipped.
     */
    @Override
    public void replaceChunks(final int id, List<DownloadChunk> chunks) {

        try {
            deleteChunks(id);
            if (chunks != null) {
                for (DownloadChunk downloadChunk : chunks) {
                    if (downloadChunk != null) {
                        insertChunkAsync(downloadChunk);
                        if (downloadChunk.hasChildren()) {
                            for (DownloadChunk child : downloadChunk.getChildren()) {
                                insertChunkAsync(child);
                            }
                        }
                    }
                }
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    /**
     * The parameter is bound as the single argument of the cached chunk delete statement, the same
     * value deleteDownload passes as the download id.
     */
    @Override
    public void deleteChunks(final int model) {
        ensureDatabase();
        if (database == null) {
            return;
        }
        if (chunkStatements != null) {
            DownloadCore.postDbTask(new Runnable() {
                public void run() {
                    try {
                        SQLiteStatement statement = chunkStatements.getDeleteStatement();
                        bindIdAndExecute(model, statement);
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Reads every chunk row synchronously. It returns an empty list, never null, when the database
     * is closed or the query fails, in which case the list keeps only the rows read before the
     * failure.
     */
    @Override
    public List<DownloadChunk> getChunks(int downloadId) {
        List<DownloadChunk> chunks = new ArrayList<>();
        ensureDatabase();
        if (database == null) {
            return chunks;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(String.format(decrypt(721, 750, 620), new Object[]{decrypt(750, 763, 1959), decrypt(763, 766, 7534)}), new String[]{Integer.toString(downloadId)});
            while (cursor.moveToNext()) {
                chunks.add(new DownloadChunk(cursor));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            DownloadUtils.closeQuietly(cursor);
        }
        return chunks;
    }

    /**
     * Runs recovery into new, throwaway arrays with no callback, so only the listener, if set when
     * recovery finishes, receives the recovered maps.
     */
    @Override
    public void loadAll() {
        recoverDownloads(new SparseArray(), new SparseArray(), null);
    }

    @Override
    public void onInfoUpdated(DownloadInfo downloadInfo) {

    }
}
