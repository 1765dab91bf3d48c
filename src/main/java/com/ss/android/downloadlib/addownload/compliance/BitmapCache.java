/*
 * Caches downscaled icon bitmaps by a long key in one shared LRU cache, and hands each one to at
 * most one waiting callback per key. requestBitmap answers at once from the cache or parks a
 * callback. loadBitmap either delivers a cached bitmap to the parked callback or starts an
 * AsyncTask chain. That chain downloads the URL, decodes it sized toward a 60dp box and caches it,
 * then in a second step delivers it. Parked callbacks live in a map shared by both methods and are
 * held by soft references, so one may be cleared before it is called.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.event.DownloadEventSender;
import com.ss.android.downloadlib.monitor.ExceptionReporter;
import com.ss.android.downloadlib.helper.AsyncTask;
import com.ss.android.downloadlib.helper.DisplayUtils;
import com.ss.android.socialbase.downloader.codeformat.DownloadUtils;
import com.ss.android.socialbase.downloader.codeformat.LruCache2;
import com.ss.android.socialbase.downloader.downloader.DownloadCore;
import com.ss.android.socialbase.downloader.network.HttpResponse;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BitmapCache extends LruCache2<Long, Bitmap> {

    public interface BitmapCallback {
        void onBitmapLoaded(Bitmap bitmap);
    }

    /**
     * Keyed like the cache; each entry is removed when a delivery is attempted, whether or not its
     * callback was still reachable.
     */
    private final Map<Long, SoftReference<BitmapCallback>> pendingCallbacks = new HashMap<>();

    private BitmapCache() {
        super(8, 8);
    }

    private static class SingletonHolder {
        private static BitmapCache INSTANCE = new BitmapCache();
    }

    public static BitmapCache getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Returns 1 when the decoded bounds already fit the box, else the smaller of the two rounded
     * side ratios, so the image is shrunk only until one side nears the box. Example: a 600x300
     * image and a 180x180 box give round(3.33)=3 and round(1.67)=2, so the result is 2.
     */
    private static int calculateSampleSize(int outWidth, int outHeight, BitmapFactory.Options options) {
        return options.outWidth <= outWidth && options.outHeight <= outHeight ?
                1 : Math.min(Math.round((float) options.outWidth / outWidth), Math.round((float) options.outHeight / outHeight));
    }

    /**
     * Takes the cache path only when a bitmap is already stored. Otherwise an empty URL logs
     * status 12 and returns, leaving any parked callback in place for a later call.
     */
    public void loadBitmap(final long key, final long downloadId, final String urlStr) {
        if (get(key) != null) {
            SoftReference<BitmapCallback> softReference = pendingCallbacks.remove(key);
            if (softReference != null && softReference.get() != null) {
                softReference.get().onBitmapLoaded(get(key));
            }
        } else {
            if (TextUtils.isEmpty(urlStr)) {
                ComplianceEvents.logStatusById(12, downloadId);
                return;
            }
            AsyncTask.create(new AsyncTask.TaskCallback<Object, Object>() {
                private static short[] $ = {};

                // Decodes an XOR-encoded string from the table
                private static String $(int start, int end, int mask) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) ($[start + index] ^ mask);
                    }
                    return new String(chars);
                }

                @Override
                public Object run(Object input) {
                    InputStream inputStream = null;
                    try {
                        HttpResponse httpResponse = DownloadCore.openConnection(true, 0, urlStr, null);
                        if (httpResponse == null) return null;

                        inputStream = new BufferedInputStream(httpResponse.getInputStream());
                        // The mark lets reset rewind to the start after the bounds pass; without
                        // it the second decode would begin after the bytes the first pass
                        // consumed.
                        inputStream.mark(Integer.MAX_VALUE);
                        BitmapFactory.Options options = new BitmapFactory.Options();
                        // First pass reads only the dimensions, which feed the sample size and the
                        // logged original width and height.
                        options.inJustDecodeBounds = true;
                        BitmapFactory.decodeStream(inputStream, null, options);
                        int realWidth = options.outWidth;
                        int realHeight = options.outHeight;
                        int maxSize = DisplayUtils.dip2Px(AdConfig2.getContext(), 60.0F);
                        options.inSampleSize = calculateSampleSize(maxSize, maxSize, options);
                        options.inJustDecodeBounds = false;
                        inputStream.reset();
                        Bitmap bitmap = BitmapFactory.decodeStream(inputStream, null, options);

                        JSONObject logExtJson = new JSONObject();
                        try {
                            logExtJson.putOpt($(0, 17, 8650), $(17, 28, 2065));
                            logExtJson.putOpt($(28, 41, 7580), realWidth);
                            logExtJson.putOpt($(41, 54, 4676), realHeight);
                            // -1 records that the full decode returned no bitmap.
                            logExtJson.putOpt($(54, 62, 4903), bitmap == null ? -1 : bitmap.getByteCount());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        DownloadEventSender.getInstance().sendExtraEventById($(62, 78, 4864), logExtJson, downloadId);
                        put(key, bitmap);
                    } catch (Exception e) {
                        // A failure in the connection or decoding is reported here and happens
                        // before put, so nothing is cached and a later loadBitmap for the key
                        // fetches again.
                        ExceptionReporter.getInstance().reportException(e, $(78, 100, 5834));
                    } finally {
                        DownloadUtils.closeQuietly(new Closeable[]{inputStream});
                    }
                    return null;
                }
            }, null).then(new AsyncTask.TaskCallback<Object, Object>() {
                @Override
                public Object run(Object input) {
                    // Runs after the fetch step; get(key) may yield null when the fetch failed,
                    // and the callback still receives that value.
                    SoftReference<BitmapCallback> softReference = pendingCallbacks.remove(key);
                    if (softReference != null && softReference.get() != null) {
                        softReference.get().onBitmapLoaded(get(key));
                    }
                    return null;
                }
            }).start();
        }
    }

    /**
     * A callback parked here is called by a later loadBitmap for the key, or by the second step of
     * a chain already running. Parking again for the same key replaces the earlier callback.
     */
    public void requestBitmap(final long key, @NonNull BitmapCallback callback) {
        if (get(key) != null) {
            callback.onBitmapLoaded(get(key));
        } else {
            pendingCallbacks.put(key, new SoftReference<>(callback));
        }
    }
}
