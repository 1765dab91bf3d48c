/*
 * Base state and behavior for a web page shown inside a reward activity: it holds the hosting
 * Activity, an SSWebView, an AdWebBridge, a RewardCallback and a PlayTracker. This class only
 * reads these, except that onDestroy clears webView and clearCallback clears callback. Activity
 * lifecycle calls (onResume, onPause, onDestroy) go first to the web view, then to the bridge,
 * then to the tracker. Visibility, pause, size and progress state reach the page as small JSON
 * payloads through the bridge, and notify* methods forward straight to the callback when one is
 * set. Every JSON key, event name and the loaded address come from an XOR-encoded table read by
 * decode.
 */
package com.bykv.vk.openvk.component.reward.page;

import android.app.Activity;
import android.os.Build;
import android.util.Patterns;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.URLUtil;
import android.webkit.WebSettings;

import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.openvk.core.AdConstants;
import com.bykv.vk.openvk.core.AdWebBridge;
import com.bykv.vk.openvk.core.WebViewCleaner;
import com.bykv.vk.openvk.core.event.PlayTracker;
import com.bykv.vk.openvk.core.playable.RewardCallback;
import com.bykv.vk.openvk.core.web.SizeProvider;
import com.bykv.vk.openvk.core.web.WebLifecycleListener;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.device.WebViewHelper;
import com.bykv.vk.openvk.core.device.CommonParams;
import com.bykv.vk.openvk.core.widget.webclient.WebViewSettings;
import com.bykv.vk.openvk.widget.SSWebView;

import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONObject;

public abstract class RewardWebPage {

    // Encoded strings, decoded by decode(start, end, key)
    private static short[] STRINGS = new short[]{2952, 2966, 2971, 2955, 2967, 6727, 6730, 6726, 6728, 6727, 6747, 2601, 2622,
            2600, 2610, 2593, 2622, 4807, 4812, 4820, 4813, 4815, 4812, 4802, 4807, 4848, 4823, 4802, 4823, 4822, 4816, 2791,
            2796, 2804, 2797, 2799, 2796, 2786, 2791, 2771, 2801, 2796, 2784, 2790, 2800, 2800, 2769, 2786, 2807, 2790,
            4491, 4496, 4503, 4495, 4540, 4503, 4495, 4502, 4500, 4503, 4505, 4508, 4523, 4492, 4505, 4492, 4493, 4491,
            1686, 1673, 1669, 1687, 1715, 1684, 1665, 1684, 1685, 1683, 3177, 3190, 3194, 3176, 3198, 3197, 3187, 3194,
            3164, 3191, 3198, 3185, 3192, 3194, 6981, 6990, 6980, 6979, 6977, 6994, 6980, 7039, 6989, 6997, 6996, 6981,
            1938, 1945, 1939, 1940, 1942, 1925, 1939, 1960, 1924, 1951, 1944, 1920, 4147, 4152, 4146, 4149, 4151, 4132,
            4146, 4105, 4149, 4153, 4152, 4130, 4132, 4153, 4154, 4105, 4147, 4128, 4147, 4152, 4130, 1407, 1396, 1406,
            1401, 1403, 1384, 1406, 1349, 1399, 1391, 1390, 1407, 6659, 6682, 6681, 6656, 6680, 6672, 6710, 6685, 6676,
            6683, 6674, 6672, 9368, 9371, 9366, 9356, 9357, 9411, 9371, 9365, 9368, 9367, 9362};
    protected String key;
    protected Activity activity;

    protected SSWebView webView;
    protected AdWebBridge bridge;
    protected String url;
    protected RewardCallback callback;

    protected int pageWidth;
    protected int pageHeight;
    protected int pageOrientation;
    protected float ratio;
    protected boolean muted;

    protected String extra;

    protected AdInfo adModel;

    /**
     * Package-private and may stay null; every use in this class checks for null first.
     */
    PlayTracker playTracker;

    public RewardWebPage(Activity context, AdInfo adModel, String key, int pageWidth, int pageHeight, int pageOrientation, float ratio, boolean muted, String extra) {
        this.activity = context;
        this.adModel = adModel;
        this.key = key;
        this.pageWidth = pageWidth;
        this.pageHeight = pageHeight;
        this.pageOrientation = pageOrientation;
        this.ratio = ratio;
        this.muted = muted;
        this.extra = extra;
    }

    /**
     * getStatus and getLabel return these as they are, so callers see 0 and the empty string until
     * something assigns them.
     */
    int status = 0;
    String label = "";

    protected boolean paused = false;
    /**
     * ready starts true, so isUrlReady depends only on the URL check until something clears this
     * flag.
     */
    protected final AtomicBoolean ready = new AtomicBoolean(true);

    /**
     * Sends one event holding width and height under two decoded keys. It is dropped with no
     * bridge or while the activity is finishing, and any JSON or bridge exception is printed and
     * swallowed.
     */
    private void reportSize(int width, int height){
        if(bridge == null || activity.isFinishing()){ return; }

        try {
            JSONObject jo = new JSONObject();
            jo.put(decode(0, 5, 3071), width);
            jo.put(decode(5, 11, 6703), height);
            bridge.sendEvent(decode(11, 17, 2651), jo);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Reports the web view size once it has been laid out
    protected void observeLayout(){
        if(this.webView == null){ return; }
        // The listener removes itself on its first callback, so each observeLayout call reports at
        // most once; calling observeLayout again adds a fresh listener.
        this.webView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener(){
            @Override
            public void onGlobalLayout() {
                if(webView == null || webView.getViewTreeObserver() == null){ return; }
                // removeOnGlobalLayoutListener exists from API 16; older versions only have the
                // deprecated removeGlobalOnLayoutListener.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    webView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    webView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }

                int width = webView.getMeasuredWidth();
                int height = webView.getMeasuredHeight();

                boolean visible = webView.getVisibility() == View.VISIBLE;
                // If the view is not VISIBLE at its first layout, no size is sent and, with the
                // listener already removed, none is sent later for this registration.
                if(visible) {
                    reportSize(width, height);
                }
            }
        });
    }

    /**
     * Gives the measured web view size and falls back to screen size when the view is null or not
     * yet measured. For example, a measured height of 0 returns
     * CommonParams.getScreenHeight(activity). The raw value is logged on every call.
     */
    protected SizeProvider sizeProvider = new SizeProvider() {
        private final short[] sizeStrings = new short[]{2941, 2887, 2933, 2930, 2886, 2937, 2933, 2919, 2862, 2862, 2862,
                2862, 2936, 2933, 2937, 2935, 2936, 2916, 2861, 7169, 7169, 7188, 7227, 7217, 7207, 7226, 7228, 7217, 7194,
                7223, 7231, 7216, 7222, 7201, 1579, 1553, 1571, 1572, 1552, 1583, 1571, 1585, 1656, 1656, 1656, 1656, 1585,
                1583, 1570, 1586, 1582, 1659, 5887, 5887, 5866, 5829, 5839, 5849, 5828, 5826, 5839, 5860, 5833, 5825, 5838,
                5832, 5855};

        // Same XOR scheme as decode, but over this provider's own table.
        private String decodeSize(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (sizeStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public int getHeight() {
            int height = -1;
            if(webView != null) {
                height = webView.getMeasuredHeight();
            }
            LogUtils.logInfo(decodeSize(19, 34, 7253), decodeSize(0, 19, 2832) + height);
            // The <= 0 test covers both -1, meaning no view, and 0, meaning not measured yet.
            return height <= 0 ? CommonParams.getScreenHeight(activity) : height;
        }

        @Override
        public int getWidth() {
            int width = -1;
            if(webView != null) {
                width = webView.getMeasuredWidth();
            }
            LogUtils.logInfo(decodeSize(52, 67, 5803), decodeSize(34, 52, 1606) + width);
            return width <= 0 ? CommonParams.getScreenWidth(activity) : width;
        }
    };

    /**
     * Reads the webView field at call time, so after onDestroy sets it to null both methods only
     * log.
     */
    protected WebLifecycleListener lifecycleListener = new WebLifecycleListener() {
        private final short[] lifecycleStrings = new short[]{5198, 5229, 5247, 5225, 5193, 5218, 5224, 5199, 5229, 5246,
                5224, 8265, 8283, 8284, 8296, 8279, 8283, 8265, 8222, 8278, 8287, 8269, 8222, 8282, 8283, 8269, 8266, 8268,
                8273, 8263, 8222, 8265, 8278, 8283, 8272, 8222, 8273, 8272, 8302, 8287, 8267, 8269, 8283, 8297, 8283, 8284,
                8296, 8279, 8283, 8265, 4080, 4073, 4026, 4087, 4091, 4081, 4095, 4026, 4077, 4095, 4088, 4044, 4083, 4095,
                4077, 4026, 4085, 4084, 4042, 4091, 4079, 4073, 4095, 4026, 4053, 4049, 7749, 7782, 7796, 7778, 7746, 7785,
                7779, 7748, 7782, 7797, 7779, 7731, 7713, 7718, 7698, 7725, 7713, 7731, 7780, 7724, 7717, 7735, 7780, 7712,
                7713, 7735, 7728, 7734, 7723, 7741, 7780, 7731, 7724, 7713, 7722, 7780, 7723, 7722, 7700, 7717, 7729, 7735,
                7713, 7699, 7713, 7718, 7698, 7725, 7713, 7731, 7696, 7725, 7721, 7713, 7734, 7735, 2015, 1990, 1941, 2008,
                2004, 2014, 2000, 1941, 1986, 2000, 2007, 2019, 2012, 2000, 1986, 1941, 1989, 2004, 1984, 1990, 2000, 2017,
                2012, 2008, 2000, 1991, 1990, 1941, 2042, 2046};

        private String decodeLifecycle(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (lifecycleStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void pauseWebView() {
            // The local copy keeps the null check and the call on the same reference even if the
            // field changes in between.
            SSWebView view = webView;
            String tag = decodeLifecycle(0, 11, 5132);
            String msg;
            if (view == null) {
                msg = decodeLifecycle(11, 50, 8254);
            } else {
                view.onPause();
                msg = decodeLifecycle(50, 76, 3994);
            }
            LogUtils.logDebug(tag, msg);
        }

        @Override
        public void restoreWebView() {
            SSWebView view = webView;
            String tag = decodeLifecycle(76, 87, 7687);
            String msg;
            if (view == null) {
                msg = decodeLifecycle(87, 132, 7748);
            } else {
                // This is SSWebView's restore; the outer restoreWebView also resumes timers and
                // resets alpha.
                view.restore();
                msg = decodeLifecycle(132, 162, 1973);
            }
            LogUtils.logDebug(tag, msg);
        }
    };

    /**
     * Uses bridge.sendMessage rather than sendEvent, with the same bridge and finishing guards as
     * the other senders.
     */
    public void reportProgress(int status, int progress){

        if(bridge == null || activity.isFinishing()){ return; }

        try {
            JSONObject jo = new JSONObject();
            jo.put(decode(17, 31, 4771), status);
            jo.put(decode(31, 50, 2691), progress);
            bridge.sendMessage(decode(50, 68, 4600), jo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * The percentage is computed in long before the int cast: written 512 and total 2048 give
     * 51200 / 2048 = 25. total <= 0 returns early, so there is no division by zero.
     */
    public void updateProgress(long written, long total, int status) {
        if (total <= 0) { return; }
        this.reportProgress(status, (int) (written * 100 / total));
    }

    /**
     * Disables zoom and cache, then builds the user agent from the inner web view and
     * AdConstants.minVersion.
     */
    protected void setupWebView(SSWebView webView) {
        if(webView == null){ return; }
        WebViewSettings.with(activity)
                .setZoomEnabled(false)
                .setCacheEnabled(false)
                .apply(webView.getWebView());
        webView.setUserAgentString(WebViewHelper.buildUserAgent(webView.getWebView(), AdConstants.minVersion));
        // MIXED_CONTENT_NEVER_ALLOW exists from API 21; it blocks HTTP subresources on HTTPS
        // pages.
        if (Build.VERSION.SDK_INT >= 21) {
            webView.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        if (Build.VERSION.SDK_INT < 24) {
            this.webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }

    /**
     * The flag is sent as 1 or 0, not as a JSON boolean.
     */
    public void sendViewableState(boolean viewable){

        if(bridge == null || activity.isFinishing()){ return; }

        try {
            JSONObject jo = new JSONObject();
            jo.put(decode(68, 78, 1760), viewable ? 1 : 0);
            bridge.sendEvent(decode(78, 92, 3103), jo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * errorCode and msg are passed on only for a failed load.
     */
    public void dispatchResult(boolean success, int errorCode, String msg){
        if(callback == null){ return; }
        if(success){
            callback.onLoadSuccess();
        }
        else{
            callback.onLoadFailure(errorCode, msg);
        }
    }

    /**
     * onPause always sends (true, false); onResume sends (false, true) when the web view is
     * VISIBLE and (true, false) otherwise.
     */
    public void sendPauseState(boolean paused, boolean resumed) {

        if(bridge == null || activity.isFinishing()){ return; }

        try {
            JSONObject jo = new JSONObject();
            jo.put(decode(92, 104, 6944), paused);
            jo.put(decode(104, 116, 2039), resumed);
            bridge.sendEvent(decode(116, 137, 4182), jo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * All three checks must pass: the java.net.URL constructor, URLUtil.isValidUrl and a full
     * Patterns.WEB_URL match. Any exception, such as MalformedURLException from the constructor,
     * is caught and gives false.
     */
    protected boolean isValidUrl(String urls){
        try {
            new URL(urls);
            return URLUtil.isValidUrl(urls) && Patterns.WEB_URL.matcher(urls).matches();
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * Same guards and error handling as sendViewableState, but it sends a JSON boolean under its
     * own decoded event name.
     */
    public void reportVisible(boolean enabled) {

        if(bridge == null || activity.isFinishing()){ return; }

        try {
            JSONObject jo = new JSONObject();
            jo.put(decode(137, 149, 1306), enabled);
            bridge.sendEvent(decode(149, 161, 6773), jo);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public boolean isPaused() {
        return paused;
    }

    /**
     * Unlike onResume and onPause, which call bridge.setViewable directly, this path is skipped
     * while the activity is finishing and catches exceptions.
     */
    public void setViewable(boolean viewable){

        if(bridge == null || activity.isFinishing()){ return; }

        try {
            bridge.setViewable(viewable);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * With ready still true, this reduces to isValidUrl(url); a null url fails the check and gives
     * false.
     */
    public boolean isUrlReady() {
        return isValidUrl(this.url) && ready.get();
    }

    /**
     * Starts tracking from the current wall-clock time in milliseconds.
     */
    public void recordPlayTime() {
        if (playTracker != null) {
            playTracker.start(System.currentTimeMillis());
        }
    }

    /**
     * With transparent set, the container and inner web view get alpha 0 before they are made
     * visible, so they can lay out unseen. restoreWebView restores alpha 1 on both.
     */
    public void applyVisibility(boolean transparent){
        if(transparent) {
            CommonParams.setViewAlpha(this.webView, 0f);
            if(this.webView != null) {
                CommonParams.setViewAlpha(this.webView.getWebView(), 0f);
            }
        }
        // The container and the inner web view are separate Views, so each is made VISIBLE; the
        // inner one is touched only when the container exists.
        CommonParams.setViewVisibility(this.webView, View.VISIBLE);
        if(this.webView != null) {
            CommonParams.setViewVisibility(this.webView.getWebView(), View.VISIBLE);
        }
    }

    /**
     * Only the outer container becomes GONE, and the inner web view keeps its own visibility.
     */
    public void hideWebView() {
        CommonParams.setViewVisibility(this.webView, View.GONE);
    }

    public void tryGoBack() {
        if (this.webView == null || !this.webView.canGoBack()) { return; }
        this.webView.goBack();
    }

    public void clearCallback() {
        this.callback = null;
    }

    public int getStatus() {
        return status;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Which viewable and pause state gets sent depends on the container's visibility at resume
     * time. bridge.setViewable is called directly here, but sendViewableState and sendPauseState
     * still skip while the activity is finishing.
     */
    public void onResume() {
        if(this.webView != null) {
            this.webView.onResume();
        }

        if(this.bridge != null) {
            this.bridge.onResume();
            if(this.webView != null) {
                if (this.webView.getVisibility() == View.VISIBLE) {
                    this.bridge.setViewable(true);
                    this.sendViewableState(true);
                    this.sendPauseState(false, true);
                } else {
                    this.bridge.setViewable(false);
                    this.sendViewableState(false);
                    this.sendPauseState(true, false);
                }
            }
        }

        // The tracker resumes even when there is no web view or bridge.
        if (playTracker != null) {
            playTracker.resume();
        }
    }

    /**
     * It always reports not viewable and paused, whatever the visibility. It leaves playTracker
     * alone; pausePlayTracking stops it separately.
     */
    public void onPause() {
        if(this.webView != null) {
            this.webView.onPause();
        }
        if(this.bridge != null) {
            this.bridge.onPause();
            this.bridge.setViewable(false);
            this.sendViewableState(false);
            this.sendPauseState(true, false);
        }
    }

    public void pausePlayTracking() {

        if (playTracker != null) {
            playTracker.stop();
        }

    }

    /**
     * The web view is destroyed and cleaned while the reference is still held, and only then set
     * to null. The callback is marked destroyed before it is released.
     */
    public void onDestroy() {

        if(this.webView != null) {
            this.webView.onDestroy();
            WebViewCleaner.clearContext(activity, this.webView.getWebView());
            WebViewCleaner.clearWebView(this.webView.getWebView());
        }
        // After this, applyVisibility, tryGoBack, restoreWebView and the layout listener all do nothing.
        this.webView = null;
        if(this.bridge != null){
            this.bridge.onDestroy();
        }
        if(this.callback != null) {
            this.callback.setDestroyed(true);
            this.callback.release();
        }
        if (playTracker != null) {
            playTracker.release();
        }
    }

    /**
     * This undoes applyVisibility(true) by setting alpha back to 1 on both views.
     * WebView.resumeTimers is process-wide, so it resumes timers for every WebView, not only this
     * one.
     */
    public void restoreWebView() {

        if(this.webView != null) {
            this.webView.onResume();
            this.webView.getWebView().resumeTimers();
            CommonParams.setViewAlpha(this.webView.getWebView(), 1f);
            CommonParams.setViewAlpha(this.webView, 1f);
        }
    }

    public void notifyResume() {
        if (callback != null) {
            callback.resume();
        }
    }

    public void notifyPause() {
        if (callback != null) {
            callback.pause();
        }
    }

    public void notifyStart() {
        if (callback != null) {
            callback.show();
        }
    }

    public void notifyEnd() {
        if (callback != null) {
            callback.hide();
        }
    }

    /**
     * finish is called before close on the same callback.
     */
    public void notifyFinish() {
        if (callback != null) {
            callback.finish();
            callback.close();
        }
    }

    /**
     * Without a bridge the page counts as not loaded.
     */
    public boolean isContentLoaded() {
        return this.bridge == null ? false : this.bridge.isLoaded();
    }

    /**
     * Loads a fixed address decoded from the table, not the url field that isUrlReady checks.
     */
    public void loadContent() {
        if(this.webView != null) {
            this.webView.loadUrl(decode(161, 172, 9465));
        }
    }

    /**
     * Builds a string of length end - start, where each char is key XOR STRINGS[start + index] cut
     * to 16 bits. An end before start throws NegativeArraySizeException, and a slice past the
     * table throws ArrayIndexOutOfBoundsException.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (key ^ STRINGS[start + index]);
        }
        return new String(chars);
    }
}
