package com.bykv.vk.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bykv.vk.cache.thread.TaskExecutor;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.lib.image.Decoder;
import com.bykv.vk.lib.image.DataLoader;
import com.bykv.vk.lib.image.Environment;
import com.bykv.vk.lib.image.Fetcher;
import com.bykv.vk.lib.image.ImageFactory;
import com.bykv.vk.lib.image.LoaderConfig;
import com.bykv.vk.lib.image.ResourceProvider;
import com.bykv.vk.lib.image.impl.DefaultDecoder;
import com.bykv.vk.lib.image.cache.storage.loader.DefaultDataLoader;
import com.bykv.vk.lib.image.cache.storage.wrapper.ImageFactories;
import com.bykv.vk.lib.image.cache.storage.wrapper.ResourceWrappers;
import com.bykv.vk.lib.image.cache.option.ImageOptions;
import com.bykv.vk.network.http.HttpFetcher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;

/**
 * Holds the process-wide instance. Each component is built on first use from the config value if
 * one is given, else from a default.
 */
public class ImageLoader2 {
    private static short[] ENCODED = {6998, 7026, 7038, 7032, 7034, 7001, 7038, 7036, 7019, 7024, 7021, 7014, 6975,
            7016, 7038, 7020, 6975, 7025, 7024, 7019, 6975, 7030, 7025, 7030, 7019, 7030, 7038, 7027, 7030, 7013, 7034,
            7035, 6974};
    private final LoaderConfig config;
    /**
     * volatile so getInstance, which is not synchronized, sees an instance published by the
     * synchronized init.
     */
    private volatile static ImageLoader2 instance;
    private Environment environment;

    private Fetcher fetcher;
    private Decoder decoder;
    private ExecutorService executor;
    private ResourceProvider resourceProvider;
    private ImageFactory imageFactory;
    private DataLoader dataLoader;
    /**
     * Shared map of BitmapRequest lists by string key. ConcurrentHashMap rejects null keys and
     * values, and getRequestMap hands out the live map itself.
     */
    private Map<String, List<BitmapRequest>> requestMap = new ConcurrentHashMap<>();

    // 按区间与密钥异或还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public ImageLoader2(Context context, LoaderConfig config) {
        this.config = ConfigUtils.resolve(config);
        environment = config.getEnvironment();
        if (environment == null) {
            environment = Environment.create(context);
        }
    }

    public static ImageLoader2 getInstance() {
        return ConfigUtils.resolve(instance, decode(0, 33, 6943));
    }

    public static synchronized void init(Context context, LoaderConfig config) {
        // Each call replaces the whole instance. Lazily built components of the previous one are
        // not carried over.
        instance = new ImageLoader2(context, config);
        if (config.getDebugMode()) {
            LogUtils.enableLogging();
        }
    }

    private ImageFactory createImageFactory() {
        ImageFactory factory = config.getImageFactory();
        if (factory != null) {
            // A supplied factory is still wrapped, while a supplied ResourceProvider is returned
            // as is.
            factory = ImageFactories.wrap(factory);
        } else {
            factory = ImageFactories.wrap(environment.getBaseFactory());
        }
        return factory;
    }

    private ResourceProvider createResourceProvider() {
        ResourceProvider provider = config.getResourceProvider();
        if (provider != null) {
            return provider;
        } else {
            return ResourceWrappers.wrap(environment.getBaseFactory());
        }
    }

    private DataLoader createDataLoader() {
        DataLoader loader = config.getDataLoader();
        if (loader != null) {
            return loader;
        } else {
            // The default loader uses getExecutor, so it shares the executor that runs requests.
            return new DefaultDataLoader(environment.getMemoryCache(), environment.getDiskCache(), getExecutor());
        }
    }

    private Fetcher createFetcher() {
        Fetcher fetcher = config.getFetcher();
        if (fetcher == null) {
            fetcher = new HttpFetcher();
        }
        return fetcher;
    }

    private Decoder createDecoder() {
        Decoder decoder = config.getDecoder();
        if (decoder != null) {
            return decoder;
        } else {
            return DefaultDecoder.create();
        }
    }

    private ExecutorService createExecutor() {
        ExecutorService executor = config.getExecutor();
        if (executor != null) {
            return executor;
        } else {
            return TaskExecutor.getExecutor();
        }
    }

    public ImageOptions buildOptions(BitmapRequest request) {
        ImageView.ScaleType scaleType = request.getScaleType();
        // Null scale type and config fall back to the ImageOptions defaults. Width and height pass
        // through unchanged and are 0 when never set on the builder.
        scaleType = scaleType == null ? ImageOptions.DEFAULT_SCALE_TYPE : scaleType;
        Bitmap.Config config = request.getConfig();
        config = config == null ? ImageOptions.DEFAULT_CONFIG : config;
        return new ImageOptions(request.getWidth(), request.getHeight(), scaleType, config);
    }


    /**
     * Built on the first call and reused afterwards.
     */
    public ImageFactory getImageFactory() {
        if (imageFactory == null) {
            imageFactory = createImageFactory();
        }
        return imageFactory;
    }

    public ResourceProvider getResourceProvider() {
        if (resourceProvider == null) {
            resourceProvider = createResourceProvider();
        }
        return resourceProvider;
    }

    public DataLoader getDataLoader() {
        if (dataLoader == null) {
            dataLoader = createDataLoader();
        }
        return dataLoader;
    }

    public Fetcher getFetcher() {
        if (fetcher == null) {
            fetcher = createFetcher();
        }
        return fetcher;
    }

    public Decoder getDecoder() {
        if (decoder == null) {
            decoder = createDecoder();
        }
        return decoder;
    }

    public ExecutorService getExecutor() {
        if (executor == null) {
            executor = createExecutor();
        }
        return executor;
    }

    public Map<String, List<BitmapRequest>> getRequestMap() {
        return requestMap;
    }
}
