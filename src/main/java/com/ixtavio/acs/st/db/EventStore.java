/*
 * Static gateway to one SQLite table of statistic records held as StatRecord objects, offering a
 * count, a limited query, an insert, an update and two kinds of delete. Every method gets the
 * database from DatabaseHelper.getInstance and uses the shared static lock, the read side for the
 * two reads and the write side for the four writes, releasing it in a finally block. Content goes
 * in through StatRecord.encryptContent via buildValues and comes out through
 * StatRecord.decryptContent. SQL text, table and column names, and log messages are all built at
 * run time by decodeString. Failures are logged with LogTool and swallowed, so callers get a
 * default value instead of an exception.
 */
package com.ixtavio.acs.st.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.ixtavio.acs.st.event.StatRecord;
import com.ixtavio.cmn.an.log.LogTool;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.ReentrantReadWriteLock;

public final class EventStore
{
  /**
   * Shared by every method of the class across threads: reads may overlap each other, but a write
   * excludes all reads and other writes made through these methods.
   */
  private static ReentrantReadWriteLock dbLock = new ReentrantReadWriteLock();

  /**
   * Every string the class uses is a slice of this table, and each call to decodeString supplies
   * its own bounds and key.
   */
  private static short[] encodedStrings = new short[] { 8584, 8606, 8599, 8606, 8600, 8591, 8667, 8600, 8596, 8590, 8597, 8591, 8659, 8657, 8658, 8667, 8605, 8585, 8596, 8598, 8667, 8591, 8612, 8601, 8594, 8577, 8612, 8606, 8597, 8591, 8594, 8591, 8578, 3655, 3680, 3670, 3709, 3694, 3649, 3680, 3709, 3704, 3687, 1234, 1238, 1222, 1233, 1242, 1248, 1228, 1238, 1229, 1239, 1373, 1398, 1355, 1344, 1363, 1398, 1356, 1351, 1373, 1344, 1373, 1360, 7651, 7664, 7651, 7656, 7666, 7673, 7666, 7663, 7659, 7651, 7576, 7577, 6037, 6032, 6020, 6017, 6036, 6021, 6047, 6036, 6025, 6029, 6021, 2815, 2802, 7626, 7617, 7634, 7639, 7628, 7625, 7644, 7625, 1280, 1299, 1280, 1291, 1297, 1306, 1297, 1292, 1288, 1280, 7637, 7632, 7620, 7617, 7636, 7621, 7647, 7636, 7625, 7629, 7621, 1336, 1311, 1321, 1282, 1297, 1342, 1311, 1282, 1287, 1304, 1383, 1379, 1395, 1380, 1391, 1334, 1399, 1402, 1402, 1334, 1349, 1378, 1364, 1407, 1388, 1363, 1400, 1378, 1407, 1378, 1391, 1904, 1879, 1889, 1866, 1881, 1910, 1879, 1866, 1871, 1872, 3968, 3987, 3968, 3979, 3985, 3994, 3985, 3980, 3976, 3968, 4069, 4089, 4069, 6930, 6969, 6916, 6927, 6940, 6969, 6915, 6920, 6930, 6927, 6930, 6943, 9055, 9054, 9047, 9054, 9039, 9054, 8987, 9054, 9027, 9035, 9042, 9033, 9054, 9055, 8987, 9055, 9050, 9039, 9050, 8987, 9053, 9033, 9044, 9046, 8987, 9055, 9049, 8986, 8672, 8673, 8680, 8673, 8688, 8673, 8612, 8673, 8700, 8692, 8685, 8694, 8673, 8672, 8612, 8674, 8677, 8685, 8680, 8673, 8672, 1770, 1741, 1787, 1744, 1731, 1772, 1741, 1744, 1749, 1738, 5453, 5478, 5467, 5456, 5443, 5478, 5468, 5463, 5453, 5456, 5453, 5440, 2566, 2580, 2563, 2576, 2577, 2645, 2583, 2560, 2566, 2588, 2587, 2576, 2566, 2566, 2645, 2577, 2580, 2561, 2580, 2645, 2561, 2586, 2645, 2577, 2583, 2644, 6312, 6319, 6322, 6308, 6323, 6325, 6369, 6290, 6325, 6275, 6312, 6331, 6276, 6319, 6325, 6312, 6325, 6328, 6369, 6311, 6304, 6312, 6317, 6308, 6309, 7422, 7411, 7319, 7306, 7319, 7304, 7319, 8955, 8912, 8941, 8934, 8949, 8912, 8938, 8929, 8955, 8934, 8955, 8950, 8645, 8674, 8660, 8703, 8684, 8643, 8674, 8703, 8698, 8677, 3841, 3844, 3856, 3861, 3840, 3857, 3924, 3879, 3840, 3894, 3869, 3854, 3889, 3866, 3840, 3869, 3840, 3853, 3924, 3858, 3861, 3869, 3864, 3857, 3856, 5974, 6001, 5959, 5996, 6015, 5968, 6001, 5996, 5993, 6006, 433, 444, 472, 453, 472, 455, 472, 8776, 8803, 8798, 8789, 8774, 8803, 8793, 8786, 8776, 8789, 8776, 8773, 6674, 6675, 6682, 6675, 6658, 6675, 6742, 6676, 6659, 6661, 6687, 6680, 6675, 6661, 6661, 6742, 6674, 6679, 6658, 6679, 6742, 6672, 6660, 6681, 6683, 6742, 6674, 6676, 6743, 4353, 4352, 4361, 4352, 4369, 4352, 4421, 4359, 4368, 4374, 4364, 4363, 4352, 4374, 4374, 4421, 4355, 4356, 4364, 4361, 4352, 4353, 651, 640, 659, 662, 653, 648, 669, 648, 7320, 7307, 7320, 7315, 7305, 7298, 7305, 7316, 7312, 7320, 9124, 9121, 9141, 9136, 9125, 9140, 9134, 9125, 9144, 9148, 9140 };

  // XOR-decodes the range [start, end) of encodedStrings with the given key
  private static String decodeString(int start, int end, int key)
  {
    char[] chars = new char[end - start];
    // Each char is the low 16 bits of key XOR the stored short; the loop stops at the slice
    // length, so start == end yields an empty string.
    for (int i = 0; ; i++)
    {
      if (i >= end - start)
        return new String(chars);
      chars[i] = (char)(key ^ encodedStrings[(start + i)]);
    }
  }

  /**
   * Runs a raw query and reads column 0 of its first row as an int, under the read lock; any
   * exception makes it return 0.
   */
  public static int count(Context context)
  {
    String sql = decodeString(0, 33, 8699);
    Cursor cursor = null;
    try
    {
      SQLiteDatabase database = DatabaseHelper.getInstance(context);
      dbLock.readLock().lock();
      cursor = database.rawQuery(sql, null);
      // The result of moveToFirst is not checked; with no row, getInt throws and the catch returns
      // 0.
      cursor.moveToFirst();
      return cursor.getInt(0);
    }
    catch (Exception exception)
    {
      LogTool.warn(decodeString(33, 43, 3604), decodeString(43, 53, 1187), exception);
      return 0;
    }
    finally
    {
      // The lock is released before the cursor is closed, and the cursor is closed only if the
      // query produced one that is still open.
      dbLock.readLock().unlock();
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
  }

  /**
   * Returns up to limit records matching selectionValue, which is passed as a string selection
   * argument, in the order given by the decoded order clause. The result is null, not an empty
   * list, when context is null, when no row matches or when the query fails.
   */
  public static List<StatRecord> queryEvents(Context context, long selectionValue, int limit)
  {
    if (context == null)
      return null;
    Cursor cursor = null;
    List<StatRecord> records = null;
    try
    {
      SQLiteDatabase database = DatabaseHelper.getInstance(context);
      dbLock.readLock().lock();
      // The limit goes in as SQLiteDatabase's limit string, so limit 50 becomes "50".
      cursor = database.query(decodeString(53, 65, 1321), null, decodeString(65, 77, 7590), new String[] { String.valueOf(selectionValue) }, null, null, decodeString(77, 88, 6080), String.valueOf(limit));
      // The getCount() > 0 check leaves records null for an empty result, so callers must handle
      // null as well as a list.
      if ((cursor != null) && (cursor.getCount() > 0) && (cursor.moveToFirst()))
      {
        // The list exists before the rows are read, so if a later row throws, the rows already
        // read are still returned.
        records = new ArrayList<>();
        do
        {
          StatRecord record = new StatRecord();
          record.eventId = cursor.getInt(cursor.getColumnIndex(decodeString(88, 90, 2742)));
          // decryptContent returns text without its prefix unchanged, so rows stored in plain
          // text, such as those where encryption failed in buildValues, still load.
          record.content = StatRecord.decryptContent(context, cursor.getString(cursor.getColumnIndex(decodeString(90, 98, 7560))));
          record.createTime = cursor.getLong(cursor.getColumnIndex(decodeString(98, 108, 1349)));
          record.updateTime = cursor.getLong(cursor.getColumnIndex(decodeString(108, 119, 7552)));
          records.add(record);
        }
        while (cursor.moveToNext());
      }
    }
    catch (Exception exception)
    {
      LogTool.warn(decodeString(119, 129, 1387), decodeString(129, 150, 1302), exception);
    }
    finally
    {
      dbLock.readLock().unlock();
      if ((cursor != null) && (!cursor.isClosed()))
        cursor.close();
    }
    return records;
  }

  public static void deleteEventById(Context context, long eventId)
  {
    String tag = decodeString(150, 160, 1827);
    if ((context == null) && (eventId <= 0L))
      return;
    try
    {
      SQLiteDatabase database = DatabaseHelper.getInstance(context);
      // The id is appended as decimal text rather than bound as an argument; for example, 42
      // yields the decoded prefix followed by "42".
      String whereClause = decodeString(160, 173, 4037).concat(String.valueOf(eventId));
      dbLock.writeLock().lock();
      database.delete(decodeString(173, 185, 7014), whereClause, null);
      // This debug line runs after delete whether or not any row matched.
      LogTool.debug(tag, decodeString(185, 213, 9019));
    }
    catch (Exception exception)
    {
      LogTool.warn(tag, decodeString(213, 234, 8580), exception);
    }
    finally
    {
      dbLock.writeLock().unlock();
    }
  }

  /**
   * Builds the values, including encryption, before taking the write lock, so that work stays
   * outside the locked section; the row id, or -1, returned by insert is ignored.
   */
  public static void insertEvent(Context context, StatRecord record)
  {
    String tag = decodeString(234, 244, 1721);
    if (context == null)
      return;
    try
    {
      ContentValues values = buildValues(context, record);
      SQLiteDatabase database = DatabaseHelper.getInstance(context);
      dbLock.writeLock().lock();
      database.insert(decodeString(244, 256, 5433), null, values);
      LogTool.debug(tag, decodeString(256, 282, 2677));
    }
    catch (Exception exception)
    {
      LogTool.warn(tag, decodeString(282, 307, 6337), exception);
    }
    finally
    {
      dbLock.writeLock().unlock();
    }
  }

  /**
   * Acts only when both context and record are non-null, and matches the row by record.eventId
   * passed as a selection argument.
   */
  public static void updateEvent(Context context, StatRecord record)
  {
    if ((context != null) && (record != null))
    {
      try
      {
        // This is set before buildValues so that the new time is written; the caller's object
        // keeps the new time even if the update fails.
        record.updateTime = System.currentTimeMillis();
        String whereClause = decodeString(307, 314, 7351);
        String[] whereArgs = { String.valueOf(record.eventId) };
        ContentValues values = buildValues(context, record);
        SQLiteDatabase database = DatabaseHelper.getInstance(context);
        dbLock.writeLock().lock();
        database.update(decodeString(314, 326, 8847), values, whereClause, whereArgs);
      }
      catch (Exception exception)
      {
        LogTool.warn(decodeString(326, 336, 8598), decodeString(336, 361, 3956), exception);
      }
      finally
      {
        dbLock.writeLock().unlock();
      }
    }
  }

  public static void deleteEvent(Context context, StatRecord record)
  {
    String tag = decodeString(361, 371, 5893);
    if (context == null)
      return;
    try
    {
      // The row to remove is chosen by record.eventId, converted to text for the selection
      // argument.
      SQLiteDatabase database = DatabaseHelper.getInstance(context);
      String whereClause = decodeString(371, 378, 504);
      String[] whereArgs = { String.valueOf(record.eventId) };
      dbLock.writeLock().lock();
      database.delete(decodeString(378, 390, 8764), whereClause, whereArgs);
      LogTool.debug(tag, decodeString(390, 419, 6774));
    }
    catch (Exception exception)
    {
      LogTool.warn(tag, decodeString(419, 441, 4453), exception);
    }
    finally
    {
      dbLock.writeLock().unlock();
    }
  }

  /**
   * Maps content, createTime and updateTime into ContentValues, encrypting content first. eventId
   * is not put, so the id reaches the table only as a where value in updateEvent and deleteEvent.
   */
  private static ContentValues buildValues(Context context, StatRecord record)
  {
    ContentValues values = new ContentValues();
    String content = StatRecord.encryptContent(context, record.content);
    values.put(decodeString(441, 449, 713), content);
    // The long is boxed to match ContentValues.put(String, Long).
    Long createTime = Long.valueOf(record.createTime);
    values.put(decodeString(449, 459, 7389), createTime);
    Long updateTime = Long.valueOf(record.updateTime);
    values.put(decodeString(459, 470, 9201), updateTime);
    return values;
  }
}
