package com.bykv.vk.openvk.core.device;

import android.text.TextUtils;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.RemoteDelegate;
import com.bykv.vk.openvk.core.activity.base.TTDelegateActivity;
import com.bykv.vk.openvk.core.multipro.MultiProcessChecker;
import com.bykv.vk.openvk.core.multipro.aidl.RemoteBinderFactory;
import com.bykv.vk.openvk.core.multipro.aidl.callback.CallbackBinder;
import com.bykv.vk.openvk.core.multipro.aidl.stub.RemoteDelegateStub;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Delivers a finish signal or a result string to the callback registered under a key. In
 * multi-process mode the call goes through a remote delegate binder. Otherwise it uses the
 * in-process map below.
 */
public class RemoteDispatcher {
   private static RemoteDelegate remoteDelegate;
   private static short[] encoded = {1659, 1650, 1661, 1655, 1663, 1654, 1610, 1654, 1632, 6217, 6220, 6220, 6244, 6209, 6235, 6236, 6221, 6214, 6221, 6234, 4758, 4767, 4752, 4762, 4754, 4763, 4784, 4753};
   // Callbacks waiting for a result, keyed by request key (single-process mode only).
   private static final Map<String, Callback2> callbacks = Collections.synchronizedMap(new HashMap<>());

   // Decodes an XOR-masked string from the encoded table.
   private static String decode(int start, int end, int mask) {
      char[] chars = new char[end - start];

      for(int index = 0; index < end - start; ++index) {
         chars[index] = (char)(encoded[start + index] ^ mask);
      }

      return new String(chars);
   }

   /**
    * A null or empty key does nothing. In multi-process mode the remote call runs on the executor
    * and any failure is dropped. In single-process mode the callback fires only if one was
    * registered.
    */
   public static void dispatchCallback(String key) {
      if (!TextUtils.isEmpty(key)) {
         if (MultiProcessChecker.isMultiProcess()) {
            TaskExecutor.getExecutor().execute(new NamedTask(decode(0, 9, 1555), 5) {
               // Each task carries its own table, and its decode shadows the outer static one.
               private short[] encoded = {-19334, -19390, -19365, -19389, -19362, -19353, -19387, -19368, -19372, -19374, -19388, -19388, -18646, -18653, -18644, -18650, -18642, -18649, -18661, -18649, -18639, -18577, -18573, 18510, -18647, -18649, -18629, -18561};

               private String decode(int start, int end, int mask) {
                  char[] chars = new char[end - start];

                  for(int index = 0; index < end - start; ++index) {
                     chars[index] = (char)(encoded[start + index] ^ mask);
                  }

                  return new String(chars);
               }

               @Override
               public void run() {
                  try {
                     LogUtils.logDebug(decode(0, 12, -19401), decode(12, 28, -18622) + key);
                     // A null result stands for "finished without a result", matching onFinish in
                     // the local branch.
                     RemoteDispatcher.getRemoteDelegate().executeCallback(key, (String)null);
                  } catch (Throwable e) {
                  }

               }
            });
         } else {
            Callback2 callback;
            // Removing rather than reading the entry means each registration fires at most once. A
            // repeated dispatch for the same key finds nothing.
            if ((callback = removeCallback(key)) != null) {
               callback.onFinish();
            }

         }
      }
   }

   /**
    * An empty key or a null callback is ignored. Remote registration wraps the callback in a
    * CallbackBinder so the other process can reach it. Failures are logged, not rethrown.
    */
   private static void registerCallback(String key, Callback2 callback) {
      if (!TextUtils.isEmpty(key) && callback != null) {
         if (MultiProcessChecker.isMultiProcess()) {
            TaskExecutor.submit(new NamedTask(decode(9, 20, 6184)) {
               private short[] encoded = {-26063, -26103, -26096, -26104, -26091, -26068, -26098, -26093, -26081, -26087, -26097, -26097, -25427, -25425, -25410, -25466, -25437, -25415, -25410, -25425, -25436, -25425, -25416, -25465, -25429, -25436, -25429, -25427, -25425, -25416, -25374, -25373, -25372, -25416, -25425, -25427, -25437, -25415, -25410, -25425, -25416, -25446, -25425, -25416, -25433, -25437, -25415, -25415, -25437, -25435, -25436, -25466, -25437, -25415, -25410, -25425, -25436, -25425, -25416, -25372, -25372, -25372};

               private String decode(int start, int end, int mask) {
                  char[] chars = new char[end - start];

                  for(int index = 0; index < end - start; ++index) {
                     chars[index] = (char)(encoded[start + index] ^ mask);
                  }

                  return new String(chars);
               }

               @Override
               public void run() {
                  String tag = decode(0, 12, -25988);
                  try {
                     LogUtils.logInfo(tag, decode(12, 62, -25398));
                     RemoteDispatcher.getRemoteDelegate().registerCallback(key, new CallbackBinder(callback));
                  } catch (Throwable e) {
                     e.printStackTrace();
                     LogUtils.logInfo(tag, e.toString());
                  }
               }
            }, 5);
         } else {
            // Registering the same key again replaces the earlier callback, so only the latest one
            // is notified.
            callbacks.put(key, callback);
         }
      }
   }

   /**
    * Same routing as dispatchCallback, but the result string is passed through. In-process it
    * reaches onFinishWithResult.
    */
   public static void dispatchResult(String key, String result) {
      if (!TextUtils.isEmpty(key)) {
         if (MultiProcessChecker.isMultiProcess()) {
            TaskExecutor.getExecutor().execute(new NamedTask(decode(20, 28, 4862), 5) {
               private short[] encoded = {-21598, -21606, -21629, -21605, -21626, -21569, -21603, -21632, -21620, -21622, -21604, -21604, -19451, -19444, -19453, -19447, -19455, -19448, -19421, -19454, -19392, -19364, 19297, -19450, -19448, -19436, -19376, 24974, -24846, -24857, -24848, -24849, -24853, -24847, -24847, -24853, -24851, -24852, -24897};

               private String decode(int start, int end, int mask) {
                  char[] chars = new char[end - start];

                  for(int index = 0; index < end - start; ++index) {
                     chars[index] = (char)(encoded[start + index] ^ mask);
                  }

                  return new String(chars);
               }

               @Override
               public void run() {
                  try {
                     LogUtils.logDebug(decode(0, 12, -21521), decode(12, 27, -19347) + key + decode(27, 39, -24958) + result);
                     RemoteDispatcher.getRemoteDelegate().executeCallback(key, result);
                  } catch (Throwable e) {
                  }

               }
            });
         } else {
            Callback2 callback;
            if ((callback = removeCallback(key)) != null) {
               callback.onFinishWithResult(result);
            }

         }
      }
   }

   /**
    * Does nothing for an empty key or a null or empty values array. The callback is registered
    * before the activity starts. A null callback is skipped by registerCallback, but the activity
    * still starts.
    */
   public static void startActivityWithCallback(String key, String[] values, Callback2 callback) {
      if (!TextUtils.isEmpty(key)) {
         if (values != null && values.length > 0) {
            registerCallback(key, callback);
            TTDelegateActivity.start(key, values);
            return;
         }

      }
   }

   /**
    * Fetched once and cached in a static field. The check is not synchronized, so concurrent first
    * calls may each query the binder, and the last assignment wins.
    */
   private static RemoteDelegate getRemoteDelegate() {
      if (remoteDelegate == null) {
         remoteDelegate = RemoteDelegateStub.asInterface(RemoteBinderFactory.getInstance(AppContextHolder.getContext()).getBinder(4));
      }

      return remoteDelegate;
   }

   /**
    * An empty key yields null without touching the map.
    */
   private static Callback2 removeCallback(String key) {
      if (TextUtils.isEmpty(key)) {
         return null;
      } else {
         return callbacks.remove(key);
      }
   }

   /**
    * Exactly one method is called per dispatch, depending on whether a result was supplied.
    */
   public interface Callback2 {
      void onFinish();

      void onFinishWithResult(String result);
   }
}
