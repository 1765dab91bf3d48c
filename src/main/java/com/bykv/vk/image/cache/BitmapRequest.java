package com.bykv.vk.image.cache;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.lib.image.Builder;
import com.bykv.vk.lib.image.Callback;
import com.bykv.vk.lib.image.DecodeMode;
import com.bykv.vk.lib.image.DispatchMode;
import com.bykv.vk.lib.image.Request;
import com.bykv.vk.lib.image.Result;
import com.bykv.vk.lib.image.TaskListener;
import com.bykv.vk.lib.image.cache.storage.CacheStrategy;
import com.bykv.vk.lib.image.task.ErrorTask;
import com.bykv.vk.lib.image.task.StartTask;
import com.bykv.vk.lib.image.task.Task;
import com.bykv.vk.lib.image.http.Processor;

import java.lang.ref.WeakReference;
import java.util.Queue;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * One image load. Its tasks run one after another on the loader's executor, and results go out
 * through DispatchingCallback.
 */
public class BitmapRequest implements Request {
    private static short[] ENCODED = {2464, 2436, 2440, 2446, 2444, 2491, 2444, 2456, 2460, 2444, 2458, 2461};

    private Processor processor;
    // http请求的url
    private String url;
    // 回调
    private Callback callback;
    // 任务队列，处理复杂情况的异步任务
    private Queue<Task> pendingTasks = new LinkedBlockingQueue<>();
    // 用loop 消息队列
    private final Handler handler = new Handler(Looper.getMainLooper());
    // 任务标识
    private String tag;
    private WeakReference<ImageView> imageRef;
    private boolean cacheable = true;
    private CacheStrategy cacheStrategy;
    // 取消标识
    private volatile boolean canceled;

    /**
     * Assigned only when an executor was available and submit succeeded; otherwise it stays null.
     */
    Future<?> future;

    private String cacheKey;
    private ImageView.ScaleType scaleType;
    private Bitmap.Config config;
    private int width;
    private int height;
    private DecodeMode decodeMode;
    private DispatchMode dispatchMode;
    private TaskListener listener;
    private boolean noCache;
    private boolean animate;

    // 按区间与密钥异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    // 构造函数,由RequestBuilder调用
    private BitmapRequest(RequestBuilder builder) {
        cacheKey = builder.cacheKey;
        // The caller's callback is wrapped so the bound ImageView is updated and the delegate can
        // be called on the main thread.
        callback = new DispatchingCallback(builder.callback);
        // A weak reference keeps a pending load from holding the view. With into(Callback) the
        // referent is null, so onResult skips the view.
        imageRef = new WeakReference<>(builder.imageView);
        cacheStrategy = builder.cacheStrategy == null ? CacheStrategy.getDefault() : builder.cacheStrategy;
        scaleType = builder.scaleType;
        config = builder.config;
        width = builder.width;
        height = builder.height;
        decodeMode = builder.decodeMode == null ? DecodeMode.BITMAP : builder.decodeMode;
        dispatchMode = builder.dispatchMode == null ? DispatchMode.MAIN : builder.dispatchMode;
        listener = builder.listener;
        // With an empty or null url, tag and url both stay null and no tag is written to the view.
        if (!TextUtils.isEmpty(builder.url)) {
            setTag(builder.url);
            setUrl(builder.url);
        }
        noCache = builder.noCache;
        animate = builder.animate;
        // Seeds the queue so the worker has a first task to run.
        pendingTasks.add(new StartTask());
    }

    // 处理请求异常
    private void fail(int code, String error, Throwable throwable) {
        // The error is reported first, then the queue is emptied so remaining tasks are dropped.
        new ErrorTask(code, error, throwable).run(this);
        pendingTasks.clear();
    }

    // 提交任务 在线程池中执行
    private Request execute() {
        // Submission failures are logged and reported, not thrown. The request is still returned,
        // without a future.
        try {
            ExecutorService executor = ImageLoader2.getInstance().getExecutor();
            if (executor != null) {
                future = executor.submit(new Runnable() {
                    private final short[] encoded = {-17499, -17497, -17496, -17499, -17501, -17494, -17501, -17502,
                            -22890, -22901, -22896, -22890, -22909, -22905, -22886, -22884, -22883};

                    // 按区间与密钥异或还原字符串
                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int i = 0; i < end - start; i++) {
                            chars[i] = (char) (encoded[start + i] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        try {
                            // Cancellation is seen only between tasks; a task already running
                            // completes.
                            while (!canceled) {
                                Task task = pendingTasks.poll();
                                if (task == null) {
                                    break;
                                }
                                if (listener != null) {
                                    listener.onStart(task.getType(), BitmapRequest.this);
                                }

                                task.run(BitmapRequest.this);

                                if (listener != null) {
                                    listener.onEnd(task.getType(), BitmapRequest.this);
                                }
                            }

                            // Reaching here with canceled set means the loop stopped early, which
                            // is reported as error 1003.
                            if (canceled) {
                                fail(1003, decode(0, 8, -17466), null);
                            }
                        } catch (Throwable e) {
                            fail(2000, e.getMessage(), e);
                            if (listener != null) {
                                listener.onEnd(decode(8, 17, -22797), BitmapRequest.this);
                            }
                        }
                    }
                });
            } else {
                fail(2000, "executor unavailable", null);
            }
        } catch (Exception e) {
            Log.e(decode(0, 12, 2537), e.getMessage());
            LogUtils.logError(e.getMessage());
            fail(2000, e.getMessage(), e);
        }
        return this;
    }

    public String getUrl() {
        return url;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public ImageView.ScaleType getScaleType() {
        return scaleType;
    }

    public Bitmap.Config getConfig() {
        return config;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public DecodeMode getDecodeMode() {
        return decodeMode;
    }

    public boolean isNoCache() {
        return noCache;
    }

    public boolean isAnimate() {
        return animate;
    }

    public String getTag() {
        return tag;
    }

    public Callback getCallback() {
        return callback;
    }

    public CacheStrategy getCacheStrategy() {
        return cacheStrategy;
    }

    public boolean isCacheable() {
        return cacheable;
    }

    public Processor getProcessor() {
        return processor;
    }

    /**
     * Returns false once canceled. The queue is unbounded, so otherwise the add always succeeds.
     */
    public boolean enqueue(Task task) {
        if (canceled) {
            return false;
        }
        return pendingTasks.add(task);
    }

    public void setProcessor(Processor processor) {
        this.processor = processor;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setCacheable(boolean cacheable) {
        this.cacheable = cacheable;
    }

    // 以固定key把请求标识记录在ImageView上，回调时据此判断视图是否已被复用
    public void setTag(String tag) {
        // The tag is written only while the view is still alive. The key must match the one read
        // in isTagEquals.
        if (imageRef != null && imageRef.get() != null) {
            ImageView imageView = imageRef.get();
            imageView.setTag(1094453505, tag);
        }
        this.tag = tag;
    }

    // Callback的委托类
    private class DispatchingCallback implements Callback {
        private Callback delegate;

        public DispatchingCallback(Callback delegate) {
            this.delegate = delegate;
        }

        /**
         * True only while the view still carries this request's tag. A view reused for another url
         * fails the check, so a stale bitmap is not shown.
         */
        private boolean isTagEquals(ImageView imageView) {
            if (imageView != null) {
                Object id = imageView.getTag(1094453505);
                if (id != null && id.equals(tag)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public void onError(final int code, final String message, final Throwable throwable) {
            if (dispatchMode == DispatchMode.MAIN) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onError(code, message, throwable);
                        }
                    }
                });
            } else {
                if (delegate != null) {
                    delegate.onError(code, message, throwable);
                }
            }
        }

        @Override
        public void onResult(final Result result) {
            final ImageView view = imageRef.get();
            if (view != null) {
                // The result's bitmap is cast to Bitmap only in BITMAP mode. The view is always
                // updated through the main handler, whatever dispatchMode is.
                if (decodeMode == DecodeMode.BITMAP && isTagEquals(view)) {
                    final Bitmap bitmap = (Bitmap) result.getBitmap();
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            view.setImageBitmap(bitmap);
                        }
                    });
                }
            }

            // In MAIN mode the delegate runs on the main looper; otherwise it runs on the calling
            // thread, normally the worker. The delegate is null when into(ImageView) was used.
            if (dispatchMode == DispatchMode.MAIN) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delegate != null) {
                            delegate.onResult(result);
                        }
                    }
                });
            } else {
                if (delegate != null) {
                    delegate.onResult(result);
                }
            }
        }
    }

    // Builder模式
    public static class RequestBuilder implements Builder {
        private Callback callback;
        private ImageView imageView;
        private CacheStrategy cacheStrategy;
        private String url;
        private String cacheKey;
        private ImageView.ScaleType scaleType;
        private Bitmap.Config config;
        private int width;
        private int height;
        private DecodeMode decodeMode;
        private DispatchMode dispatchMode;
        private TaskListener listener;
        private boolean noCache;
        private boolean animate;

        @Override
        public Builder config(Bitmap.Config config) {
            this.config = config;
            return this;
        }

        @Override
        public Builder scaleType(ImageView.ScaleType scaleType) {
            this.scaleType = scaleType;
            return this;
        }

        @Override
        public Builder listener(TaskListener listener) {
            this.listener = listener;
            return this;
        }

        @Override
        public Builder width(int width) {
            this.width = width;
            return this;
        }

        @Override
        public Builder decodeMode(DecodeMode mode) {
            this.decodeMode = mode;
            return this;
        }

        @Override
        public Builder url(String url) {
            this.url = url;
            return this;
        }

        @Override
        public Builder animate(boolean animate) {
            this.animate = animate;
            return this;
        }

        @Override
        public Builder height(int height) {
            this.height = height;
            return this;
        }

        public Builder cacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        @Override
        public Request into(ImageView imageView) {
            this.imageView = imageView;
            return new BitmapRequest(this)
                    .execute();
        }

        @Override
        public Request into(Callback callback) {
            this.callback = callback;
            return new BitmapRequest(this)
                    .execute();
        }
    }
}
