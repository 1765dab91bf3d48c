/*
 * A singleton that loads a bitmap for a view from the file path that DownloadPathUtils maps to its
 * URL, keeping at most five soft references in an LruCache. On a cache miss, a Runnable handed to
 * ExecutorHolder reads and scales the file. If the file is absent, it records a SignatureInfo as
 * the pending request, starts the SingleTask and reports onError, so a later call succeeds only if
 * the file exists by then. The SingleTask passes the pending request to tryLoadModels, which uses
 * the MaterialPreloader that the first loadImage call creates.
 */
package com.ixtavio.mobad.ads;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.view.View;

import com.ixtavio.cmn.an.bitmap.BitmapUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.download.DownloadPathUtils;
import com.ixtavio.cmn.task.SingleTask;
import com.ixtavio.mobad.model.data.SignatureInfo;
import com.ixtavio.mobad.model.loader.MaterialPreloader;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashSet;
import java.util.Set;

/**
 * 图片下载加载
 */
public class ImageLoader2 {

    /**
     * Private so that getInstance is the only way to obtain the loader.
     */
    private ImageLoader2() {

    }

    /** 图片加载后的回调 */
    public interface Callback2 {
        /**
         * 图片加载成功回调
         * @param url 图片的URL地址
         * @param bitmap {@code Bitmap} 已经加载好的图片
         */
        void onLoaded(String url, Bitmap bitmap);

        /**
         * 图片加载失败回调
         */
        void onError();
    }

    //内存缓存中图片Bitmap，使用软引用获取
    private LruCache<String, SoftReference<Bitmap>> bitmapCache = new LruCache<String, SoftReference<Bitmap>>(5);
    /**
     * Null until the first loadImage; tryLoadModels turns any exception, including one from a
     * still-null preloader, into false.
     */
    private volatile MaterialPreloader adModel;//资源预加载器

    /**
     * Only the latest request is kept, because each prepareModel call overwrites it before
     * starting the task.
     */
    private SignatureInfo pendingModel;//待请求下载请求参数模型

    /**
     * Reads pendingModel once; with nothing pending it succeeds at once, and otherwise it preloads
     * a one-element set on the executor and reports success or failure to the task handle.
     */
    private SingleTask taskRunner = new SingleTask(new SingleTask.Task() {
        @Override
        public void run(SingleTask.Callback runHandle) {
            final SignatureInfo model = pendingModel;
            if (model == null) {
                runHandle.onSuccess();
                return;
            }
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                private static short[] encodedChars = new short[]{-16570, -16576, -16571, -16571, -16551, -16560,
                        -16619, -16551, -16550, -16556, -16559, -16619, -16548, -16552, -16558};

                // XORs each short in the given index range with the key, as the outer decrypt
                // does, over this Runnable's table.
                private static String decrypt(int paramInt1, int paramInt2, int paramInt3) {
                    char[] arrayOfChar = new char[paramInt2 - paramInt1];
                    for (int i = 0; i < paramInt2 - paramInt1; i++) {
                        arrayOfChar[i] = ((char)(paramInt3 ^ encodedChars[(paramInt1 + i)]));
                    }
                    return new String(arrayOfChar);
                }

                @Override
                public void run() {
                    Logger.debug("", decrypt(0, 15, -16587));
                    Set<SignatureInfo> set = new HashSet<SignatureInfo>();
                    set.add(model);
                    if (tryLoadModels(set)) {
                        runHandle.onSuccess();
                    } else {
                        runHandle.onFail();
                    }
                }
            });
        }
    });

    private static volatile ImageLoader2 instance;
    /**
     * Double-checked locking over the volatile field, so the lock is taken only until the instance
     * exists.
     */
    public static final ImageLoader2 getInstance() {
        if (instance != null) {
            return instance;
        }
        synchronized (ImageLoader2.class) {
            if (instance == null) {
                instance = new ImageLoader2();
            }
        }
        return instance;
    }

    /**
     * The first context wins, and later calls keep the existing preloader.
     */
    private void initModel(Context context) {
        if (adModel != null) {
            return;
        }
        adModel = new MaterialPreloader(context);
    }

    private void prepareModel(Context context, String pkgName, String signature) {
        SignatureInfo model = new SignatureInfo();
        model.setPackageName(pkgName);
        model.setSignature(signature);
        // loadImage passes the image URL as pkgName, so appName is the same file path that
        // loadImage checks for existence.
        String appName = DownloadPathUtils.getFilePath(context, pkgName);
        model.setAppName(appName);
        pendingModel = model;
        taskRunner.start();
    }

    /**
     * 加载图片，本地文件不存在时触发下载并回调失败
     * @param context 上下文{@link Context}
     * @param view 需要加载图片的{@link View}对象
     * @param url 图片的url地址
     * @param signature 图片的签名信息
     * @param callback 图片加载后的回调
     */
    public void loadImage(final Context context, final View view
            , final String url, final String signature, final Callback2 callback) {
        // 从内存缓存获取图片
        SoftReference<Bitmap> bitmap = bitmapCache.get(url);
        // A soft reference cleared by the garbage collector leaves a null bitmap, and loading then
        // falls through to the file.
        if (bitmap != null) {
            final Bitmap rawDataBitmap = bitmap.get();
            if (rawDataBitmap != null) {
                Logger.debug("", decrypt(0, 13, 4390));
                // A cache hit calls back on the caller's thread, while every other outcome calls
                // back from the executor Runnable.
                callback.onLoaded(url, rawDataBitmap);
                return;
            }
        }
        //初始化数据模型
        initModel(context);
        // The path is resolved before scheduling, so the Runnable checks the file the URL maps to
        // at call time.
        final String filePath = DownloadPathUtils.getFilePath(context, url);
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private static short[] encodedChars = new short[]{-17149, -17144, -17081, -17143, -17144, -17133,
                    -17081, -17152, -17150, -17133, -17081, -17133, -17137, -17150, -17081, -17137, -17144, -17135,
                    -17150, -17131, -20643, -20642, -20656, -20651, -20719, -20654, -20642, -20641, -20667, -20652,
                    -20641, -20667, -20719, -20648, -20644, -20650, -20719, -20649, -20656, -20648, -20643};

            private static String decrypt(int paramInt1, int paramInt2, int paramInt3) {
                char[] arrayOfChar = new char[paramInt2 - paramInt1];
                for (int i = 0; i < paramInt2 - paramInt1; i++) {
                    arrayOfChar[i] = ((char)(paramInt3 ^ encodedChars[(paramInt1 + i)]));
                }
                return new String(arrayOfChar);
            }

            @Override
            public void run() {
                try {
                    File file=new File(filePath);
                    if (!file.exists()) {
                        // A missing file starts a preload for this URL and fails immediately
                        // instead of waiting for the download.
                        prepareModel(context, url, signature);
                        Logger.debug("", decrypt(0, 20, -17049));
                        callback.onError();
                        return;
                    }
                    // The bitmap is scaled to the view's size at the time the Runnable runs.
                    Bitmap rawDataBitmap = BitmapUtils.loadScaledBitmap(filePath
                            , view.getWidth(), view.getHeight());
                    if(rawDataBitmap != null) {
                        // Only successful decodes are cached, keyed by URL, so a later call for
                        // the same URL can skip the disk.
                        bitmapCache.put(url, new SoftReference<Bitmap>(rawDataBitmap));
                        callback.onLoaded(url, rawDataBitmap);
                    } else {
                        callback.onError();
                    }
                } catch (Exception e) {
                    Logger.debug("", decrypt(20, 41, -20687), e);
                    callback.onError();
                }
            }
        });
    }

    /**
     * 资源文件预加载，在子线程中执行
     * @param sets 需要预加载的模型资源文件信息
     * @return true表示预加载成功
     */
    public boolean tryLoadModels(Set<SignatureInfo> sets) {
        try {
            // Returns the preloader's own success flag.
            return this.adModel.preload(sets);
        } catch (Exception e) {
           return false;
        }
    }

    /**
     * Used only for the cache-hit log message.
     */
    private static short[] encodedChars = new short[]{4435, 4437, 4419, 4358, 4421, 4423, 4434, 4421, 4430, 4358,
        4431, 4427, 4417};
    private static String decrypt(int paramInt1, int paramInt2, int paramInt3) {
        char[] arrayOfChar = new char[paramInt2 - paramInt1];
        for (int i = 0; i < paramInt2 - paramInt1; i++) {
            arrayOfChar[i] = ((char)(paramInt3 ^ encodedChars[(paramInt1 + i)]));
        }
        return new String(arrayOfChar);
    }
}
