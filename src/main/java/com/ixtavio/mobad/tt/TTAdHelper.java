/*
 * Keeps a process-wide cache of reward-video objects keyed by a uuid, and checks whether
 * TransActivity can be started from the current process. putVideo stores an object and takeVideo
 * removes it, so each object is handed out at most once. isTransActivityUsable reads the
 * activity's manifest entry through getActivityInfo and compares it with the name returned by
 * getCurrentProcessName. Log texts and the system service name are built at run time by the `$`
 * helper.
 */
package com.ixtavio.mobad.tt;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.bykv.vk.openvk.TTRdVideoObject;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.text.StringTool;
import com.ixtavio.cmn.an.transactivity.api.TransActivity;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class TTAdHelper {
  private static short[] $ = {};
  /**
   * A ConcurrentHashMap, so callers on different threads can put and take without extra locking;
   * an entry stays until it is taken.
   */
  private static Map<String, TTRdVideoObject> videoCache = new ConcurrentHashMap<>();

  /**
   * Builds a string from the range [start, end) of the table by XORing each short with key; end
   * below start makes the array size negative and throws.
   */
  private static String $(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) ($[start + index] ^ key);
    }
    return new String(chars);
  }

  /**
   * Returns null when either argument is null or the component is not declared in the manifest;
   * flag 0 asks for no extra metadata.
   */
  public final static ActivityInfo getActivityInfo(Context context, Class activityClass) {
    ActivityInfo info = null;
    try {
      if (context != null && activityClass != null) {
        ComponentName componentName = new ComponentName(context, activityClass);
        PackageManager packageManager = context.getPackageManager();
        info = packageManager.getActivityInfo(componentName, 0);
      }
    } catch (PackageManager.NameNotFoundException e) {
      Logger.info($(0, 17, 6039), "", e);
    }
    return info;
  }

  public static TTRdVideoObject takeVideo(String uuid) {
    String tag = $(17, 34, 4432);
    TTRdVideoObject video = null;
    try {
      if (!StringTool.isEmpty(uuid)) {
        // remove rather than get, so a second take with the same uuid returns null; an empty uuid
        // returns null without touching the cache.
        video = videoCache.remove(uuid);
        Logger.debug(tag, $(34, 60, 2477) + videoCache.size());
      }
    } catch (Exception e) {
      Logger.verbose(tag, "", e);
    }
    return video;
  }

  public static void putVideo(String uuid, final TTRdVideoObject video) {
    String tag = $(60, 77, 9032);
    try {
      // An empty uuid or null video is ignored; putting the same uuid again replaces the earlier
      // object.
      if (!StringTool.isEmpty(uuid) && video != null) {
        videoCache.put(uuid, video);
        Logger.debug(tag, $(77, 100, 8993) + videoCache.size());
      }
    } catch (Exception e) {
      Logger.verbose(tag, "", e);
    }
  }

  public final static boolean isTransActivityUsable(Context context) {
    if (context == null) {
      return false;
    }
    String reason = null;
    ActivityInfo info = getActivityInfo(context, TransActivity.class);
    String tag = $(100, 117, 8465);
    if (info != null) {
      // A multiprocess activity can be created in the caller's process, so it counts as usable
      // whatever the process names are.
      if (((info.flags & ActivityInfo.FLAG_MULTIPROCESS) == ActivityInfo.FLAG_MULTIPROCESS)) {
        reason = $(135, 156, 4849);
        Logger.debug(tag, reason);
        return true;
      }
      String currentProcessName = getCurrentProcessName(context);
      if (currentProcessName == null) {
        reason = $(156, 179, 2335);
      } else {
        Logger.debug(tag, $(179, 199, 2248) + info.processName);
        // Usable only when the activity's declared process is the one this code runs in.
        if (currentProcessName.equals(info.processName)) {
          reason = $(199, 218, 9836);
          Logger.debug(tag, reason);
          return true;
        }
        reason = $(218, 238, 1580);
      }
    } else {
      reason = $(117, 135, 1364);
    }
    Logger.debug(tag, reason);
    return false;
  }

  public final static String getCurrentProcessName(Context context) {
    if (context == null) {
      return null;
    }
    ActivityManager manager = (ActivityManager) context.getSystemService($(238, 246, 4313));
    List<ActivityManager.RunningAppProcessInfo> infos = manager.getRunningAppProcesses();
    if (infos == null) {
      return null;
    }
    String curProcess = null;
    for (ActivityManager.RunningAppProcessInfo process : infos) {
      // The running processes are matched by pid to find this process's name.
      if (process.pid == android.os.Process.myPid()) {
        curProcess = process.processName;
        break;
      }
    }
    String msg = $(246, 263, 4420) + curProcess;
    Logger.debug($(263, 280, 5102), msg);
    // An empty name is treated like no match, so callers only ever get null or a non-empty name.
    if (TextUtils.isEmpty(curProcess)) {
      return null;
    }
    return curProcess;
  }
}
