/*
 * Coordinates at most two loaders for one URL: a primary in slot 0 and a secondary in slot 1, each
 * paired with a state value. State 0 means not started, 1 started, and 2 or 3 ended, as set by
 * releaseLoader. handleEvent with id 5 starts the primary and posts a delayed handler message with
 * what 6; handleEvent with id 6 starts the secondary once the primary has begun or retries are
 * allowed. releaseLoader frees the loader whose tag matches the event. When the primary ends with
 * id 2, releaseLoader launches the secondary. isFinished reports whether any created loader is
 * still running.
 */
package com.bykv.vk.component.ttvideo.mediakit.cache;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bykv.vk.cache.utils.LogUtils;

import java.util.HashMap;

/**
 * Loader 管理
 */
public class LoaderManager {
    private static short[] keyTable = {};
    /**
     * Loader type id passed to createLoader for slot 0; secondaryId plays the same role for slot
     * 1.
     */
    private int primaryId;//主要loader
    private int secondaryId;//次要Loader
    /**
     * Seconds between starting the primary and firing the delayed what-6 message that requests the
     * secondary.
     */
    private int delaySeconds;//启动次要loader的等待时间
    /**
     * Indexed like loaders; the values 0 to 3 are the only ones this class writes.
     */
    private int[] states;//每个loader的状态
    private BaseLoader[] loaders;//loader 队列
    private Handler handler;
    /**
     * A positive value both schedules the secondary request and lets id 6 start the secondary even
     * while the primary is still at state 0.
     */
    private int retryCount = 0;
    public String url;
    public HashMap<PreloadListener, Integer> counters;

    /**
     * 初始化
     */
    public LoaderManager(String url, Handler handler, int primaryId, int secondaryId, int delaySeconds, int retryCount) {
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.handler = handler;
        this.url = url;
        this.delaySeconds = delaySeconds;
        this.retryCount = retryCount;
        // Both slots begin empty with state 0, which the checks in handleEvent and startLoader
        // rely on.
        this.states = new int[2];
        this.loaders = new BaseLoader[2];
        int i = 0;
        while (i < 2) {
            this.loaders[i] = null;
            i++;
        }
        i = 0;
        while (i < 2) {
            this.states[i] = 0;
            i++;
        }
        this.counters = new HashMap<>();
    }

    /**
     * 创建loader
     */
    @SuppressLint("CI_DefaultLocale")
    private BaseLoader createLoader(String url, int loaderId, int index) {
        LoaderProvider provider = null;
        try {
            // A registered provider takes precedence; if the factory throws, the error is printed
            // and the built-in fallbacks below are used.
            provider = LoaderFactory.getInstance().getProvider(loaderId);
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (provider != null) {
            return provider.createLoader(url, null, loaderId, this.handler);
        }
        String tag = decode(0,18,8912);
        // The fallback is a CacheLoader only for loader id 4 and only when PreloadManager.instance
        // exists; every other case gets a SingleHostResolver.
        if (loaderId == 4 && PreloadManager.instance != null) {
            Object[] objArr = new Object[]{url, Integer.valueOf(loaderId)};
            LogUtils.logDebug(tag, String.format(decode(18,66,8409), objArr));
            return new CacheLoader(url, this.handler);
        }
        Object[] objArr2 = new Object[]{url, Integer.valueOf(loaderId)};
        LogUtils.logDebug(tag, String.format(decode(66,109,1287), objArr2));
        return new SingleHostResolver(url, this.handler);
    }

    /**
     * 启动loader事件
     */
    private void startLoader(int id, CacheEntry event) {
        Object[] objArr = new Object[]{Integer.valueOf(id), event};
        String tag = decode(109,146,5114);
        String tag_event = decode(146,164,2307);
        LogUtils.logDebug(tag_event, String.format(tag, objArr));
        // A null event logs the call but starts nothing.
        if (event == null) {
            return;
        }
        // The slot must be empty, so a repeated id 5 never replaces a running primary.
        if (id == 5 && this.loaders[0] == null) {//创建主loader
            Object[] objArr2 = new Object[]{Integer.valueOf(this.primaryId), event.key};
            LogUtils.logDebug(tag_event, String.format(decode(164,195,8611), objArr2));
            // State is set to 1 before the loader is created and started.
            this.states[0] = 1;
            this.loaders[0] = createLoader(event.key, this.primaryId, 0);
            this.loaders[0].start();
            Message message = new Message();
            message.what = 6;
            message.obj = event;
            // With delaySeconds 3 the message is sent after 3000 ms. With delaySeconds 0 but
            // retryCount 1 it is sent with no delay. With both at 0 no secondary request is
            // scheduled here.
            if (this.delaySeconds > 0 || this.retryCount > 0) {//延迟发送启动次级loader的事件
                Object[] objArr3 = new Object[]{Integer.valueOf(this.primaryId), Integer.valueOf(this.retryCount)};
                LogUtils.logDebug(tag_event, String.format(decode(195,257,8167), objArr3));
                this.handler.sendMessageDelayed(message, (long) (this.delaySeconds * 1000));
            }
        } else if (id == 6 && this.loaders[1] == null) {//创建次级loader
            Object[] objArr4 = new Object[]{Integer.valueOf(this.secondaryId), event.key};
            LogUtils.logDebug(tag_event, String.format(decode(257,290,9340), objArr4));
            this.states[1] = 1;
            this.loaders[1] = createLoader(event.key, this.secondaryId, 1);
            this.loaders[1].start();
        }
        Object[] objArr5 = new Object[0];
        LogUtils.logDebug(tag_event, String.format(decode(290,315,9846), objArr5));
    }

    /**
     * handle 启动 Loader 事件
     */
    public void handleEvent(int id, CacheEntry event) {
        // event is dereferenced here, so callers must pass a non-null event.
        Object[] objArr = new Object[]{Integer.valueOf(id), event.key, event};
        String tag = decode(315,360,2686);
        String tag_event = decode(360,378,9197);
        LogUtils.logDebug(tag_event, String.format(tag, objArr));
        if (id != 5) {
            String tag4;
            // Example: primary at state 0 with retryCount 0 ignores id 6; primary at state 1 and
            // secondary at state 0 starts the secondary. A secondary that has ever started (state
            // above 0) is never restarted.
            if (id == 6 && (this.states[0] == 1 || this.states[0] == 2 || this.states[0] == 3 || this.retryCount > 0) && this.states[1] == 0) {
                Object[] objArr2 = new Object[0];
                tag4 = decode(378,456,10088);
                LogUtils.logDebug(tag_event, String.format(tag4, objArr2));
                startLoader(id, event);
            }
        } else if (this.states[0] == 0) {//主Loader没启动，启动主loader
            Object[] objArr3 = new Object[0];
            LogUtils.logDebug(tag_event, String.format(decode(456,486,9864), objArr3));
            startLoader(id, event);
        }
        Object[] objArr4 = new Object[]{Integer.valueOf(id), event.key, event};
        LogUtils.logDebug(tag_event, String.format(decode(486,535,5679), objArr4));
    }

    /**
     * 判断loader是否都完成了
     */
    public boolean isFinished() {
        boolean res = true;
        for (int i = 0; i < 2; i++) {
            // Released slots are set to null and skipped. The result is false only while some slot
            // holds a loader not yet in state 2 or 3; empty slots count as done.
            if (this.loaders[i] != null && (this.states[i] != 3 && this.states[i] != 2)) {
                res = false;
                break;
            }
        }
        if (res) {
            LogUtils.logDebug(decode(535,553,354), decode(553,573,4669));
        }
        return res;
    }

    /**
     * 查找 loader
     * @param searchKey searchkey
     */
    public boolean hasLoader(String searchKey) {
        // An empty or null key is logged and reported as not found.
        if (TextUtils.isEmpty(searchKey)) {
            Object[] objArr = new Object[]{searchKey};
            LogUtils.logDebug(decode(573,591,1825), String.format(decode(591,606,5059), objArr));
        } else {
            for (int id = 0; id < 2; id++) {
                // Matches against the tag of either live loader; released slots are null and
                // cannot match.
                if (this.loaders[id] != null && searchKey.equals(this.loaders[id].tag)) {
                    Object[] objArr2 = new Object[]{searchKey,id};
                    LogUtils.logDebug(decode(573,591,1825), String.format(decode(606,631,5920), objArr2));
                    return true;
                }
            }
            Object[] objArr3 = new Object[]{searchKey};
            LogUtils.logDebug(decode(573,591,1825), String.format(decode(631,646,3504), objArr3));
        }
        return false;
    }

    /**
     * 释放已结束的loader，主loader结束时启动次级loader
     */
    public void releaseLoader(int id, CacheEntry event) {
        Object[] objArr = new Object[]{Integer.valueOf(id), event.loader, event.key};
        String tag = decode(646,686,2249);
        String tag_resume = decode(686,704,3150);
        LogUtils.logDebug(tag_resume, String.format(tag, objArr));
        String resume = null;
        // Only ids 2 and 3 name a loader to release; other ids fall into the no-resume branch
        // below.
        if ((id == 2 || id == 3) && event != null) {
            resume =  event.loader;
        }
        if (TextUtils.isEmpty(resume)) {
            Object[] objArr2 = new Object[0];
            LogUtils.logDebug(tag_resume, String.format(decode(704,738,1432), objArr2));
        } else {
            int tryResume = 0;
            // The loop leaves tryResume at the matched slot, or at 2 when no live loader's tag
            // equals event.loader.
            while (tryResume < 2) {
                if (this.loaders[tryResume] != null && resume.equals(this.loaders[tryResume].tag)) {
                    // The loader is released and its slot cleared before the state is set, so
                    // isFinished and hasLoader stop seeing it.
                    this.loaders[tryResume].release();
                    this.loaders[tryResume] = null;
                    if (id == 3) {
                        this.states[tryResume] = 3;
                    } else if (id == 2) {
                        this.states[tryResume] = 2;
                    }
                    Object[] objArr3 = new Object[]{Integer.valueOf(tryResume)};
                    LogUtils.logDebug(tag_resume, String.format(decode(738,789,3981), objArr3));
                    break;
                }
                tryResume++;
            }
            // Only a primary that ended with id 2 triggers the secondary. Its state is now 2, so
            // handleEvent's id 6 check passes when slot 1 is still at state 0. A primary ending
            // with id 3 starts nothing.
            if (tryResume == 0 && id == 2) {
                Object[] objArr5 = new Object[0];
                LogUtils.logDebug(tag_resume, String.format(decode(789,826,755), objArr5));
                handleEvent(6, new CacheEntry(this.secondaryId, event.key, null, 0L, null));
            }
            Object[] objArr6 = new Object[]{Integer.valueOf(id), event.loader, event.key};
            LogUtils.logDebug(tag_resume, String.format(decode(826,870,1796), objArr6));
        }
    }


    /**
     * Same scheme as in HttpRequest: char n of the result is keyTable[i + n] XOR k, for j - i
     * characters.
     */
    private static String decode(int i, int j, int k) {
        char[]cArr=new char[(j - i)];
        for (int i2 = 0; i2 < j - i; i2++) {
            cArr[i2] = (char) (keyTable[i + i2] ^ k);
        }
        return new String(cArr);
    }

}
