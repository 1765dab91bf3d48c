/*
 * Keeps host address entries for the process in one shared instance. Entries sit in a main map
 * guarded by mainLock, and a backup map is read through peek under backupLock. put stores an entry
 * unless a protected entry must be kept, then passes the addresses to AVMDLDataLoader. getEntry
 * may return a merged copy of a main entry and its backup entry. clear empties only the main map.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.bykv.vk.component.ttvideo.mediakit.medialoader.AVMDLDataLoader;
import com.bykv.vk.cache.utils.LogUtils;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class CacheManager {
   /**
    * Volatile is needed for the double-checked locking in getInstance, so another thread never
    * sees a half-built instance.
    */
   private static volatile CacheManager instance;
   /**
    * Character data for log tags and format strings; each string is a slice read back by decode
    * with its own key.
    */
   private static short[] ENCODED = {8596, 8579, 8600, 8593, 8601, 8604, 8581, 8598, 8628, 8630, 8637, 8624, 3951, 3940,
            3947, 3944, 3942, 3951, 3882, 3944, 3947, 3945, 3937, 3967, 3962, 3882, 3966, 3960, 3955, 3882, 3949, 3951,
            3966, 3882, 3944, 3947, 3945, 3937, 3967, 3962, 3882, 3939, 3962, 3882, 3948, 3941, 3960, 3888, 3887, 3961,
            7019, 7021, 7035, 7035, 6968, 7039, 7037, 7020, 6968, 7034, 7033, 7035, 7027, 7021, 7016, 6968, 7025, 7016,
            6946, 6973, 7019, 3619, 2472, 2495, 2468, 2477, 2469, 2464, 2489, 2474, 2440, 2442, 2433, 2444, 6597, 6592,
            6593, 6549, 6611, 6618, 6599, 6549, 6621, 6618, 6598, 6593, 6543, 6544, 6598, 6549, 6608, 6619, 6612, 6615,
            6617, 6608, 6549, 6597, 6612, 6599, 6612, 6617, 6617, 6608, 6617, 6549, 6620, 6619, 6611, 6618, 6555, 6593,
            6604, 6597, 6608, 6543, 6544, 6609, 6549, 6620, 6619, 6611, 6618, 6555, 6608, 6605, 6597, 6620, 6599, 6608,
            6609, 6625, 6543, 6544, 6609, 6549, 6614, 6612, 6614, 6621, 6608, 6555, 6593, 6604, 6597, 6608, 6543, 6544,
            6609, 6549, 6614, 6612, 6614, 6621, 6608, 6555, 6608, 6605, 6597, 6620, 6599, 6608, 6609, 6625, 6543, 6544,
            6609, 6549, 6614, 6592, 6599, 6625, 6543, 6544, 6609, 6549, 6620, 6619, 6611, 6618, 6549, 6614, 6612, 6619,
            6549, 6619, 6618, 6593, 6549, 6599, 6608, 6597, 6617, 6612, 6614, 6608, 6549, 6614, 6612, 6614, 6621, 6608,
            2642, 2647, 2646, 2562, 2628, 2637, 2640, 2562, 2634, 2637, 2641, 2646, 2584, 2567, 2641, 2562, 2646, 2651,
            2642, 2631, 2584, 2567, 2630, 2562, 2635, 2642, 2584, 2567, 2641, 7008, 7013, 7025, 7028, 7009, 7024, 6965,
            7025, 7035, 7014, 6965, 7036, 7035, 7027, 7034, 6965, 7009, 7034, 6965, 7035, 7028, 7009, 7036, 7011, 7024};
   /**
    * Entries keyed by host key; put writes, getEntry reads and clear empties it, each under
    * mainLock.
    */
   private ConcurrentHashMap<String, CacheEntry> memoryCache = new ConcurrentHashMap<>();
   /**
    * Entries here are read only through peek; getEntry appends their values to a main entry's
    * value.
    */
   private ConcurrentHashMap<String, CacheEntry> backupCache = new ConcurrentHashMap<>();
   private Lock mainLock = new ReentrantLock();
   private Lock backupLock = new ReentrantLock();
   private static int version = -1;
   private static String currentKey = null;

   // Decodes an XOR-obfuscated slice of ENCODED.
   private static String decode(int start, int end, int key) {
      // Each output char is ENCODED[start + i] XOR key, so the result has end - start chars; end
      // below start throws NegativeArraySizeException.
      char[] chars = new char[end - start];
      for (int i = 0; i < end - start; i++) {
         chars[i] = (char) (ENCODED[start + i] ^ key);
      }
      return new String(chars);
   }

   private CacheManager() {
   }

   public static CacheManager getInstance() {
      // The first check skips the lock once the instance exists; the second, under the class lock,
      // keeps two racing threads from each creating one.
      if (instance == null) {
         synchronized(CacheManager.class) {
            if (instance == null) {
               instance = new CacheManager();
            }
         }
      }

      return instance;
   }

   public CacheEntry getEntry(String key) {
      String tag = decode(0, 12, 8661);
      // A null or empty key returns null without taking the lock.
      if (TextUtils.isEmpty(key)) {
         return null;
      } else {
         CacheEntry entry = null;
         this.mainLock.lock();

         try {
            if (this.memoryCache != null) {
               entry = this.memoryCache.get(key);
            }

            // Merging happens only for a non-empty main value while PreloadManager.loadTimeout is
            // positive; peek then takes backupLock while mainLock is held, so the lock order is
            // main, then backup.
            if (entry != null && !TextUtils.isEmpty(entry.value) && PreloadManager.loadTimeout > 0) {
               String msg = String.format(decode(12, 50, 3850), key);
               LogUtils.logDebug(tag, msg);
               // Return a copy with the backup addresses appended; the cached entry stays as it is.
               CacheEntry backup = this.peek(key);
               if (backup != null && !TextUtils.isEmpty(backup.value)) {
                  msg = String.format(decode(50, 71, 6936), backup.value);
                  LogUtils.logDebug(tag, msg);
                  // The copy keeps the main entry's type, key, expiry and loader; only its value
                  // is joined to the backup value with a separator.
                  entry = new CacheEntry(entry.type, entry.key, entry.value + decode(71, 72, 3599) + backup.value, entry.expireTime, entry.loader);
               }
            }
         } finally {
            this.mainLock.unlock();
         }

         return entry;
      }
   }

   @SuppressLint({"CI_DefaultLocale"})
   public void put(String key, CacheEntry entry) {
      if (entry != null && !TextUtils.isEmpty(key)) {
         String tag = decode(72, 84, 2537);
         this.mainLock.lock();

         try {
            if (this.memoryCache != null) {
               CacheEntry cached = this.memoryCache.get(key);
               // When PreloadManager.sizeLimit is positive, a type 0 entry does not replace a
               // cached entry of higher type that has not expired. For example, cached type 2
               // expiring in the future plus new type 0 means a log line and a return; finally
               // still unlocks, and the loader is not updated.
               if (PreloadManager.sizeLimit > 0 && cached != null && entry.type == 0 && cached.type > entry.type && cached.expireTime > System.currentTimeMillis()) {
                  String msg = String.format(decode(84, 212, 6581), key, entry.type, entry.expireTime, cached.type, cached.expireTime, System.currentTimeMillis());
                  LogUtils.logDebug(tag, msg);
                  return;
               }

               String msg = String.format(decode(212, 241, 2594), entry.key, entry.type, entry.value);
               LogUtils.logDebug(tag, msg);
               // In every other case the new entry replaces any earlier one for the key, whatever
               // its expiry.
               this.memoryCache.put(key, entry);
            }
         } finally {
            this.mainLock.unlock();
         }

         // The loader call runs after mainLock is released; it gets the value, expiry and type,
         // with null as the fourth argument.
         LogUtils.logDebug(tag, decode(241, 266, 6933));
         AVMDLDataLoader.getInstance().updateHostAddresses(key, entry.value, entry.expireTime, null, entry.type);
      }
   }

   public CacheEntry peek(String key) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else {
         // Reads only the backup map and returns the stored object, or null when the key is
         // absent.
         this.backupLock.lock();

         CacheEntry entry;
         try {
            entry = this.backupCache.get(key);
         } finally {
            this.backupLock.unlock();
         }

         return entry;
      }
   }

   /**
    * Only the main map is emptied; backup entries stay.
    */
   public void clear() {
      this.mainLock.lock();

      try {
         if (this.memoryCache != null) {
            this.memoryCache.clear();
         }
      } finally {
         this.mainLock.unlock();
      }

   }
}
