/*
 * Singleton holding the shared state of request statistics: the context, the database helper, a
 * queue of records not yet stored, and a read-write lock used by the storage tasks here. flush and
 * report hand FlushTask and ReportTask to the primary pool. queryAndUpload reads stored records
 * under the read lock, parses their data as JSON and sends them through a SendTask. The SendTask's
 * UploadCallback then deletes the sent rows. context and dbHelper are public fields that must be
 * set before any task runs, because the methods read them without null checks.
 */
package com.ixtavio.cmn.biz.requeststatistic.storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.biz.requeststatistic.RequestStatisticListener;

import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RequestStatisticManager2 {
   /**
    * volatile so the unlocked first check in getInstance sees only a fully constructed instance.
    */
   private static volatile RequestStatisticManager2 instance = null;
   public static final String TAG = RequestStatisticManager2.class.getSimpleName();
   private static short[] encoded = {4202, 7565, 5103, 3425, 6228, 6229, 6236, 6229, 6212, 6229, 6201, 6230, 6210, 6239, 6237, 6201, 6210, 6229, 6209, 6213, 6229, 6211, 6212, 6255, 6211, 6212, 6225, 6212, 6233, 6211, 6212, 6233, 6227, 6201, 6215, 6232, 6229, 6210, 6229, 6201, 6233, 6228, 6201, 6233, 6238, 6201, 2869, 2868, 2877, 2868, 2853, 2868, 2929, 2869, 2864, 2853, 2864, 8787, 8792, 8727, 8773, 8786, 8775, 8792, 8773, 8771, 8727, 8788, 8790, 8788, 8799, 8786, 8727, 8768, 8798, 8771, 8799, 8727, 8772, 8771, 8790, 8773, 8771, 8727, 8803, 8798, 8794, 8786, 8717, 4456, 4452, 4385, 4394, 4384, 4368, 4397, 4393, 4385, 4478, 7301, 7314, 7303, 7320, 7301, 7299, 7383, 7316, 7318, 7316, 7327, 7314, 7383, 7300, 7326, 7309, 7314, 7373, 1352, 1369, 1354, 1355, 1373, 1304, 1372, 1369, 1356, 1369, 1304, 1374, 1369, 1361, 1364, 7105, 7107, 7122, 7046, 7109, 7111, 7109, 7118, 7107, 7046, 7104, 7111, 7119, 7114, 2450, 2437, 2449, 2453, 2437, 2451, 2452, 2495, 2451, 2452, 2433, 2452, 2441, 2451, 2452, 2441, 2435, 3757, 3772, 3755, 3759, 3770, 3755, 3738, 3751, 3747, 3755, 3826, 3827, 3822, 3825, 5454, 5455, 5446, 5455, 5470, 5455, 5386, 5449, 5451, 5449, 5442, 5455, 5386, 5455, 5458, 5466, 5443, 5464, 5455, 5454, 5386, 5452, 5451, 5443, 5446, 7027, 7026, 7035, 7026, 7011, 7026, 6967, 7028, 7030, 7028, 7039, 7026, 6967, 7026, 7023, 7015, 7038, 7013, 7026, 7027, 6967, 7012, 7038, 7021, 7026, 6957, 4670, 4658, 4659, 4659, 4664, 4670, 4649, 4660, 4651, 4660, 4649, 4644};

   // Decodes encoded[start, end) with the given XOR key
   static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int i = 0; i < end - start; i++) {
         chars[i] = (char) (encoded[start + i] ^ key);
      }
      return new String(chars);
   }
   public Context context;
   public RequestDbHelper dbHelper;
   /**
    * The write lock guards inserts and deletes, and the read lock guards queries; a thread holding
    * the write lock may take it again.
    */
   ReadWriteLock lock = new ReentrantReadWriteLock();
   public StatisticCallback finishCallback;
   /**
    * Records wait here until FlushTask drains them into the database; the queue has no fixed
    * bound.
    */
   public LinkedBlockingQueue<RequestRecord> pendingRecords = new LinkedBlockingQueue<>();
   public StatisticCallback uploadCallback;

   public static RequestStatisticManager2 getInstance() {
      if (instance != null) {
         return instance;
      }
      synchronized (RequestStatisticManager2.class) {
         // The second check, inside the monitor, stops two threads that both passed the first
         // check from building two instances.
         if (instance == null) {
            instance = new RequestStatisticManager2();
         }
         return instance;
      }
   }

   private RequestStatisticManager2() {
   }

   public static void flush (RequestStatisticManager2 manager, StatisticCallback.Listener listener) {
      // Returns at once; the outcome reaches the listener from the pool thread.
      ExecutorHolder.getPrimaryPool().execute(new FlushTask(manager, listener));
   }

   public static void report (RequestStatisticManager2 manager, StatisticCallback.Listener listener) {
      ExecutorHolder.getPrimaryPool().execute(new ReportTask(manager, listener));
   }

   static boolean isWifi (RequestStatisticManager2 manager) {
      // A null active network means no connection, so the result is false.
      NetworkInfo activeNetworkInfo = ((ConnectivityManager) manager.context.getSystemService(decode(228, 240, 4701))).getActiveNetworkInfo();
      // type 1 is ConnectivityManager.TYPE_WIFI
      return activeNetworkInfo != null && activeNetworkInfo.isConnected() && activeNetworkInfo.getType() == 1;
   }

   public static void deleteExpired (RequestStatisticManager2 manager) {
      manager.lock.writeLock().lock();
      int delete = 0;
      try {
         RequestDbHelper helper = manager.dbHelper;
         // 604800000 ms is seven days, so rows older than one week are removed; at now =
         // 1,000,000,000,000 the cutoff is 999,395,200,000.
         long currentTimeMillis = System.currentTimeMillis() - 604800000;
         // delete returns the number of rows removed; if it throws, delete stays 0.
         delete = helper.getWritableDatabase().delete(decode(146, 163, 2528), decode(163, 177, 3790), new String[]{String.valueOf(currentTimeMillis)});
      } catch (Exception e) {
         Logger.debug(TAG, decode(177, 202, 5418), e);
      } finally {
         manager.lock.writeLock().unlock();
      }
      // Logged after the lock is released, on both the success and the failure path.
      Logger.debug(TAG, decode(202, 228, 6935).concat(String.valueOf(delete)));
   }

   // Removes all given records with one statement built from their ids
   final boolean deleteRecords (List<RequestRecord> list) {
      // This one-char piece is written both before and after each id.
      String decode4173_0 = this.decode(0, 1, 4173);
      this.lock.writeLock().lock();
      try {
         RequestDbHelper helper = this.dbHelper;
         // A null or empty list counts as success, and the finally still releases the lock taken
         // above.
         if (list == null || list.size() <= 0) return true;
         // For ids 5 and 9 the text is: the open piece, then sep 5 sep, the joiner, sep 9 sep,
         // then the close piece. The joiner is left out after the last id.
         StringBuilder sb = new StringBuilder();
         sb.append(this.decode(1, 2, 7589));
         for (int i = 0; i < list.size(); i++) {
            sb.append(decode4173_0);
            RequestRecord rq = list.get(i);
            sb.append(rq.id);
            sb.append(decode4173_0);
            if (i < list.size() - 1) {
               sb.append(this.decode(2, 3, 5059));
            }
         }
         sb.append(this.decode(3, 4, 3400));
         // The fixed prefix has the id list appended and runs as one statement, so the rows are
         // removed together or not at all.
         String decode1 = this.decode(4, 46, 6192);
         SQLiteDatabase writableDatabase = helper.getWritableDatabase();
         StringBuilder sb2 = new StringBuilder(decode1);
         sb2.append(sb.toString());
         writableDatabase.execSQL(sb2.toString());
      } catch (Exception e) {
         Logger.debug(this.TAG, this.decode(46, 57, 2897), e);
         // false lets callers report onFail, and the finally still unlocks.
         return false;
      } finally {
         this.lock.writeLock().unlock();
      }
      return true;
   }

   public final void notifyFinished () {
      // Reads the field once, so the null check and the call use the same callback.
      StatisticCallback finishCallback = this.finishCallback;
      if (finishCallback != null) {
         finishCallback.onSuccess();
      }
   }

   static void queryAndUpload (RequestStatisticManager2 manager, StatisticCallback.Listener listener) {
      // 1 获取锁
      manager.lock.readLock().lock();
      // 2 拉取指定时间段记录
      long endMillis = System.currentTimeMillis() - 604800000;
      long startMillis = System.currentTimeMillis() - 60000;

      Logger.debug(TAG, decode(57, 89, 8759) + endMillis + decode(89, 99, 4420) + startMillis);
      List<RequestRecord> records;
      try {
         records = manager.dbHelper.queryRecords(endMillis, startMillis);
      } catch (Exception e) {
         Logger.debug(TAG, decode(132, 146, 7078), e);
         if (listener != null) {
            listener.onFail();
         }
         return;
      } finally {
         // The read lock covers only the query, so JSON building and the upload run without it.
         manager.lock.readLock().unlock();
      }
      Logger.debug(TAG, decode(99, 117, 7415) + records.size());
      // When there are no rows, success is reported without any upload.
      if (records.size() <= 0) {
         if (listener != null) {
            listener.onSuccess();
         }
         return;
      }
      // 3 获取接口调用内容
      JSONArray jsonArray = new JSONArray();
      for (RequestRecord record : records) {
         try {
            // A row whose data is not valid JSON is logged and skipped. It stays in records, so it
            // is deleted along with the sent rows once the upload succeeds.
            jsonArray.put(new JSONObject(record.data));
         } catch (JSONException e) {
            Logger.debug(TAG, decode(117, 132, 1336), e);
         }
      }
      // When no row parsed, the rows are deleted without an upload, so later queries do not return
      // them again.
      if (jsonArray.length() <= 0) {
         boolean delRes = manager.deleteRecords(records);
         if (delRes) {
            if (listener != null) {
               listener.onSuccess();
            }
         } else if (listener != null) {
            listener.onFail();
         }
      } else {
         // Task调用
         Context context = manager.context;
         String jsonStr = jsonArray.toString();
         UploadCallback callback = new UploadCallback(manager, records, listener);
         // The upload runs on the pool; UploadCallback then deletes the records on success and, on
         // wifi, calls back into this method.
         ExecutorHolder.getPrimaryPool().execute(new RequestStatisticListener.SendTask(context, jsonStr, callback));
      }
   }

}
