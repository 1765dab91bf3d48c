/*
 * Keeps callbacks keyed by an id so that a TTDelegateActivity started for that id can report one
 * of three outcomes back to the caller. Each open* method registers a callback and then starts the
 * activity. Each dispatch* method later removes the callback for its key and calls one of its
 * methods, so in-process a registration fires at most once. When multi-process mode is on,
 * registration and dispatch are instead posted as priority-5 tasks to a remote service reached
 * through a binder, and the local map is not touched. The ad helpers build on this so that the
 * primary outcome starts a download.
 */
package com.bykv.vk.openvk.core.device;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.bykv.vk.cache.thread.NamedTask;
import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.RemoteDelegate;
import com.bykv.vk.openvk.core.activity.base.TTDelegateActivity;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.multipro.MultiProcessChecker;
import com.bykv.vk.openvk.core.multipro.aidl.RemoteBinderFactory;
import com.bykv.vk.openvk.core.multipro.aidl.stub.CallbackStub;
import com.bykv.vk.openvk.core.multipro.aidl.stub.RemoteDelegateStub;
import com.bykv.vk.openvk.core.network.request.RequestBuilder;
import com.bykv.vk.openvk.core.state.DelegateStateManager;
import com.bykv.vk.openvk.report.callback.JsonCallback;
import com.bykv.vk.openvk.core.download.DownloadFactory;
import com.bykv.vk.openvk.core.render.template.AdTemplateHelper;
import com.bykv.vk.openvk.core.download.impl.DownloadTaskImpl;
import com.bykv.vk.openvk.downloadnew.core.DownloadController;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class DelegateLauncher {
   /**
    * Only used when multi-process mode is off. The synchronized wrapper keeps single put and
    * remove calls consistent across threads. Registering the same key twice replaces the earlier
    * callback.
    */
   private static final Map<String, DelegateLauncher.DelegateCallback> callbacks = Collections.synchronizedMap(new HashMap<>());
   private static RemoteDelegate remoteService;

   /**
    * Created from binder index 2 on first use and reused by every later call.
    */
   private static RemoteDelegate getRemoteService() {
      if (remoteService == null) {
         remoteService = RemoteDelegateStub.asInterface(RemoteBinderFactory.getInstance(AppContextHolder.getContext()).getBinder(2));
      }

      return remoteService;
   }

   // In multi-process mode the callback is kept by the remote service.
   public static void registerCallback(final String key, final DelegateLauncher.DelegateCallback callback) {
      // An empty key or a null callback is ignored without any error.
      if (!TextUtils.isEmpty(key) && callback != null) {
         if (MultiProcessChecker.isMultiProcessEnabled()) {
            TaskExecutor.executeWithPriority(new NamedTask($(31, 48, 9670)) {
               @Override
               public void run() {
                  try {
                     // The callback is wrapped in a CallbackStub so the remote side can invoke it
                     // across processes. Any failure, including a remote exception, is swallowed,
                     // and the caller is never told.
                     DelegateLauncher.getRemoteService().registerCallback(key, new CallbackStub(callback));
                  } catch (Throwable e) {
                  }

               }
            }, 5);
         } else {
            callbacks.put(key, callback);
         }

      }
   }

   public static void dispatchPrimary(String key) {
      dispatchAction(key, 1);
   }

   public static void dispatchSecondary(String key) {
      dispatchAction(key, 2);
   }

   public static void dispatchTertiary(String key) {
      dispatchAction(key, 3);
   }

   // 1 calls onPrimary, 2 calls onSecondary, anything else calls onTertiary.
   private static void dispatchAction(final String key, final int action) {
      if (!TextUtils.isEmpty(key)) {
         if (MultiProcessChecker.isMultiProcessEnabled()) {
            TaskExecutor.executeWithPriority(new NamedTask($(22, 31, 4633)) {
               @Override
               public void run() {
                  try {
                     DelegateLauncher.getRemoteService().dispatchAction(key, action);
                  } catch (Throwable e) {
                  }

               }
            }, 5);
         } else {
            // Removing before calling means a second dispatch for the same key finds nothing and
            // returns, as does a dispatch for a key that was never registered.
            DelegateLauncher.DelegateCallback callback = removeCallback(key);
            if (callback == null) {
               return;
            }

            // Example: dispatchSecondary passes 2, so the first test fails, the second matches,
            // and onSecondary runs.
            if (action != 1) {
               if (action != 2) {
                  callback.onTertiary();
               } else {
                  callback.onSecondary();
               }
            } else {
               callback.onPrimary();
            }

         }
      }
   }

   /**
    * Consumes the registration. Returns null for an empty key or for a key with no entry.
    */
   public static DelegateLauncher.DelegateCallback removeCallback(String key) {
      return TextUtils.isEmpty(key) ? null : callbacks.remove(key);
   }

   public static void openWithCallback(Context context, String id, DelegateLauncher.DelegateCallback callback, String title, int mode) {
      if (!TextUtils.isEmpty(id) && callback != null) {
         // Registration comes before the activity start, so an outcome dispatched by the activity
         // can already find the callback.
         registerCallback(id, callback);
         TTDelegateActivity.startWithMode(context, id, title, mode);
      }

   }

   public static void openWithCallbackFull(Context context, String id, String title, String subtitle, String content, String extra, DelegateLauncher.DelegateCallback callback) {
      if (!TextUtils.isEmpty(id) && callback != null) {
         registerCallback(id, callback);
         TTDelegateActivity.startFull(context, id, title, subtitle, content, extra);
      }

   }

   public static void openWithCallbackAndSubtitle(Context context, String id, String title, String subtitle, DelegateLauncher.DelegateCallback callback) {
      if (!TextUtils.isEmpty(id) && callback != null) {
         registerCallback(id, callback);
         TTDelegateActivity.startWithSubtitle(context, id, title, subtitle);
      }

   }

   public static void openWithCallbackNoFlag(Context context, String id, String title, String subtitle, DelegateLauncher.DelegateCallback callback) {
      if (!TextUtils.isEmpty(id) && callback != null) {
         // For an Activity that is finishing, nothing is registered and nothing is started.
         if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
         }

         registerCallback(id, callback);
         TTDelegateActivity.startSecondary(context, id, title, subtitle);
      }

   }

   public static void openWithCallbackAndFlag(Context context, String id, String title, DelegateLauncher.DelegateCallback callback, String extra, boolean flag, int mode) {
      if (!TextUtils.isEmpty(id) && callback != null) {
         registerCallback(id, callback);
         TTDelegateActivity.startWithFlag(context, id, title, extra, flag, mode);
      }

   }

   /**
    * Sends a request built from the ad's id, its extra and two fixed labels. It then starts the
    * activity with the ad's key, and no callback is registered. A null ad does neither.
    */
   public static void openAdDelegate(Context context, final AdInfo adInfo) {
      if (adInfo == null) {
         return;
      }
      new RequestBuilder()
         .setId(adInfo.getId())
         .setTag($(0, 11, 3464))
         .setLabel($(11, 22, 6551))
         .setExtra(adInfo.getExtra())
         .send(new JsonCallback() {
            private static short[] $ = {};

            private static String $(int i, int i1, int i2) {
               char[] cs = new char[i1 - i];
               for (int i3 = 0; i3 < i1 - i; i3++) {
                  cs[i3] = (char) ($[i + i3] ^ i2);
               }
               return new String(cs);
            }

            @Override
            public void buildJson(JSONObject json) throws JSONException {
               JSONObject data = new JSONObject();
               String key = adInfo.getKey();
               data.put($(0, 7, 9497), key);
               int value = AdUtils.getJsonInt(adInfo.getExtra());
               data.put($(7, 19, 3909), value);
               String dataString = data.toString();
               json.put($(19, 32, 3629), dataString);
            }
         });
      TTDelegateActivity.startForAd(context, adInfo.getKey());
   }

   public static void openDelegate(Context context, String id) {
      TTDelegateActivity.start(context, id);
      // The state held for the id is released right after the activity start is requested.
      DelegateStateManager.getInstance().release(id);
   }

   public static void openAdWithFlag(final AdInfo adInfo, final Context context, final String source, final int mode) {
      if (adInfo != null && context != null && !TextUtils.isEmpty(source)) {
         String template = AdTemplateHelper.build(adInfo).toString();
         String title = adInfo.getTitle();
         boolean isTypeFour;
         // The flag is true when the ad type is 4 or the mode is 1. Example: type 2 with mode 0
         // gives false, and type 2 with mode 1 gives true.
         if (adInfo.getType() == 4) {
            isTypeFour = true;
         } else {
            isTypeFour = false;
         }

         boolean flag = isTypeFour;
         if (mode == 1) {
            flag = true;
         }

         // Only the primary outcome acts, by starting the download; the other two outcomes do
         // nothing.
         openWithCallbackAndFlag(context, adInfo.getId(), title, new DelegateLauncher.DelegateCallback() {
            @Override
            public void onPrimary() {
               DelegateLauncher.startDownload(adInfo, context, source, mode);
            }
            @Override
            public void onSecondary() {
            }
            @Override
            public void onTertiary() {
            }
         }, template, flag, mode);
      }
   }

   public static void openAdOrRoute(final AdInfo adInfo, final Context context, final String source, final int mode) {
      if (adInfo != null && context != null && !TextUtils.isEmpty(source)) {
         String title = adInfo.getTitle();
         // Only mode 1 registers a callback. Other modes just start the activity, so a later
         // dispatch for this id finds no local callback.
         if (mode == 1) {
            openWithCallback(context, adInfo.getId(), new DelegateLauncher.DelegateCallback() {
               @Override
               public void onPrimary() {
                  DelegateLauncher.startDownload(adInfo, context, source, mode);
               }
               @Override
               public void onSecondary() {
               }
               @Override
               public void onTertiary() {
               }
            }, title, mode);
         } else {
            TTDelegateActivity.startWithMode(context, adInfo.getId(), title, mode);
         }

      }
   }

   public static void startDownload(AdInfo adInfo, Context context, String source, int mode) {
      // A download starts only for a type-4 ad or a nonzero mode. Example: type 2 with mode 0 is
      // skipped, even when called from onPrimary.
      if (adInfo != null && context != null && (adInfo.getType() == 4 || mode != 0)) {
         DownloadController controller = DownloadFactory.create(context, adInfo, source);
         // The flag is cleared before start, for the concrete DownloadTaskImpl only.
         if (controller instanceof DownloadTaskImpl) {
            ((DownloadTaskImpl) controller).setFlag(false);
         }

         controller.start();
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
    * Outcomes matching dispatch actions 1, 2 and 3. An action number outside 1 and 2 also reaches
    * onTertiary.
    */
   public interface DelegateCallback {
      void onPrimary();

      void onSecondary();

      void onTertiary();
   }
}
