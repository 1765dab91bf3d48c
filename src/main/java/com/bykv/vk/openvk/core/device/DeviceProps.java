package com.bykv.vk.openvk.core.device;

import android.content.Context;
import android.provider.Settings;

import java.lang.reflect.Method;

/**
 * Reflective device lookups cached in static fields. The caches are filled on first use without
 * synchronization.
 */
public class DeviceProps {
   private static String fourthInfo = null;
   private static String firstInfo = null;
   private static String secondInfo = null;
   private static String thirdInfo = null;
   private static Boolean reflectedMatch = null;
   private static Boolean propertiesMatch = null;
   private static short[] encoded = {5591, 5584, 5591, 5579, 5526, 5579, 5569, 5579, 5580, 5597, 5589, 5526, 5582, 5597, 5578, 5579, 5585, 5591, 5590, 5526, 5611, 5569, 5579, 5580, 5597, 5589, 5614, 5597, 5578, 5579, 5585, 5591, 5590, 1838, 1826, 1824, 1891, 1829, 1848, 1836, 1850, 1832, 1828, 1891, 1836, 1827, 1833, 1855, 1826, 1828, 1833, 1891, 1826, 1854, 1891, 1822, 1844, 1854, 1849, 1832, 1824, 1821, 1855, 1826, 1853, 1832, 1855, 1849, 1828, 1832, 1854, 1800, 1845, 2812, 2814, 2799, 1926, 1949, 1944, 1949, 1948, 1924, 1949, 874, 870, 868, 807, 865, 892, 872, 894, 876, 864, 807, 890, 880, 890, 893, 876, 868, 807, 843, 892, 864, 869, 877, 844, 881, 9117, 9119, 9102, 9141, 9097, 9144, 9096, 9115, 9108, 9118, 2655, 2646, 2629, 2650, 2648, 2649, 2638, 1777, 1780, 1779, 1764, 1758, 1772, 1774, 1765, 1764, 1758, 1778, 1781, 1760, 1781, 1764, 9267, 9265, 9248, 9237, 9252, 9277, 9218, 9265, 9254, 9255, 9277, 9275, 9274, 2918, 2916, 2933, 2903, 2916, 2931, 2930, 2920, 2926, 2927, 5435, 5433, 5416, 5390, 5433, 5424, 5433, 5437, 5423, 5433, 5384, 5413, 5420, 5433, 539, 537, 520, 574, 521, 533, 528, 536, 554, 537, 526, 527, 533, 531, 530, 948, 944, 947, 4991, 4962, 4899, 4974, 4962, 4963, 4971, 4964, 4970, 4899, 4965, 4986, 4946, 4962, 4989, 4985, 4975, 5630, 3859, 3861, 3858, 3842, 1378, 1405, 1365, 1383, 1385, 1316, 1402, 1407, 1400, 1391, 1365, 1383, 1381, 1390, 1391, 1316, 1391, 1380, 1387, 1384, 1382, 1391, 8907, 8908, 8897, 8926, 8904};

   // Decodes an XOR-masked string from the encoded table.
   private static String decode(int start, int end, int mask) {
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encoded[start + index] ^ mask);
      }

      return new String(chars);
   }

   // Invokes a no-argument method on a class looked up by name; null on any failure.
   public static String invokeNoArg(String methodName) {
      try {
         Class<?> holder = Class.forName(decode(0, 33, 5560));
         // Passing the class as the receiver works for a static method, since the receiver is then
         // ignored. A null return makes toString throw, which is caught and turns into null.
         // Because null also means "not yet cached", a failed lookup is retried on every later
         // call.
         return holder.getMethod(methodName).invoke(holder).toString();
      } catch (Throwable e) {
         return null;
      }
   }

   public static String queryWithFallback(String key, String fallback) {
      try {
         Class<?> holder = Class.forName(decode(33, 73, 1869));
         // The caller's fallback is returned only when reflection throws. The query itself passes
         // a fixed default taken from the table.
         return (String)holder.getMethod(decode(73, 76, 2715), String.class, String.class).invoke(holder, key, decode(76, 83, 2035));
      } catch (Exception e) {
         e.printStackTrace();
      } catch (Throwable e) {
      }

      return fallback;
   }

   public static boolean checkReflectedValue() {
      if (reflectedMatch == null) {
         try {
            Class<?> holder = Class.forName(decode(83, 108, 777));
            Method method = holder.getMethod(decode(108, 118, 9210));
            reflectedMatch = decode(118, 125, 2615).equals(method.invoke(holder));
         } catch (Throwable e) {
            // Once cached, even a failure stays false and is not retried, unlike the string
            // caches.
            reflectedMatch = false;
         }
      }

      return reflectedMatch;
   }

   public static boolean checkDevice(Context context) {
      // True only for a non-null context, a secure setting of 0, and both property checks passing.
      return context != null && readSecureSetting(context) == 0 && checkProperties();
   }

   private static int readSecureSetting(Context context) {
      // A missing setting reads as 0. A null context gives 1, which fails the == 0 test above.
      return context != null ? Settings.Secure.getInt(context.getContentResolver(), decode(125, 140, 1665), 0) : 1;
   }

   public static String getFirstInfo() {
      if (firstInfo == null) {
         firstInfo = invokeNoArg(decode(140, 153, 9300));
      }

      return firstInfo;
   }

   public static String getSecondInfo() {
      if (secondInfo == null) {
         secondInfo = invokeNoArg(decode(153, 163, 2817));
      }

      return secondInfo;
   }

   public static String getThirdInfo() {
      if (thirdInfo == null) {
         thirdInfo = invokeNoArg(decode(163, 177, 5468));
      }

      return thirdInfo;
   }

   public static String getFourthInfo() {
      if (fourthInfo == null) {
         fourthInfo = invokeNoArg(decode(177, 192, 636));
      }

      return fourthInfo;
   }

   public static boolean checkProperties() {
      if (propertiesMatch == null) {
         // Set to false before trying, so an exception leaves false cached. Because &&
         // short-circuits, the second property is queried only when the first one matches.
         propertiesMatch = false;
         try {
            propertiesMatch = decode(192, 195, 901).equals(queryWithFallback(decode(195, 212, 4877), decode(212, 213, 5582))) && decode(213, 217, 3943).equals(queryWithFallback(decode(217, 239, 1290), decode(239, 244, 8877)));
         } catch (Exception e) {
         }
      }

      return propertiesMatch;
   }
}
