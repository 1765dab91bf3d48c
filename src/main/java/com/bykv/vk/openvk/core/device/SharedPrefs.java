package com.bykv.vk.openvk.core.device;

import android.text.TextUtils;

import com.bykv.vk.cache.utils.SharedPrefsManager;
import com.bykv.vk.openvk.core.multipro.MultiProcessChecker;
import com.bykv.vk.openvk.core.multipro.prefs.MultiProcessPrefs;
import com.bykv.vk.openvk.core.AppContextHolder;

/**
 * Typed preference accessors. Each is bound to a fixed key taken from the table below. In
 * multi-process mode values go through MultiProcessPrefs, otherwise through the SharedPrefsManager
 * instance named "". Every failure is swallowed: a failed store is silently dropped, and a failed
 * read returns the caller's default.
 */
public class SharedPrefs {
   private static short[] encoded = {8329, 8326, 8337, 8375, 8332, 8327, 8327, 8346, 8375, 8321, 8332, 3137, 3138, 3166, 3155, 3137, 3162, 3181, 3137, 3142, 3165, 3136, 3155, 3157, 3159, 3181, 3156, 3136, 3165, 3167, 6653, 6639, 6648, 6635, 6609, 6634, 6654, 6626, 6609, 6653, 6651, 6637, 6637, 6635, 6653, 6653, 6609, 6650, 6631, 6627, 6635, 3110, 3115, 3129, 3134, 3093, 3110, 3109, 3115, 3118, 3093, 3129, 3130, 3110, 3115, 3129, 3106, 3093, 3115, 3118, 3093, 3134, 3107, 3111, 3119, 7989, 7994, 7981, 7947, 7984, 7995, 7995, 7974, 7947, 7997, 7984, 1329, 1323, 1287, 1332, 1337, 1334, 1340, 1329, 1334, 1343, 1287, 1320, 1337, 1343, 1341, 1287, 1335, 1320, 1341, 1334, 1287, 1333, 1337, 1322, 1331, 1341, 1324, 8790, 8772, 8787, 8768, 8826, 8769, 8789, 8777, 8826, 8790, 8784, 8774, 8774, 8768, 8790, 8790, 8826, 8785, 8780, 8776, 8768, 6882, 6895, 6909, 6906, 6865, 6882, 6881, 6895, 6890, 6865, 6909, 6910, 6882, 6895, 6909, 6886, 6865, 6895, 6890, 6865, 6906, 6887, 6883, 6891, 6078, 6057, 6054, 6034, 6059, 6052, 6079, 6078, 6073, 6034, 6052, 6051, 6052, 6073, 6034, 6073, 6052, 6048, 6056, 6078, 6073, 6060, 6048, 6077, 5825, 5851, 5879, 5850, 5837, 5855, 5833, 5850, 5836, 5879, 5836, 5837, 5837, 5848, 5879, 5828, 5825, 5830, 5827, 5879, 5852, 5831, 5879, 5828, 5825, 5854, 5837, 9354, 9368, 9359, 9372, 9382, 9373, 9353, 9365, 9382, 9354, 9356, 9370, 9370, 9372, 9354, 9354, 9382, 9368, 9373, 9382, 9357, 9368, 9374, 2732, 2747, 2740, 2688, 2745, 2742, 2733, 2732, 2731, 2688, 2742, 2737, 2742, 2731, 2688, 2731, 2742, 2738, 2746, 2732, 2731, 2750, 2738, 2735, 6536, 6554, 6541, 6558, 6564, 6559, 6539, 6551, 6564, 6536, 6542, 6552, 6552, 6558, 6536, 6536, 6564, 6554, 6559, 6564, 6543, 6554, 6556, 1286, 1300, 1283, 1296, 1322, 1297, 1285, 1305, 1322, 1286, 1280, 1302, 1302, 1296, 1286, 1286, 1322, 1304, 1300, 1281, 1296, 1287, 1308, 1300, 1305, 1304, 1296, 1281, 1300, 4536, 4535, 4530, 4536, 4528, 4484, 4527, 4532, 4484, 4535, 4530, 4525, 4542, 4484, 4543, 4526, 4521, 4538, 4527, 4530, 4532, 4533, 8002, 8016, 8007, 8020, 8046, 8021, 8001, 8029, 8046, 8002, 8004, 8018, 8018, 8020, 8002, 8002, 8046, 8028, 8016, 8005, 8020, 8003, 8024, 8016, 8029, 8028, 8020, 8005, 8016, 5957, 5975, 5952, 5971, 5993, 5958, 5978, 5975, 5967, 5975, 5972, 5978, 5971, 5993, 5957, 5973, 5956, 5971, 5971, 5976, 5993, 5957, 5982, 5977, 5954, 5993, 5979, 5975, 5954, 5971, 5956, 5983, 5975, 5978, 5979, 5971, 5954, 5975, 5410, 5429, 5415, 5425, 5410, 5428, 5391, 5414, 5433, 5428, 5429, 5439, 5391, 5411, 5432, 5439, 5415, 5391, 5412, 5433, 5437, 5429, 2104, 2090, 2109, 2094, 2068, 2107, 2087, 2090, 2098, 2090, 2089, 2087, 2094, 2068, 2104, 2088, 2105, 2094, 2094, 2085, 2068, 2104, 2083, 2084, 2111, 2068, 2086, 2090, 2111, 2094, 2105, 2082, 2090, 2087, 2086, 2094, 2111, 2090, 9331, 9316, 9334, 9312, 9331, 9317, 9310, 9335, 9320, 9317, 9316, 9326, 9310, 9330, 9321, 9326, 9334, 9310, 9333, 9320, 9324, 9316, 1001, 1022, 1009, 965, 1016, 1000, 1019, 1012, 1022, 965, 1004, 1011, 1022, 1023, 1013, 965, 1017, 1019, 1010, 1017, 1023, 4297, 4307, 4351, 4300, 4289, 4302, 4292, 4297, 4302, 4295, 4351, 4304, 4289, 4295, 4293, 4351, 4303, 4304, 4293, 4302, 4351, 4301, 4289, 4306, 4299, 4293, 4308, 8947, 8932, 8939, 8927, 8934, 8937, 8946, 8947, 8948, 8927, 8937, 8942, 8937, 8948, 8927, 8948, 8937, 8941, 8933, 8947, 8948, 8929, 8941, 8944, 7617, 7638, 7620, 7634, 7617, 7639, 7660, 7621, 7642, 7639, 7638, 7644, 7660, 7616, 7643, 7644, 7620, 7660, 7623, 7642, 7646, 7638, 6384, 6375, 6376, 6364, 6373, 6378, 6385, 6384, 6391, 6364, 6378, 6381, 6378, 6391, 6364, 6391, 6378, 6382, 6374, 6384, 6391, 6370, 6382, 6387, 236, 251, 233, 255, 236, 250, 193, 232, 247, 250, 251, 241, 193, 237, 246, 241, 233, 193, 234, 247, 243, 251, 2399, 2376, 2375, 2419, 2382, 2398, 2381, 2370, 2376, 2419, 2394, 2373, 2376, 2377, 2371, 2419, 2383, 2381, 2372, 2383, 2377, 6519, 6509, 6465, 6508, 6523, 6505, 6527, 6508, 6522, 6465, 6522, 6523, 6523, 6510, 6465, 6514, 6519, 6512, 6517, 6465, 6506, 6513, 6465, 6514, 6519, 6504, 6523, 4690, 4701, 4696, 4690, 4698, 4718, 4677, 4702, 4718, 4701, 4696, 4679, 4692, 4718, 4693, 4676, 4675, 4688, 4677, 4696, 4702, 4703, 7214, 7225, 7211, 7229, 7214, 7224, 7171, 7210, 7221, 7224, 7225, 7219, 7171, 7215, 7220, 7219, 7211, 7171, 7208, 7221, 7217, 7225, 6380, 6395, 6377, 6399, 6380, 6394, 6337, 6376, 6391, 6394, 6395, 6385, 6337, 6381, 6390, 6385, 6377, 6337, 6378, 6391, 6387, 6395, 5389, 5402, 5384, 5406, 5389, 5403, 5408, 5385, 5398, 5403, 5402, 5392, 5408, 5388, 5399, 5392, 5384, 5408, 5387, 5398, 5394, 5402, 7478, 7457, 7475, 7461, 7478, 7456, 7451, 7474, 7469, 7456, 7457, 7467, 7451, 7479, 7468, 7467, 7475, 7451, 7472, 7469, 7465, 7457};

   // Decodes an XOR-masked key from the encoded table.
   private static String decode(int start, int end, int mask) {
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encoded[start + index] ^ mask);
      }

      return new String(chars);
   }

   public static String getDefaultString() {
      // Defaults to null, unlike the other string getters, which default to "".
      return getString(decode(0, 11, 8424), (String)null);
   }

   public static void storeDefaultInt(int value) {
      storeInt(decode(11, 30, 3122), value);
   }

   public static void storeDefaultLong(long value) {
      storeLong(decode(30, 51, 6542), value);
   }

   public static void storeLongWithSuffix(long value, String suffix) {
      // The suffix is appended to a fixed prefix, so each distinct suffix is a separate stored
      // entry. A null suffix appends the text "null".
      storeLong(decode(51, 75, 3146) + suffix, value);
   }

   public static void storeDefaultString(String value) {
      storeString(decode(75, 86, 8020), value);
   }

   /**
    * An empty key is ignored. The early return means exactly one backend is written, never both.
    */
   private static void storeInt(String key, int value) {
      if (!TextUtils.isEmpty(key)) {
         try {
            if (MultiProcessChecker.isMultiProcess()) {
               MultiProcessPrefs.put(key, Integer.valueOf(value));
               return;
            }

            SharedPrefsManager.getInstance("", AppContextHolder.getContext()).putIntAsync(key, value);
         } catch (Throwable e) {
         }

      }
   }

   private static void storeLong(String key, long value) {
      if (!TextUtils.isEmpty(key)) {
         try {
            if (MultiProcessChecker.isMultiProcess()) {
               MultiProcessPrefs.put(key, Long.valueOf(value));
               return;
            }

            SharedPrefsManager.getInstance("", AppContextHolder.getContext()).putLongAsync(key, value);
         } catch (Throwable e) {
         }

      }
   }

   private static void storeString(String key, String value) {
      if (!TextUtils.isEmpty(key)) {
         try {
            if (MultiProcessChecker.isMultiProcess()) {
               MultiProcessPrefs.put(key, value);
               return;
            }

            SharedPrefsManager.getInstance("", AppContextHolder.getContext()).putStringAsync(key, value);
         } catch (Throwable e) {
         }

      }
   }

   private static void storeBoolean(String key, boolean value) {
      if (!TextUtils.isEmpty(key)) {
         try {
            if (MultiProcessChecker.isMultiProcess()) {
               MultiProcessPrefs.put(key, Boolean.valueOf(value));
               return;
            }

            SharedPrefsManager.getInstance("", AppContextHolder.getContext()).putBooleanAsync(key, value);
         } catch (Throwable e) {
         }

      }
   }

   public static void storeDefaultBoolean(boolean value) {
      storeBoolean(decode(86, 113, 1368), value);
   }

   public static long getDefaultLong() {
      return getLong(decode(113, 134, 8741), 0L);
   }

   /**
    * Reads with its own slice (134-158), which is the same length as the store prefix's slice
    * (51-75). Both must build the same key for a stored value to be read back.
    */
   public static long getLongWithSuffix(String suffix) {
      return getLong(decode(134, 158, 6798) + suffix, 0L);
   }

   /**
    * Unlike getString, there is no empty-key guard here, so an empty key is passed straight to the
    * backend.
    */
   private static long getLong(String key, long defaultValue) {
      try {
         long value;
         if (MultiProcessChecker.isMultiProcess()) {
            value = MultiProcessPrefs.getLong(key, defaultValue);
            return value;
         } else {
            value = SharedPrefsManager.getInstance("", AppContextHolder.getContext()).getLong(key, defaultValue);
            return value;
         }
      } catch (Throwable e) {
         // Any failure in either backend, including a missing context, yields the caller's
         // default.
         return defaultValue;
      }
   }

   private static String getString(String key, String defaultValue) {
      if (TextUtils.isEmpty(key)) {
         // An empty key returns "" even when the caller's default is null.
         return "";
      } else {
         try {
            String value;
            if (MultiProcessChecker.isMultiProcess()) {
               value = MultiProcessPrefs.getString(key, defaultValue);
               return value;
            } else {
               value = SharedPrefsManager.getInstance("", AppContextHolder.getContext()).getStringOr(key, defaultValue);
               return value;
            }
         } catch (Throwable e) {
            return defaultValue;
         }
      }
   }

   public static void storeSecondLong(long value) {
      storeLong(decode(158, 182, 6093), value);
   }

   public static void storeSecondBoolean(boolean value) {
      storeBoolean(decode(182, 209, 5800), value);
   }

   /**
    * Same routing as getLong. Both getBoolean callers use false as the default.
    */
   private static boolean getBoolean(String key, boolean defaultValue) {
      try {
         boolean value;
         if (MultiProcessChecker.isMultiProcess()) {
            value = MultiProcessPrefs.getBoolean(key, defaultValue);
            return value;
         } else {
            value = SharedPrefsManager.getInstance("", AppContextHolder.getContext()).getBoolean(key, defaultValue);
            return value;
         }
      } catch (Throwable e) {
         return defaultValue;
      }
   }

   public static String getSecondString() {
      return getString(decode(209, 232, 9465), "");
   }

   public static void storeThirdLong(long value) {
      storeLong(decode(232, 256, 2783), value);
   }

   public static void storeSecondString(String value) {
      storeString(decode(256, 279, 6651), value);
   }

   public static String getThirdString() {
      return getString(decode(279, 308, 1397), "");
   }

   public static void storeFourthLong(long value) {
      storeLong(decode(308, 330, 4571), value);
   }

   public static void storeThirdString(String value) {
      storeString(decode(330, 359, 7985), value);
   }

   public static String getFourthString() {
      return getString(decode(359, 397, 5942), "");
   }

   public static void storeFifthLong(long value) {
      storeLong(decode(397, 419, 5456), value);
   }

   public static void storeFourthString(String value) {
      storeString(decode(419, 457, 2123), value);
   }

   public static void storeSixthLong(long value) {
      storeLong(decode(457, 479, 9217), value);
   }

   public static void storeFifthString(String value) {
      storeString(decode(479, 500, 922), value);
   }

   public static boolean getDefaultBoolean() {
      return getBoolean(decode(500, 527, 4256), false);
   }

   public static long getSecondLong() {
      return getLong(decode(527, 551, 8832), 0L);
   }

   public static void storeSeventhLong(long value) {
      storeLong(decode(551, 573, 7603), value);
   }

   public static long getThirdLong() {
      return getLong(decode(573, 597, 6275), 0L);
   }

   public static void storeEighthLong(long value) {
      storeLong(decode(597, 619, 158), value);
   }

   public static String getFifthString() {
      return getString(decode(619, 640, 2348), "");
   }

   public static boolean getSecondBoolean() {
      return getBoolean(decode(640, 667, 6430), false);
   }

   public static long getFourthLong() {
      return getLong(decode(667, 689, 4657), 0L);
   }

   public static long getFifthLong() {
      return getLong(decode(689, 711, 7260), 0L);
   }

   public static long getSixthLong() {
      return getLong(decode(711, 733, 6302), 0L);
   }

   public static long getSeventhLong() {
      return getLong(decode(733, 755, 5503), 0L);
   }

   public static long getEighthLong() {
      return getLong(decode(755, 777, 7492), 0L);
   }
}
