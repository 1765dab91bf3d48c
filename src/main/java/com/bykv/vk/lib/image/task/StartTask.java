package com.bykv.vk.lib.image.task;

import android.graphics.Bitmap;

import com.bykv.vk.image.cache.BitmapRequest;
import com.bykv.vk.image.cache.ImageLoader2;
import com.bykv.vk.lib.image.DataLoader;
import com.bykv.vk.lib.image.DecodeMode;
import com.bykv.vk.lib.image.Result;
import com.bykv.vk.lib.image.cache.storage.CacheStrategy;
import com.bykv.vk.network.http.FetchRequest;
import com.bykv.vk.network.http.Response;

/**
 * First step of a load: the cached bytes if there are any, else the fetched ones (then cached),
 * decoded and handed to the request's callback; failures go on as an ErrorTask.
 */
public class StartTask extends Task {
    @Override
    public String getType() {
        return "start";
    }

    @Override
    public void run(BitmapRequest request) {
        String url = request.getUrl();
        if (url == null) {
            request.enqueue(new ErrorTask(1001, "url is empty", null));
            return;
        }
        ImageLoader2 loader = ImageLoader2.getInstance();
        String key = request.getCacheKey() != null ? request.getCacheKey() : url;
        DataLoader cache = loader.getDataLoader();
        boolean useCache = request.isCacheable() && !request.isNoCache();
        byte[] data = useCache ? cache.load(key) : null;
        if (data == null) {
            Response<byte[]> response = loader.getFetcher().fetch(new FetchRequest(url, false));
            data = response.getContent();
            if (data == null) {
                request.enqueue(new ErrorTask(response.getCode(), response.getReason(), null));
                return;
            }
            if (useCache) {
                cache.save(key, data, request.getCacheStrategy() == CacheStrategy.MEMORY_AND_DISK);
            }
        }
        if (request.getDecodeMode() == DecodeMode.RAW) {
            request.getCallback().onResult(new Result(data, url));
            return;
        }
        Bitmap bitmap = loader.getDecoder().decode(data, loader.buildOptions(request));
        if (bitmap == null) {
            request.enqueue(new ErrorTask(1002, "decode failed", null));
            return;
        }
        request.getCallback().onResult(new Result(bitmap, url));
    }
}
