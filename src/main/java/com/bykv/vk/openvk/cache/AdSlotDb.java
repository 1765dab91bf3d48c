/*
 * Stores and reads encrypted ad-related data through MultiProcessDao, gated by a static switch
 * that starts off. enableAdSlotDb must be called first; until then the save, cache and append
 * methods return without touching storage. Values are encrypted with TokenUtils before they are
 * written, and appendStoredInfo decrypts a stored row and copies up to three of its fields into
 * the caller's JSON. saveValue, saveSecondaryValue and saveExtra share one pattern: query for a
 * row, close the cursor, then update if any row matched or insert otherwise.
 */
package com.bykv.vk.openvk.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.cache.utils.TokenUtils;
import com.bykv.vk.openvk.TTAdSlot;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.multipro.db.MultiProcessDao;

import org.json.JSONException;
import org.json.JSONObject;

public class AdSlotDb {

   /**
    * Each string used below is a start/end slice of this table plus a key, so changing the table
    * shifts every decode call that reads past the change.
    */
   private static short[] ENCODED = {};

   private static String TAG = decode(0, 23, 97);

   /**
    * Only enableAdSlotDb writes this flag, and only to true; nothing here turns it off again.
    */
   private static boolean enabled = false;

   // XOR-decodes the slice [start, end) of ENCODED with the given key
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
         chars[index] = (char) (ENCODED[start + index] ^ key);
      }
      return new String(chars);
   }

   public static boolean isEnabled() {
      return enabled;
   }

   /**
    * The class-level lock keeps this query-then-write pair from interleaving with other
    * synchronized calls in the same JVM, so two threads cannot both see no row and both insert.
    */
   public static synchronized void saveValue(int type, String value) {
      if (!isEnabled()) {
         return;
      }
      // TextUtils.isEmpty covers null as well, so a fixed fallback string is encrypted instead of
      // a missing value.
      if (TextUtils.isEmpty(value)) {
         value = decode(23, 27, 4865);
      }
      // An empty selection-args array means the where clause has no placeholders, so this only
      // asks whether any row matches at all.
      Cursor query = MultiProcessDao.query(AppContextHolder.getContext(), decode(27, 44, 5409), null, decode(44, 49, 9713), new String[]{}, null, null, null);
      // A null cursor counts as no row, which sends the write down the insert branch.
      boolean exists = query != null && query.getCount() > 0;
      if (query != null) {
         try {
            query.close();
         } catch (Exception ignored) {
         }
      }
      String encrypted = TokenUtils.encryptString(value);
      ContentValues contentValues = new ContentValues();
      contentValues.put(decode(49, 52, 1051), Integer.valueOf(type));
      contentValues.put(decode(52, 57, 2794), encrypted);
      // The update reuses an argument-free where clause, so every matching row is overwritten with
      // the same type and encrypted value.
      if (exists) {
         MultiProcessDao.update(AppContextHolder.getContext(), decode(57, 74, 9524), contentValues, decode(74, 79, 5268), new String[]{});
      } else {
         MultiProcessDao.insert(AppContextHolder.getContext(), decode(79, 96, 8608), contentValues);
      }
   }

   public static void enableAdSlotDb() {
      enabled = true;
   }

   /**
    * Only updates a row that already exists for the code id; if hasCodeId finds none, nothing is
    * written, because this method never inserts.
    */
   public static void cacheCodeIds(TTAdSlot slot) {
      if (!isEnabled()) {
         return;
      }
      String codeId = slot.getCodeId();
      if (!hasCodeId(codeId)) {
         return;
      }
      LogUtils.logDebug(TAG, decode(96, 112, 6743));
      // A JSONException is printed but not rethrown, so a partly filled object is still encrypted
      // and stored.
      JSONObject putJson = new JSONObject();
      try {
         putJson.put(decode(112, 121, 3862), slot.getImgAcceptedWidth());
         putJson.put(decode(121, 131, 6060), slot.getImgAcceptedHeight());
         putJson.put(decode(131, 144, 4039), slot.getExpressViewAcceptedWidth());
         putJson.put(decode(144, 158, 7735), slot.getExpressViewAcceptedHeight());
         putJson.put(decode(158, 166, 5555), slot.getAdCount());
      } catch (JSONException e) {
         e.printStackTrace();
      }
      ContentValues values = new ContentValues();
      values.put(decode(166, 169, 3095), codeId);
      values.put(decode(169, 173, 2398), TokenUtils.encryptString(putJson.toString()));
      Context context = AppContextHolder.getContext();
      String[] whereArgs = {codeId};
      MultiProcessDao.update(context, decode(173, 184, 4838), values, decode(184, 189, 3673), whereArgs);
   }

   /**
    * Reads the first row matching adType, decrypts it, and copies only the non-empty fields into
    * adSlots under their output keys.
    */
   public static void appendStoredInfo(JSONObject adSlots, String adType) throws JSONException {
      if (!isEnabled()) {
         return;
      }
      LogUtils.logDebug(TAG, decode(251, 268, 3597));
      Context context = AppContextHolder.getContext();
      String[] queryArgs = {adType};
      Cursor cursor = MultiProcessDao.query(context, decode(268, 279, 2085), null, decode(279, 284, 5285), queryArgs, null, null, null);
      if (cursor != null && cursor.getCount() > 0) {
         String string;
         // moveToNext can still fail after a positive count, and then the empty string skips
         // decryption.
         if (cursor.moveToNext()) {
            string = cursor.getString(cursor.getColumnIndex(decode(284, 290, 2896)));
         } else {
            string = "";
         }
         cursor.close();
         if (!TextUtils.isEmpty(string)) {
            // The cursor is already closed here, so a JSONException from parsing the decrypted
            // text reaches the caller without leaking the cursor.
            JSONObject decodedJson = new JSONObject(TokenUtils.decryptString(string));
            String str2 = decodedJson.optString(decode(290, 293, 4287));
            String str3 = decodedJson.optString(decode(293, 296, 5203));
            // The same key is used to read the third field and to write it, so that field keeps
            // its name in adSlots.
            String key4 = decode(296, 299, 8829);
            String str4 = decodedJson.optString(key4);
            if (!TextUtils.isEmpty(str2)) {
               adSlots.put(decode(299, 304, 3767), str2);
            }
            if (!TextUtils.isEmpty(str3)) {
               adSlots.put(decode(304, 315, 6049), str3);
            }
            if (!TextUtils.isEmpty(str4)) {
               adSlots.put(key4, str4);
            }
         }
         // Returning here means the close below only runs for an empty or null cursor.
         return;
      }
      if (cursor != null) {
         cursor.close();
      }
   }

   public static void saveExtra(String storeName, JSONObject extra) {
      if (!isEnabled()) {
         return;
      }
      // A missing store name or null extra is logged with both values and nothing is stored.
      if (TextUtils.isEmpty(storeName) || extra == null) {
         StringBuilder builder = new StringBuilder();
         builder.append(decode(229, 243, 7630));
         builder.append(storeName);
         builder.append(decode(243, 251, 9521));
         builder.append(extra);
         LogUtils.logDebug(TAG, builder.toString());
         return;
      }
      Context context = AppContextHolder.getContext();
      String[] queryArgs = {storeName};
      Cursor query = MultiProcessDao.query(context, decode(189, 200, 3973), null, decode(200, 205, 4529), queryArgs, null, null, null);
      boolean exists = query != null && query.getCount() > 0;
      if (query != null) {
         try {
            query.close();
         } catch (Throwable ignored) {
         }
      }
      // encryptJson yields a JSONObject whose string form becomes the stored column value.
      JSONObject encryptedJson = TokenUtils.encryptJson(extra);
      ContentValues values = new ContentValues();
      values.put(decode(205, 208, 5649), storeName);
      values.put(decode(208, 213, 6865), encryptedJson.toString());
      String tableName = decode(213, 224, 8580);
      if (exists) {
         Context updateContext = AppContextHolder.getContext();
         String[] whereArgs = {storeName};
         MultiProcessDao.update(updateContext, tableName, values, decode(224, 229, 6175), whereArgs);
      } else {
         MultiProcessDao.insert(AppContextHolder.getContext(), tableName, values);
      }
   }

   /**
    * Returns true when at least one row matches the code id; the cursor is closed on both paths.
    */
   private static boolean hasCodeId(String codeId) {
      Context context = AppContextHolder.getContext();
      String[] queryArgs = {codeId};
      Cursor query = MultiProcessDao.query(context, decode(315, 326, 6071), null, decode(326, 331, 1797), queryArgs, null, null, null);
      if (query != null && query.getCount() > 0) {
         query.close();
         return true;
      }
      if (query != null) {
         query.close();
      }
      return false;
   }

   /**
    * Same check-then-update-or-insert flow as saveValue, but against a different table and with
    * its own column names.
    */
   public static synchronized void saveSecondaryValue(int type, String value) {
      if (!isEnabled()) {
         return;
      }
      // The raw value is logged before the empty fallback and before encryption.
      LogUtils.logDebug(TAG, decode(331, 363, 8565) + type + decode(363, 371, 1598) + value);
      if (TextUtils.isEmpty(value)) {
         value = decode(371, 375, 3079);
      }
      Cursor query = MultiProcessDao.query(AppContextHolder.getContext(), decode(375, 394, 5215), null, decode(394, 399, 3053), new String[]{}, null, null, null);
      boolean exists = query != null && query.getCount() > 0;
      if (query != null) {
         try {
            query.close();
         } catch (Exception ignored) {
         }
      }
      String encrypted = TokenUtils.encryptString(value);
      ContentValues contentValues = new ContentValues();
      contentValues.put(decode(399, 402, 1676), Integer.valueOf(type));
      contentValues.put(decode(402, 407, 9304), encrypted);
      if (exists) {
         MultiProcessDao.update(AppContextHolder.getContext(), decode(407, 426, 7400), contentValues, decode(426, 431, 27), new String[]{});
      } else {
         MultiProcessDao.insert(AppContextHolder.getContext(), decode(431, 450, 3083), contentValues);
      }
   }

   /**
    * Returns a fixed decoded string and reads no state, so it works even while the switch is off.
    */
   public static String getText() {
      return decode(450, 577, 1612);
   }
}
