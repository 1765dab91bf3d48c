/*
 * Supplies a device location point, keeping it in a static field for a refresh window and
 * persisting it as JSON through GlobalConfig. getLocation returns the in-memory point while the
 * window is open. Otherwise it reloads the stored JSON and, once the window has passed, starts a
 * background task that fetches a new point and writes it to both storage and the static field.
 * fetchLocation reads either the controller's LocationProvider, used when location use is not
 * allowed, or the system LocationManager. For LocationManager it asks three providers in a fixed
 * order, each bounded by a one-second wait, and then requests a single update on the main looper
 * that is dropped after 30 seconds or after its first result. The cached point, the refresh time
 * and the handler are static and shared by every caller.
 */
package com.bykv.vk.openvk.core.device;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.ResultTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.LocationProvider;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.GlobalConfig;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

public class LocationHelper {
   /**
    * 1,800,000 ms is 30 minutes. The value serves both as the refresh window and as the extra
    * argument passed to GlobalConfig.getString.
    */
   private static long cacheTimeout = 1800000L;
   private static GeoPoint cachedLocation = null;
   /**
    * Records when the last background refresh was started, not when a point arrived. Starting at 0
    * makes the first call count as expired.
    */
   private static long lastUpdateTime = 0L;
   /**
    * Main-looper handler used only to remove listeners after a delay.
    */
   private static Handler mainHandler = new Handler(Looper.getMainLooper());

   // Returns the cached point while it is fresh; otherwise loads the stored one and refreshes it in the background.
   public static GeoPoint getLocation(Context context) {
      // Returns null only when location use is off and the controller also has no
      // LocationProvider.
      if (!GlobalConfig.getConfig().getController().isCanUseLocation() && GlobalConfig.getConfig().getController().getTTLocation() == null) {
         return null;
      }
      GeoPoint previous = cachedLocation;
      Context appContext = context == null ? AppContextHolder.getContext() : context.getApplicationContext();
      Object[] logArgs = {$(37, 58, 1537), cacheTimeout};
      String tag = $(58, 73, 6637);
      LogUtils.logVerboseFormat(tag, logArgs);
      // Freshness is judged by lastUpdateTime, not by the point's own timestamp. A point loaded
      // from storage is therefore returned without a check of its age.
      if (cachedLocation != null && !isCacheExpired()) {
         return cachedLocation;
      }
      long timeout = cacheTimeout;
      // The stored JSON carries the same three fields the background task writes: latitude and
      // longitude as strings and a long time. Parse or number-format errors are printed and leave
      // the cache unchanged.
      String stored = GlobalConfig.getString($(73, 88, 7357), timeout);
      if (!TextUtils.isEmpty(stored)) {
         try {
            JSONObject json = new JSONObject(stored);
            String latitude = json.getString($(88, 96, 2464));
            String longitude = json.getString($(96, 105, 6876));
            long time = json.getLong($(105, 112, 4519));
            if (!TextUtils.isEmpty(latitude) && !TextUtils.isEmpty(longitude)) {
               // The cache is replaced only when both coordinate strings are non-empty.
               cachedLocation = new GeoPoint(Float.valueOf(latitude), Float.valueOf(longitude), time);
            }
         } catch (Throwable e) {
            e.printStackTrace();
         }
      }

      // The timestamp is set before the task is queued, so calls within the next 30 minutes do not
      // start another refresh, even if this one yields nothing.
      if (isCacheExpired()) {
         lastUpdateTime = System.currentTimeMillis();
         LogUtils.logInfo(tag, $(112, 124, 5500));
         TaskExecutor.execute(new NamedTask($(124, 137, 8485)) {
            private static short[] $ = {};

            private static String $(int i, int i1, int i2) {
               char[] cs = new char[i1 - i];
               for (int i3 = 0; i3 < i1 - i; i3++) {
                  cs[i3] = (char) ($[i + i3] ^ i2);
               }
               return new String(cs);
            }

            @Override
            public void run() {
               // Uses the application context captured by getLocation, or AppContextHolder's
               // context when none was given.
               GeoPoint fresh = LocationHelper.fetchLocation(appContext);
               if (fresh != null) {
                  try {
                     JSONObject json = new JSONObject();
                     json.put($(0, 8, -21460), Float.toString(fresh.latitude));
                     json.put($(8, 17, -16412), Float.toString(fresh.longitude));
                     json.put($(17, 24, -19137), fresh.timestamp);
                     GlobalConfig.putString($(24, 39, -19279), json.toString());
                  } catch (JSONException e) {
                     e.printStackTrace();
                  }

                  // Set only for a non-null result, so a failed fetch keeps the previous point.
                  // Callers see the new point from their next call, not this one.
                  LocationHelper.cachedLocation = fresh;
               }

            }
         });
      }

      // Reached with null when neither memory nor storage held a point, and the method then
      // returns null.
      if (cachedLocation == null) {
         cachedLocation = previous;
         LogUtils.logInfo(tag, $(137, 164, 7841));
      }

      return cachedLocation;
   }

   /**
    * Example: with lastUpdateTime 0, the difference is the full current time, far above 1,800,000,
    * so this returns true.
    */
   private static boolean isCacheExpired() {
      return System.currentTimeMillis() - lastUpdateTime > cacheTimeout;
   }

   private static GeoPoint fetchLocation(Context context) {
      boolean canUseLocation = GlobalConfig.getConfig().getController().isCanUseLocation();
      GeoPoint point = null;
      // When location use is off, the controller's provider is the only source. The wait for it is
      // bounded at one second, and its double coordinates are narrowed to float.
      if (!canUseLocation) {
         try {
            LocationProvider provider = fetchTtLocation();
            if (provider != null) {
               float latitude = Double.valueOf(provider.getLatitude()).floatValue();
               float longitude = Double.valueOf(provider.getLongitude()).floatValue();
               return new GeoPoint(latitude, longitude, System.currentTimeMillis());
            }
         } catch (Throwable e) {
         }

         return null;
      }
      LocationManager manager = getLocationManager(context);
      if (manager != null) {
         try {
            Location location = getBestLocation(manager);
            // The returned point comes only from a last-known location; a point with a zero
            // latitude or longitude is discarded.
            if (location != null && isValidLocation(location)) {
               point = new GeoPoint((float) location.getLatitude(), (float) location.getLongitude(), System.currentTimeMillis());
            }

            // The single-update request always runs on the main thread: it is posted there from a
            // worker thread and called directly on the main thread. Its result does not change the
            // point returned here.
            if (Looper.myLooper() != Looper.getMainLooper()) {
               new Handler(Looper.getMainLooper()).post(new Runnable() {
                  @Override
                  public void run() {
                     LocationHelper.requestLocationUpdate(context, manager);
                  }
               });
            } else {
               requestLocationUpdate(context, manager);
            }
         } catch (Throwable e) {
            if (LogUtils.isEnabled()) {
               e.printStackTrace();
            }
         }
      }

      return point;
   }

   private static Location getBestLocation(LocationManager manager) {
      // Three providers are tried in a fixed order until one gives a location. Each is bounded at
      // one second, so the worst case is about three seconds.
      Location location = requestProviderLocation(manager, $(0, 3, 2336));
      if (location == null) {
         location = requestProviderLocation(manager, $(3, 10, 5008));
      }

      return location == null ? requestProviderLocation(manager, $(10, 17, 6534)) : location;
   }

   private static LocationManager getLocationManager(Context context) {
      LocationManager manager = null;

      try {
         // Yields null if the service lookup throws.
         manager = (LocationManager) context.getSystemService($(229, 237, 3799));
      } catch (Exception e) {
      }

      return manager;
   }

   private static LocationProvider fetchTtLocation() {
      try {
         TtLocationCallable callable = new TtLocationCallable();
         // The callable runs on the executor while this thread waits up to one second. A timeout
         // or any failure returns null.
         ResultTask task = new ResultTask<>(callable, 1, 2);
         TaskExecutor.execute(new NamedTask($(164, 184, 3790)) {
            @Override
            public void run() {
               task.run();
            }
         });
         LocationProvider provider = (LocationProvider) task.get(1L, TimeUnit.SECONDS);
         LogUtils.logDebug($(184, 199, 7766), $(199, 212, 6913) + provider);
         return provider;
      } catch (Throwable e) {
         return null;
      }
   }

   private static void requestLocationUpdate(Context context, LocationManager manager) {
      if (context != null && manager != null) {
         // The first update is only checked and then discarded. The listener then removes itself,
         // so it handles at most one location.
         LocationListener listener = new LocationListener() {
            @Override
            public void onLocationChanged(Location location) {
               if (location != null) {
                  LocationHelper.isValidLocation(location);
               }

               LocationHelper.removeLocationListener(manager, this);
            }

            @Override
            public void onProviderDisabled(String provider) {
            }

            @Override
            public void onProviderEnabled(String provider) {
            }

            @Override
            public void onStatusChanged(String provider, int status, Bundle extras) {
            }
         };

         try {
            // With no enabled provider, no request is made and no removal timer is posted.
            String provider = findEnabledProvider(manager);
            if (TextUtils.isEmpty(provider)) {
               return;
            }
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            // Stop listening if no update arrives in time.
            mainHandler.postDelayed(new Runnable() {
               @Override
               public void run() {
                  LocationHelper.removeLocationListener(manager, listener);
               }
            }, 30000L);
         } catch (Throwable e) {
            if (LogUtils.isEnabled()) {
               e.printStackTrace();
            }

            // If the request fails, the listener is removed at once rather than waiting for the
            // timer.
            removeLocationListener(manager, listener);
         }

      }
   }

   private static void removeLocationListener(LocationManager manager, LocationListener listener) {
      if (manager != null && listener != null) {
         try {
            manager.removeUpdates(listener);
         } catch (Throwable e) {
            if (LogUtils.isEnabled()) {
               e.printStackTrace();
            }
         }

      }
   }

   /**
    * Returns the first of three fixed provider names that is enabled, or null if none is.
    */
   private static String findEnabledProvider(LocationManager manager) {
      String provider = $(212, 215, 9417);
      if (manager.isProviderEnabled(provider)) {
         return provider;
      }
      String provider1 = $(215, 222, 2973);
      if (manager.isProviderEnabled(provider1)) {
         return provider1;
      }
      String provider2 = $(222, 229, 8767);
      if (manager.isProviderEnabled(provider2)) {
         return provider2;
      }
      return null;
   }

   private static boolean isValidLocation(Location location) {
      // A value of exactly 0.0 on either axis is treated as no fix. Example: latitude 0.0 with
      // longitude 12.5 is rejected.
      return location.getLatitude() != 0.0 && location.getLongitude() != 0.0;
   }

   private static Location requestProviderLocation(LocationManager manager, String provider) {
      try {
         LastKnownLocationCallable callable = new LastKnownLocationCallable(manager, provider);
         ResultTask task = new ResultTask<>(callable, 1, 2);
         TaskExecutor.execute(new NamedTask($(17, 37, 5714)) {
            @Override
            public void run() {
               task.run();
            }
         });
         return (Location) task.get(1L, TimeUnit.SECONDS);
      } catch (Throwable e) {
         return null;
      }
   }

   /**
    * Builds a string from elements i up to i1 (exclusive) of the static array, XORing each one
    * with i2.
    */
   private static String $(int i, int i1, int i2) {
      char[] cs = new char[i1 - i];
      for (int i3 = 0; i3 < i1 - i; i3++) {
         cs[i3] = (char) ($[i + i3] ^ i2);
      }
      return new String(cs);
   }

   private static short[] $ = {};

   /**
    * Wraps getLastKnownLocation so it can run on the executor under the one-second wait in
    * requestProviderLocation. It logs the result and the elapsed milliseconds.
    */
   private static class LastKnownLocationCallable implements Callable {
      private static short[] $ = {};
      private LocationManager locationManager;
      private String provider;

      private static String $(int i, int i1, int i2) {
         char[] cs = new char[i1 - i];
         for (int i3 = 0; i3 < i1 - i; i3++) {
            cs[i3] = (char) ($[i + i3] ^ i2);
         }
         return new String(cs);
      }

      public LastKnownLocationCallable(LocationManager locationManager, String provider) {
         this.locationManager = locationManager;
         this.provider = provider;
      }

      public Location getLastKnownLocation() throws Exception {
         long start = System.currentTimeMillis();
         Location lastKnownLocation = this.locationManager.getLastKnownLocation(this.provider);
         long elapsed = System.currentTimeMillis() - start;
         String message = $(0, 9, 4787) + lastKnownLocation + $(9, 41, 5738) + elapsed;
         LogUtils.logDebug($(41, 56, 1030), message);
         return lastKnownLocation;
      }

      @Override
      public Object call() throws Exception {
         return this.getLastKnownLocation();
      }
   }

   /**
    * Reads the controller's LocationProvider on the executor, so fetchTtLocation can bound the
    * wait to one second.
    */
   private static class TtLocationCallable implements Callable {
      public LocationProvider getTtLocation() throws Exception {
         return GlobalConfig.getConfig().getController().getTTLocation();
      }

      @Override
      public Object call() throws Exception {
         return this.getTtLocation();
      }
   }
}
