/*
 * Resolves a list of host names through a request object and stores the answers in CacheManager.
 * The constructor accepts only mode 2 and a non-empty hosts array, and it uses a new HttpRequest
 * when no fetcher is given. fetch builds a request string from a prefix,
 * PreloadManager.primaryText, SUFFIX and the joined hosts. It calls the fetcher's five- or
 * three-argument request and sends the result to handleResponse. handleResponse passes a
 * successful JSON reply to parseAndCache, which turns each array item into a CacheEntry through
 * parseEntry and puts it by host key.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.os.Handler;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;

import java.lang.reflect.Method;

import org.json.JSONArray;
import org.json.JSONObject;

public class HostResolver {
   private static short[] ENCODED = {912, 974, 896, 983, 976, 972, 971, 898, 3284, 3319, 3298, 3317, 3326, 3270, 3319, 3300,
            3301, 3315, 3294, 3266, 3266, 3270, 3282, 3288, 3269, 3294, 3321, 3301, 3298, 3301, 280, 287, 259, 260, 336,
            273, 258, 258, 273, 265, 336, 281, 259, 336, 262, 273, 284, 281, 276, 7865, 7848, 7871, 7867, 7854, 7871,
            7930, 7868, 7867, 7859, 7862, 7930, 7854, 7843, 7850, 7871, 7930, 7859, 7849, 7930, 7860, 7861, 7854, 7930,
            7861, 7853, 7860, 8156, 8145, 8152, 8141, 8072, 8129, 8155, 8072, 8134, 8135, 8156, 8072, 8135, 8159, 8134,
            739, 745, 756, 545, 560, 547, 546, 564, 625, 571, 546, 574, 575, 625, 564, 553, 562, 564, 545, 549, 568,
            574, 575, 2083, 2048, 2069, 2050, 2057, 2097, 2048, 2067, 2066, 2052, 2089, 2101, 2101, 2097, 2085, 2095,
            2098, 2089, 2062, 2066, 2069, 2066, 662, 662, 662, 662, 724, 712, 712, 716, 668, 728, 722, 719, 668, 725,
            728, 646, 665, 719, 668, 712, 709, 716, 729, 646, 665, 728, 8047, 8012, 8025, 8014, 8005, 8061, 8012, 8031,
            8030, 8008, 8037, 8057, 8057, 8061, 8041, 8035, 8062, 8037, 8002, 8030, 8025, 8030, 3926, 3935, 3920, 3930,
            3922, 3931, 3870, 3916, 3931, 3917, 3918, 3921, 3920, 3917, 3931, 3870, 3916, 3931, 3933, 3931, 3927, 3912,
            3931, 3870, 3931, 3916, 3916, 3844, 3867, 3917, 7120, 7129, 7126, 7132, 7124, 7133, 7064, 7114, 7133, 7115,
            7112, 7127, 7126, 7115, 7133, 7064, 7133, 7104, 7131, 7133, 7112, 7116, 7121, 7127, 7126, 7042, 7069, 7115,
            9800, 9800, 9800, 9800, 9746, 9731, 9744, 9745, 9735, 9794, 9735, 9740, 9734, 7995, 7970, 7998, 7999, 8049,
            7999, 7972, 7997, 7997, 8049, 7988, 7971, 7971, 4712, 4712, 4720, 5044, 5043, 5039, 5032, 8586, 8595, 8592,
            8135, 3587, 3616, 3637, 3618, 3625, 3601, 3616, 3635, 3634, 3620, 3593, 3605, 3605, 3601, 3589, 3599, 3602,
            3593, 3630, 3634, 3637, 3634, 7317, 7300, 7319, 7318, 7296, 7365, 7319, 7296, 7318, 7312, 7305, 7313, 7365,
            7309, 7306, 7318, 7313, 7391, 7360, 7318, 7365, 7308, 7317, 7318, 7391, 7360, 7318, 7365, 7296, 7325, 7317,
            7308, 7319, 7296, 7297, 7345, 7391, 7360, 7297, 7233, 7248, 7235, 7234, 7252, 7185, 7235, 7252, 7234, 7236,
            7261, 7237, 7185, 7256, 7234, 7185, 7263, 7236, 7261, 7261, 7232, 7260, 7260, 7256, 7259, 7186, 7175, 7175,
            4141, 4434, 4433, 4420, 4435, 4440, 4368, 4440, 4420, 4420, 4416, 4368, 4436, 4446, 4419, 4368, 4368, 4421,
            4418, 4444, 4362, 8322, 8353, 8372, 8355, 8360, 8336, 8353, 8370, 8371, 8357, 8328, 8340, 8340, 8336, 8324,
            8334, 8339, 8328, 8367, 8371, 8372, 8371, 3102, 3097, 3084, 3103, 3097, 3129, 3084, 3102, 3078};
   /**
    * Built once when the class loads; buildHostList places it right after
    * PreloadManager.primaryText.
    */
   private static String SUFFIX = decode(0, 8, 959);
   /**
    * Only 2 gets past the constructor; parseEntry accepts 1 or 2 and uses it as each entry's type.
    */
   private int mode = 2;
   /**
    * Sent as the loader argument of every CacheEntry built here and written in handleResponse's
    * log line.
    */
   public String sourceKey;
   public String[] hosts;
   protected boolean ready = false;
   protected BaseRequest fetcher = null;
   protected Handler handler;

   // Decodes an XOR-obfuscated slice of ENCODED.
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int i = 0; i < end - start; i++) {
         chars[i] = (char) (ENCODED[start + i] ^ key);
      }
      return new String(chars);
   }

   public HostResolver(String[] hosts, BaseRequest fetcher, int mode, Handler handler) throws Exception {
      String tag = decode(8, 30, 3222);
      // The mode check comes first, so a wrong mode throws even when hosts are valid.
      if (mode != 2) {
         LogUtils.logDebug(tag, decode(49, 76, 7898));
         throw new Exception(decode(76, 91, 8104));
      } else if (hosts != null && hosts.length != 0) {
         this.mode = mode;
         this.hosts = hosts;
         this.fetcher = fetcher;
         if (this.fetcher == null) {
            this.fetcher = new HttpRequest();
         }

         this.mode = mode;
         this.handler = handler;
      } else {
         // A null or empty hosts array is logged, and the same text becomes the exception message.
         String msg = decode(30, 49, 368);
         LogUtils.logDebug(tag, msg);
         throw new Exception(msg);
      }
   }

   private void parseAndCache(JSONObject obj) {
      if (obj != null) {
         try {
            // getJSONArray throws when the key is missing or not an array; the catch below logs
            // it. A failure partway through stops the loop, but items already put stay cached.
            JSONArray items = obj.getJSONArray(decode(91, 94, 647));

            for(int i = 0; i < items.length(); ++i) {
               JSONObject item = items.getJSONObject(i);
               CacheEntry entry = this.parseEntry(item);
               if (entry != null) {
                  // Each entry goes in under its own host key and is subject to CacheManager.put's
                  // replace rule and loader update.
                  CacheManager.getInstance().put(entry.key, entry);
               }
            }
         } catch (Exception e) {
            String msg = decode(94, 114, 593) + e;
            LogUtils.logDebug(decode(114, 136, 2145), msg);
         }
      }
   }

   private void handleResponse(JSONObject resp, HttpError error) {
      String msg = String.format(decode(136, 162, 700), this.sourceKey, this.mode);
      String tag = decode(162, 184, 7981);
      LogUtils.logDebug(tag, msg);
      // An error wins over any response; the error message and the empty-response message are both
      // logged at the end of the method.
      if (error != null) {
         msg = String.format(decode(184, 214, 3902), error.message);
      } else if (resp != null && resp.length() != 0) {
         try {
            this.parseAndCache(resp);
         } catch (Throwable e) {
            msg = String.format(decode(214, 242, 7096), e.toString());
            LogUtils.logDebug(tag, msg);
         }

         msg = String.format(decode(242, 255, 9826));
         LogUtils.logDebug(tag, msg);
         return;
      } else {
         msg = String.format(decode(255, 268, 8017));
      }

      LogUtils.logDebug(tag, msg);
   }

   private CacheEntry parseEntry(JSONObject item) {
      long expire = 0L;
      String host = null;
      int ttl = 0;
      String extra = "";
      // For any other mode the defaults stay, host remains null, and the final check returns null.
      if (this.mode == 2 || this.mode == 1) {
         if (item == null || item.length() == 0) {
            return null;
         }

         String key = decode(268, 271, 4636);
         // An absent ttl defaults to 60 seconds; a present value that optInt cannot read as a
         // number gives 0, so the entry expires at once.
         if (item.has(key)) {
            ttl = item.optInt(key);
         } else {
            ttl = 60;
         }

         key = decode(271, 275, 5084);
         if (item.has(key)) {
            host = item.optString(key);
         } else {
            host = null;
         }

         expire = System.currentTimeMillis();
         // For example, ttl 60 gives now + 60000 ms.
         expire += ttl * 1000L;
         key = decode(275, 278, 8675);
         JSONArray addressArray = item.optJSONArray(key);
         // Without a non-empty address array, no entry is built.
         if (addressArray == null || addressArray.length() == 0) {
            return null;
         }

         StringBuilder b = new StringBuilder();

         // extra starts empty, so the first non-empty address is appended bare and later ones get
         // a separator first. For example, ["a", "", "b"] gives "a", separator, "b". A failed
         // getString leaves address null, and that address is skipped.
         for(int i = 0; i < addressArray.length(); ++i) {
            String address = null;

            try {
               address = addressArray.getString(i);
            } catch (Exception e) {
               e.printStackTrace();
            }

            if (!TextUtils.isEmpty(address)) {
               if (TextUtils.isEmpty(extra)) {
                  b.append(address);
               } else {
                  b.append(extra).append(address);
               }

               extra = decode(278, 279, 8171);
            }
         }

         // extra is reused to hold the joined addresses, which become the entry's value.
         extra = b.toString();
      }

      String tag = decode(279, 301, 3649);
      // Both a host and at least one address are required for an entry.
      if (!TextUtils.isEmpty(host) && !TextUtils.isEmpty(extra)) {
         String msg = String.format(decode(301, 340, 7397), host, extra, expire);
         LogUtils.logDebug(tag, msg);
         // The entry holds type mode, key host, the joined addresses, an expiry in epoch ms and
         // sourceKey as loader.
         return new CacheEntry(this.mode, host, extra, expire, this.sourceKey);
      } else {
         LogUtils.logDebug(tag, decode(340, 360, 7217));
         return null;
      }
   }

   private String buildHostList() {
      StringBuilder hostsList = new StringBuilder();
      hostsList.append(decode(360, 368, 7208) + PreloadManager.primaryText + SUFFIX);
      boolean ready = false;

      // The local ready flag, which shadows the field, puts the separator before every non-empty
      // host except the first. Hosts {"a", null, "b"} give "a", separator, "b", with nothing
      // between SUFFIX and "a".
      for(int i = 0; i < this.hosts.length; ++i) {
         if (!TextUtils.isEmpty(this.hosts[i])) {
            hostsList.append(ready ? decode(368, 369, 4097) + this.hosts[i] : this.hosts[i]);
            ready = true;
         }
      }

      return hostsList.toString();
   }

   public void fetch() {
      String hosts = this.buildHostList();
      String msg = decode(369, 389, 4400) + hosts;
      LogUtils.logDebug(decode(389, 411, 8384), msg);
      // getDeclaredMethods lists only the methods declared on the runtime class, not inherited
      // ones.
      Method[] methodList = this.fetcher.getClass().getDeclaredMethods();
      boolean hasNoCacheInterface = false;

      // Prefer the five-argument request when the fetcher implementation declares it.
      for (Method method : methodList) {
         if (method.getName().equals(decode(411, 420, 3181)) && method.getParameterTypes().length == 5) {
            hasNoCacheInterface = true;
            break;
         }
      }

      if (hasNoCacheInterface) {
         // The five-argument form is given null, null and 0 for its extra arguments; both forms
         // send their results to handleResponse.
         this.fetcher.request(hosts, null, null, 0, new BaseRequest.Callback2() {
            @Override
            public void onResult(JSONObject resp, HttpError error) {
               HostResolver.this.handleResponse(resp, error);
            }
         });
      } else {
         this.fetcher.request(hosts, null, new BaseRequest.Callback2() {
            @Override
            public void onResult(JSONObject resp, HttpError error) {
               HostResolver.this.handleResponse(resp, error);
            }
         });
      }

   }
}
