/*
 * Opens the request-record database at schema version 1 and creates its table in onCreate.
 * insertRecords writes a batch inside one transaction and stores each new row id back into its
 * record. queryRecords reads the rows between two times into new records. The helper takes no lock
 * itself; the flush, delete and upload paths wrap its calls in the manager's lock.
 */
package com.ixtavio.cmn.biz.requeststatistic.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.ixtavio.cmn.an.log.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public class RequestDbHelper extends SQLiteOpenHelper {
   /**
    * DeleteTask also logs under this tag.
    */
   static final String TAG = RequestDbHelper.class.getSimpleName();

   /**
    * Empty because the constructor fixes the version at 1; raising that version would leave the
    * existing schema unchanged.
    */
   @Override // android.database.sqlite.SQLiteOpenHelper
   public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
   }

   public RequestDbHelper(Context context) {
      // The file name comes from decode, null selects the default cursor factory, and 1 is the
      // schema version.
      super(context, decode(0, 20, 6611), null, 1);
   }

   @Override
   // android.database.sqlite.SQLiteOpenHelper
   public void onCreate(SQLiteDatabase db) {
      // Runs only when the database file is first created; the statement text comes from the
      // shared table.
      db.execSQL(decode(167, 250, 29493));
   }

   public final void insertRecords(List<RequestRecord> list) {
      // An empty batch returns before the database is opened or a transaction is started.
      if (list.isEmpty()) {
         return;
      }
      SQLiteDatabase writableDatabase = getWritableDatabase();
      writableDatabase.beginTransaction();
      try {
         Iterator<RequestRecord> it = list.iterator();
         while (it.hasNext()) {
            RequestRecord next = it.next();
            ContentValues contentValues = new ContentValues();
            contentValues.put(decode(136, 140, 8527), next.data);
            contentValues.put(decode(140, 150, 2701), Long.valueOf(next.time));
            // insert returns the new row id, or -1 on error, which is why DeleteTask treats a
            // negative id as having no row. getWritableDatabase hands back the same open database,
            // so each insert is inside the transaction begun above.
            next.id = getWritableDatabase().insert(decode(150, 167, 4735), null, contentValues);
         }
         // Reached only after every insert; an exception skips it, so endTransaction rolls the
         // batch back. An insert that returns -1 does not throw and does not prevent the commit.
         writableDatabase.setTransactionSuccessful();
      } finally {
         writableDatabase.endTransaction();
      }
   }

   public final List<RequestRecord> queryRecords(long fromTime, long toTime) {
      LinkedList<RequestRecord> linkedList = new LinkedList<>();
      SQLiteDatabase writableDatabase = getWritableDatabase();
      // The bind values are the two time bounds as strings, then a third decoded value, bound in
      // that order.
      Cursor rawQuery = writableDatabase.rawQuery(decode(40, 120, 5704), new String[]{String.valueOf(fromTime), String.valueOf(toTime), decode(37, 40, 9517)});
      if (rawQuery != null) {
         try {
            // The loop walks rows from first to last; an empty result leaves the list empty and
            // still returns it.
            boolean moveToFirst = rawQuery.moveToFirst();
            while (moveToFirst) {
               long id = rawQuery.getLong(rawQuery.getColumnIndex(decode(120, 122, 977)));
               String string = rawQuery.getString(rawQuery.getColumnIndex(decode(122, 126, 8750)));
               long time = rawQuery.getLong(rawQuery.getColumnIndex(decode(126, 136, 7082)));
               RequestRecord requestRecord = new RequestRecord(id, string, time);
               linkedList.add(requestRecord);
               moveToFirst = rawQuery.moveToNext();
            }
         } finally {
            // A failure in close is only logged, so it cannot replace an exception from the loop
            // or discard the list already built.
            try {
               rawQuery.close();
            } catch (Exception e) {
               Logger.debug(TAG, decode(20, 37, 1691), e);
            }
         }
      }
      return linkedList;
   }

   /**
    * A single table serves every decode call in this class, each call using its own slice and key.
    */
   private static short[] encoded = {6561, 6582, 6562, 6566, 6582, 6560, 6567, 6540, 6560, 6567, 6578, 6567, 6586, 6560, 6567, 6586, 6576, 6653, 6583, 6577, 1784, 1774, 1769, 1768, 1780, 1769, 1723, 1784, 1783, 1780, 1768, 1790, 1723, 1789, 1786, 1778, 1783, 9500, 9501, 9501, 5691, 5677, 5668, 5677, 5675, 5692, 5736, 5730, 5697, 5678, 5690, 5671, 5669, 5697, 5690, 5677, 5689, 5693, 5677, 5691, 5692, 5655, 5691, 5692, 5673, 5692, 5665, 5691, 5692, 5665, 5675, 5697, 5695, 5664, 5677, 5690, 5677, 5697, 5675, 5690, 5677, 5673, 5692, 5677, 5660, 5665, 5669, 5677, 5697, 5750, 5749, 5751, 5697, 5673, 5670, 5676, 5697, 5675, 5690, 5677, 5673, 5692, 5677, 5660, 5665, 5669, 5677, 5697, 5748, 5749, 5751, 5697, 5668, 5665, 5669, 5665, 5692, 5736, 5751, 5747, 952, 949, 8778, 8783, 8794, 8783, 7113, 7128, 7119, 7115, 7134, 7119, 7166, 7107, 7111, 7119, 8491, 8494, 8507, 8494, 2798, 2815, 2792, 2796, 2809, 2792, 2777, 2788, 2784, 2792, 4621, 4634, 4622, 4618, 4634, 4620, 4619, 4640, 4620, 4619, 4638, 4619, 4630, 4620, 4619, 4630, 4636, 29526, 29511, 29520, 29524, 29505, 29520, 29461, 29505, 29524, 29527, 29529, 29520, 29500, 29511, 29520, 29508, 29504, 29520, 29510, 29505, 29546, 29510, 29505, 29524, 29505, 29532, 29510, 29505, 29532, 29526, 29500, 29469, 29532, 29521, 29500, 29532, 29531, 29505, 29520, 29522, 29520, 29511, 29461, 29509, 29511, 29532, 29528, 29524, 29511, 29516, 29461, 29534, 29520, 29516, 29465, 29500, 29521, 29524, 29505, 29524, 29500, 29505, 29520, 29517, 29505, 29465, 29500, 29526, 29511, 29520, 29524, 29505, 29520, 29537, 29532, 29528, 29520, 29500, 29529, 29530, 29531, 29522, 29468};

   // Decodes encoded[start, end) with the given XOR key
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int i = 0; i < end - start; i++) {
         chars[i] = (char) (encoded[start + i] ^ key);
      }
      return new String(chars);
   }
}
