/*
 * Wraps one ad record as a native ad. It can draw a video area with a cover and a play icon, start
 * and stop playback through AdViewManager, and report exposure, clicks and playback progress
 * through EventReporter. Call registerViewForInteraction first: it attaches a
 * VisibilityMonitorView whose callbacks set the visible and focus flags. Playback is posted to the
 * main thread, and exposure is reported once, only while both flags are true. bindMediaView builds
 * the video layout inside the caller's frame, player callbacks show or hide the cover and forward
 * to the MediaListener, and destroy releases the playback this instance started.
 */
package com.ixtavio.mobad.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.biz.monitor.MonitorEvent;
import com.ixtavio.cmn.ui.event.touch.TouchPositionListener;
import com.ixtavio.mobad.ads.model.AdInfo;
import com.ixtavio.mobad.ads.model.MaterialFile;
import com.ixtavio.mobad.core.api.InteractionListener;
import com.ixtavio.mobad.core.api.MediaListener;
import com.ixtavio.mobad.core.api.NativeAdContainer;
import com.ixtavio.mobad.core.api.NativeAdData;
import com.ixtavio.mobad.api.nativead.AdMaterial;
import com.ixtavio.mobad.api.nativead.MaterialImage;
import com.ixtavio.mobad.service.AdServiceHelper;

import java.util.ArrayList;
import java.util.List;

public class VideoAdView implements NativeAdData {
    /**
     * Character data read by the outer decrypt helper; each call takes a start/end slice with its
     * own key, so existing entries must keep their positions.
     */
    private static short[] STRINGS = {5937, 5930, 5935, 5930, 5931, 5939, 5930, 5988, 5921, 5942, 5942, 5931, 5942,
            5994, 1503, 1496, 1488, 1493, 1433, 1499, 1488, 1495, 1501, 1433, 1492, 1500, 1501, 1488, 1496, 1433, 1487,
            1488, 1500, 1486, 4551, 9512, 782, 8705, 3850, 6633, 2380, 31597, 21405, 25589, 24230, 1714, 2448, 26181,
            16535, 22865, 28905, 28049, -21273, 32539, 24153, 26695, 30889};

    private AdInfo adInfo;
    private List<AdMaterial> materials;
    private int adStyle;
    private String posId;
    private String templateType;
    /**
     * Absolute deadline in SystemClock.elapsedRealtime milliseconds, compared by isAdValid.
     */
    private long expireTime;
    /**
     * One-shot flag set by reportExposure, so exposure is reported and onAdShow fires at most once
     * per instance.
     */
    private boolean exposed = false;
    /**
     * Set by the first state result from the click handler; passed to the reporters to tell the
     * first click action from later ones, and keeps onAdClick to a single call.
     */
    private boolean clickReported = false;
    /**
     * Set on completion; after that, onProgress stops sending quarter reports.
     */
    private boolean videoCompleted = false;
    private long durationMs;
    private Handler mainHandler = null;
    private Context context = null;
    /**
     * visible and windowFocused are set only by viewStateListener; isReady needs both.
     */
    private boolean visible = false;
    private boolean windowFocused = false;
    /**
     * Built lazily by getEndCard and then cached.
     */
    private AdMaterial endCardMaterial;
    private InteractionListener eventListener;
    private MediaListener videoListener = null;
    /**
     * playContainer, coverView and videoContainer stay null until bindMediaView calls
     * buildVideoLayout, so the cover helpers check for null.
     */
    private RelativeLayout playContainer = null;
    private ImageView coverView = null;
    private ViewGroup videoContainer = null;
    private EventReporter reporter;

    /**
     * Receives visibility and focus changes from the VisibilityMonitorView found or added in
     * registerViewForInteraction.
     */
    public VisibilityMonitorView.Listener viewStateListener = new VisibilityMonitorView.Listener() {
        @Override
        public void onInvisible() {
            // Reads the old flag so destroyAd runs only on a visible-to-invisible change, not on
            // every repeated onInvisible.
            boolean state = visible;
            visible = false;
            if (state && hasVideoUrl()) {
                AdViewManager.getInstance().destroyAd(playId, adInfo.videoUrl);
            }
        }

        @Override
        public void onVisible() {
            // Sets the flag first; startPlayback and reportExposure both check isReady, so nothing
            // happens until window focus is also present.
            visible = true;
            startPlayback();
            reportExposure();
        }

        @Override
        public void onFocusLost() {
            // Same transition check as onInvisible, but losing focus only hides the player through
            // hideAd instead of destroying it.
            boolean state = windowFocused;
            windowFocused = false;
            if (state && hasVideoUrl()) {
                AdViewManager.getInstance().hideAd(playId, adInfo.videoUrl);
            }
        }

        @Override
        public void onFocusGained() {
            windowFocused = true;
            startPlayback();
            reportExposure();
        }
    };

    /**
     * Filled by the TouchPositionListener set on the ad container; its four values go, in order,
     * with every click-action report.
     */
    private int[] touchCoords = { 0, 0, 0, 0 };

    /** 播放标识 */
    private long playId = 0l;
    /**
     * Player callbacks. They toggle the cover, forward events to videoListener, and send progress
     * reports at each quarter of playback.
     */
    private AdViewManager.AdViewListener playerListener = new AdViewManager.AdViewListener() {
        private static short[] STRINGS = {6069, 3306, 3318, 3323, 3299};

        // Index of the last quarter reported; starting at -1 makes the first progress tick (bucket
        // 0) report.
        private long lastBucket = -1;

        // Largest duration seen so far; it starts at 1 so it stays positive before any tick.
        private long maxDuration = 1;

        // Builds a string of end - start characters, each being STRINGS[start + i] XORed with key;
        // the range must lie inside this listener's STRINGS.
        private static String decrypt(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (STRINGS[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onBufferingEnd() {
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onPause() {
            // Pausing brings back the cover and play icon over the video and reloads the cover
            // image if needed.
            showCover();
            if (null != videoListener) {
                videoListener.onVideoPause();
            }
        }

        @Override
        public void onResume() {
            hideCover();
            if (null != videoListener) {
                videoListener.onVideoPlay();
            }
        }

        @Override
        public void onComplete() {
            showCover();
            videoCompleted = true;
            // Completion is reported with maxDuration as both position and duration, so it always
            // reads as 100 percent.
            reporter.reportProgressMonitor(posId, durationMs, adInfo, adStyle, maxDuration, maxDuration);
            if (null != videoListener) {
                videoListener.onVideoComplete();
            }
        }

        @Override
        public void onStart() {
            // Resetting the bucket makes a restarted playback report its quarters again from 0.
            lastBucket = -1;
            hideCover();
            if (null != videoListener) {
                videoListener.onVideoPlay();
            }
        }

        @Override
        public void onPrepared() {
        }

        @Override
        public void onProgress(long position, long duration) {
            String separator = decrypt(0, 1, 6041);
            Logger.info(decrypt(1, 5, 3226), position + separator + duration + separator + lastBucket);
            // Updated before the guard so the maximum keeps tracking even after completion or on
            // zero durations.
            maxDuration = Math.max(duration, maxDuration);
            // Stops quarter reports once completed, and avoids dividing by a zero or negative
            // duration.
            if (videoCompleted || duration <= 0) {
                return;
            }
            // Quarter index 0 to 4; e.g. position 30000, duration 100000 gives 100*30000/100000 =
            // 30, then 30/25 = 1, so it reports once when passing 25 percent.
            long bucket = 100 * position / duration / 25;
            // 上报25倍数的progress监控
            if (bucket > lastBucket) {
                lastBucket = bucket;
                reporter.reportProgressMonitor(posId, durationMs, adInfo, adStyle, position, duration);
            }
        }

        @Override
        public void onError(int what, String message) {
            // On a player error the cover comes back, so the area does not stay blank.
            showCover();

            if (null != videoListener) {
                videoListener.onVideoError(message);
            }
        }
    };
    ;
    private boolean started = false;
    /**
     * Runs on the main thread and checks autoplay and readiness again, because the flags can
     * change between post and run.
     */
    private Runnable startRunnable = new Runnable() {
        @Override
        public void run() {
            if ((PlayPolicy.canAutoPlay(context) || adInfo.autoPlay != null && adInfo.autoPlay.booleanValue())
                    && isReady()) {
                started = true;
                // The returned id is kept so onInvisible, onFocusLost, destroy and the click
                // dismiss path act on this playback.
                playId = AdViewManager.getInstance().showAd(context, adInfo.videoUrl, videoContainer, playerListener);
            }
        }
    };

    /**
     * Same XOR decoding as the listener's helper, but over the outer STRINGS.
     */
    private static String decrypt(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (STRINGS[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * @param context 上下文
     * @param adInfo 广告信息
     * @param adStyle 广告样式
     * @param templateType 模版类型
     * @param expireSec 有效期，secs
     */
    VideoAdView(Context context, AdInfo adInfo, int adStyle, String posId, String templateType, long expireSec,
            long durationMs, EventReporter reporter) {
        // expireTime example: expireSec 1800 with elapsedRealtime 50000 gives 1800*1000 + 50000 =
        // 1850000; elapsed time is not affected by wall-clock changes.
        this.context = AdServiceHelper.getContext(context);
        this.adInfo = adInfo;
        this.adStyle = adStyle;
        this.posId = posId;
        this.templateType = templateType;
        this.expireTime = expireSec * 1000 + SystemClock.elapsedRealtime();
        this.durationMs = durationMs;
        this.reporter = reporter;
        // Main-looper handler so that cover updates from image callbacks and playback starts
        // always run on the UI thread.
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Maps the status codes sent back by AdClickHandler's ActionListener to monitor actions; any
     * code outside 1 to 6 becomes OTHER.
     */
    private MonitorEvent.VideoAction toMonitorEvent(int status) {
        switch (status) {
        case 1:
            return MonitorEvent.VideoAction.END_CARD_CLOSE;
        case 2:
            return MonitorEvent.VideoAction.MUTE_ON;
        case 3:
            return MonitorEvent.VideoAction.MUTE_ON;
        case 4:
            return MonitorEvent.VideoAction.PAUSE;
        case 5:
            return MonitorEvent.VideoAction.MUTE_OFF;
        case 6:
            return MonitorEvent.VideoAction.RESUME;
        }
        return MonitorEvent.VideoAction.OTHER;
    }

    /**
     * Used for actions that carry a progress value; the touch coordinates from touchCoords are
     * sent along with them.
     */
    private void reportProgressEvent(int eventType, int progress, boolean isExp) {
        reporter.reportExposureWithMonitor(posId, durationMs, adInfo, adStyle, toMonitorEvent(eventType), progress,
                touchCoords[0], touchCoords[1], touchCoords[2], touchCoords[3], isExp);
    }

    /**
     * Used for actions without a progress value; isExp receives clickReported as it was before
     * this click.
     */
    private void reportStateEvent(int eventType, boolean isExp) {
        reporter.reportEventWithMonitor(posId, durationMs, adInfo, adStyle, toMonitorEvent(eventType),
                touchCoords[0], touchCoords[1], touchCoords[2], touchCoords[3], isExp);
    }

    /**
     * 构建视频广告视图布局
     */
    private void buildVideoLayout(FrameLayout layout) {
        // -1 is MATCH_PARENT. videoContainer is added first and playContainer after it, so the
        // cover and play icon draw over the video until hideCover hides them.
        RelativeLayout container = new RelativeLayout(context);
        layout.addView(container, new ViewGroup.LayoutParams(-1, -1));

        videoContainer = new RelativeLayout(context);
        container.addView(videoContainer, new RelativeLayout.LayoutParams(-1, -1));

        // playContainer groups the cover image and a centered 40dp play icon, so showing or hiding
        // one view toggles both.
        playContainer = new RelativeLayout(context);
        coverView = new ImageView(context);
        RelativeLayout.LayoutParams fillParent = new RelativeLayout.LayoutParams(-1, -1);
        coverView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        playContainer.addView(coverView, fillParent);

        ImageView playView = new ImageView(context);
        RelativeLayout.LayoutParams playParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 40.0F),
                DisplayUtils.dpToPx(context, 40.0F));
        playParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        playView.setImageDrawable(context.getResources().getDrawable(R.drawable.icon_video_play));
        playView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        playContainer.addView(playView, playParams);

        RelativeLayout.LayoutParams parentParams = new RelativeLayout.LayoutParams(-1, -1);
        container.addView(playContainer, parentParams);
    }

    private boolean isReady() {
        return visible && windowFocused;
    }

    /**
     * Notifies only when ready and not yet exposed; exposed is set after onAdShow, so later calls
     * do nothing.
     */
    private void reportExposure() {
        if (isReady() && !exposed) {
            reporter.reportStateChange(posId, durationMs, adInfo, adStyle, exposed);

            if (eventListener != null) {
                eventListener.onAdShow();
            }

            exposed = true;
        }
    }

    /**
     * @return 是否可播放，有视频地址且为视频广告则可播放
     */
    private boolean hasVideoUrl() {
        // Type 4 comes from getCreativeType's mapping of adInfo.creativeType.
        return getCreativeType() == 4 & !TextUtils.isEmpty(adInfo.videoUrl);
    }

    /**
     * 加载封面
     */
    private void loadCover() {
        // Only the first image file is used as the cover; with no images, or before the layout
        // exists, nothing is loaded.
        if (null != adInfo.imageFiles && adInfo.imageFiles.size() > 0) {
            if (coverView == null) {
                return;
            }

            try {
                final MaterialFile material = adInfo.imageFiles.get(0);

                // The tag holds the url last requested. A matching url with a drawable skips the
                // reload, while a failed load leaves the drawable null, so the next call tries
                // again.
                if (coverView.getTag() != null && coverView.getTag().equals(material.url)
                        && coverView.getDrawable() != null) {
                    return;
                }

                // The image is cleared and the url tagged before the async request, so an old
                // bitmap is not shown while the new one loads.
                coverView.setImageDrawable(null);
                coverView.setTag(material.url);

                ImageLoader2.getInstance().loadImage(context, coverView, material.url, material.md5,
                        new ImageLoader2.Callback2() {
                            @Override
                            public void onLoaded(final String url, final Bitmap bt) {
                                // Image callbacks may come off the UI thread, so view updates are
                                // posted to mainHandler.
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        // A bitmap for any other url is dropped, so a late result
                                        // from an earlier request cannot replace the current
                                        // cover.
                                        if (material.url.equals(url)) {
                                            coverView.setImageBitmap(bt);
                                        }
                                    }
                                });
                            }

                            @Override
                            public void onError() {
                                mainHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        coverView.setImageDrawable(null);
                                    }
                                });
                            }
                        });
            } catch (Exception e) {
                // Failures are only logged; the cover stays empty and the play icon still shows.
                Logger.warn("", "", e);
            }
        }
    }

    /**
     * 隐藏封面和点击按钮
     */
    private void hideCover() {
        if (playContainer != null) {
            playContainer.setVisibility(View.GONE);
        }
    }

    /**
     * 显示封面和点击按钮
     */
    private void showCover() {
        if (playContainer == null) {
            return;
        }

        playContainer.setVisibility(View.VISIBLE);
        // Each call reloads the cover, but the tag check makes repeat calls cheap once the image
        // is present.
        loadCover();
    }

    /**
     * 视频开始播放
     */
    private void startPlayback() {
        // 未处于焦点状态或已处于播放状态，则直接返回
        if (!isReady() || AdViewManager.getInstance().isActive()) {
            return;
        }

        // 不满足自动播放条件，且不允许自动播放
        if (!PlayPolicy.canAutoPlay(context) && !(adInfo.autoPlay != null && adInfo.autoPlay.booleanValue())) {
            return;
        }

        // Posted rather than started directly; startRunnable repeats the checks when it runs.
        mainHandler.post(startRunnable);
    }

    @Override
    public String getTitle() {
        return adInfo.title;
    }

    @Override
    public void registerViewForInteraction(Context context, final NativeAdContainer view,
            final List<View> clickViews) {
        // Without a context, container or at least one click view, nothing is registered and the
        // listener gets error -1.
        if (null == context || null == view || null == clickViews || clickViews.size() <= 0) {
            if (eventListener != null) {
                eventListener.onAdError(-1, decrypt(0, 14, 5956));
            }
            return;
        }

        // Replaces the context taken in the constructor with the one derived from this call.
        this.context = AdServiceHelper.getContext(context);

        // Every touch on the container writes its coordinates into the shared touchCoords array.
        view.setOnTouchListener(new TouchPositionListener(touchCoords));

        VisibilityMonitorView monitorView = null;
        // Searches children from last to first for an existing monitor, so registering the same
        // container again reuses it; setListener then sends its events to this ad.
        for (int i = view.getChildCount() - 1; i >= 0; --i) {
            View item = view.getChildAt(i);
            if (item instanceof VisibilityMonitorView) {
                monitorView = (VisibilityMonitorView) item;
                break;
            }
        }

        if (null == monitorView) {
            monitorView = new VisibilityMonitorView(context);
            // Added as the first child with width and height 0, so it does not affect the
            // container's layout.
            view.addView(monitorView, 0, 0);
        }
        monitorView.setListener(viewStateListener);

        // click handler
        View.OnClickListener listener = new View.OnClickListener() {
            private static short[] STRINGS = {-29761, -29766, -29698, -29770, -29761, -29779, -29698, -29776,
                    -29775, -29782, -29698, -29779, -29770, -29775, -29783, -29712, -24800, -24795, -24735, -24791,
                    -24800, -24782, -24735, -24796, -24775, -24783, -24792, -24781, -24796, -24795, -24721};

            private static String decrypt(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (STRINGS[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                // 非焦点状态，上报非焦点状态下的点击
                if (!isReady()) {
                    if (eventListener != null) {
                        // A click while not both visible and focused produces error 12001 and is
                        // not handled.
                        eventListener.onAdError(12001, decrypt(0, 16, -29730));
                    }
                    return;
                }

                // 过期状态，上报过期状态下的点击
                if (!isAdValid()) {
                    if (eventListener != null) {
                        // A click after expireTime produces error 12002 and is not handled.
                        eventListener.onAdError(12002, decrypt(16, 31, -24767));
                    }
                    return;
                }

                // The handler receives playerListener and two callbacks: the dismiss listener
                // restarts playback, and the ActionListener reports the actions that follow the
                // click.
                AdClickHandler.getInstance().handleClick(context, adInfo, posId,
                        new DialogInterface.OnDismissListener() {
                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                // Restarts only if the ad is still ready and AdViewManager still
                                // treats this video url as current; the new id replaces playId.
                                if (isReady() && AdViewManager.getInstance().isCurrent(adInfo.videoUrl)) {
                                    playId = AdViewManager.getInstance().showAd(VideoAdView.this.context,
                                            adInfo.videoUrl, videoContainer, playerListener);
                                }
                            }
                        }, playerListener, new AdClickHandler.ActionListener() {
                            private static short[] STRINGS = {6007, 6014, 6001, 6011, 6003, 6010, 5951, 6006, 6001,
                                    5995, 6010, 5997, 6014, 6012, 5995, 6006, 6000, 6001, 5951, 5996, 5994, 6012,
                                    6012, 6010, 5996, 5996, 5951, 5995, 5990, 5999, 6010, 5951, 5922, 2958, 2951,
                                    2952, 2946, 2954, 2947, 3014, 2959, 2952, 2962, 2947, 2964, 2951, 2949, 2962,
                                    2959, 2953, 2952, 3014, 2944, 2951, 2959, 2954, 3014, 2962, 2975, 2966, 2947,
                                    3014, 3035, 4425, 4421, 4358, 4362, 4353, 4352, 4421, 4440};

                            private static String decrypt(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (STRINGS[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void onResult(int event, int info) {
                                Logger.debug("", decrypt(33, 63, 3046) + event + decrypt(63, 71, 4453) + info);
                                // Progress-type actions are reported with the clickReported value
                                // held at that moment.
                                reportProgressEvent(event, info, clickReported);
                            }

                            @Override
                            public void onResult(int event) {

                                Logger.debug("", decrypt(0, 33, 5919) + event);
                                // Every state action is reported; the first one also marks the
                                // click and fires onAdClick a single time for this instance.
                                reportStateEvent(event, clickReported);
                                if (!clickReported) {
                                    clickReported = true;

                                    if (eventListener != null) {
                                        eventListener.onAdClick();
                                    }
                                }
                            }
                        });
            }
        };

        // All click views share one listener, so each of them behaves the same way.
        for (View item : clickViews) {
            if (null != clickViews) {
                item.setOnClickListener(listener);
            }

        }
    }

    @Override
    public void bindMediaView(FrameLayout layout, MediaListener videoListener) {
        // 非视频广告，或者未配置 layout
        if (!hasVideoUrl() || layout == null) {
            if (eventListener != null) {
                eventListener.onAdError(-1, decrypt(14, 34, 1465));
            }
            return;
        }

        // 检查并移除之前的视频布局
        if (layout.getChildCount() > 0) {
            // Old children are removed so that binding the same frame again does not stack
            // layouts.
            layout.removeAllViews();
        }

        this.videoListener = videoListener;

        // Falls back to the layout's context when no context was set earlier.
        if (context == null) {
            context = AdServiceHelper.getContext(layout.getContext());
        }

        buildVideoLayout(layout);
        // The video area starts with the cover and play icon showing until onStart or onResume
        // hides them.
        showCover();

        // 如果在焦点状态，则立即播放视频
        if (isReady()) {
            startPlayback();
        }
    }

    @Override
    public void setInteractionListener(InteractionListener listener) {
        this.eventListener = listener;
    }

    @Override
    public String getDesc() {
        return adInfo.desc;
    }

    @Override
    public List<AdMaterial> getImageFiles() {
        // Built once and cached; later changes to adInfo are not reflected. One creative type
        // contributes only coverFile, and every other type contributes all imageFiles in order.
        if (materials == null) {
            materials = new ArrayList<>();

            if (decrypt(34, 35, 4594).equals(adInfo.creativeType)) {
                if (adInfo.coverFile != null) {
                    materials.add(new MaterialImage(adInfo.coverFile.url, adInfo.coverFile.md5));
                }
            } else {
                if (null != adInfo.imageFiles) {
                    for (int i = 0; i < adInfo.imageFiles.size(); i++) {
                        MaterialFile material = adInfo.imageFiles.get(i);
                        materials.add(new MaterialImage(material.url, material.md5));
                    }
                }

            }
        }

        return materials;
    }

    @Override
    public int getCreativeType() {
        // Maps the creativeType string to codes 1 to 4, and unmatched values fall back to 2;
        // creativeType must be non-null.
        String adType = adInfo.creativeType;
        if (adType.equals(decrypt(39, 40, 6616))) {
            return 1;
        }
        if (adType.equals(decrypt(38, 39, 3896))) {
            return 2;
        }
        if (adType.equals(decrypt(37, 38, 8754))) {
            return 3;
        }
        if (adType.equals(decrypt(36, 37, 826))) {
            return 4;
        }
        if (adType.equals(decrypt(35, 36, 9501))) {
            return 2;
        }
        return 2;
    }

    @Override
    public AdMaterial getEndCard() {
        if (null == endCardMaterial && null != adInfo.endCardFile) {
            endCardMaterial = new MaterialImage(adInfo.endCardFile.url, adInfo.endCardFile.md5);
        }

        return endCardMaterial;
    }

    @Override
    public boolean isAdValid() {
        // Valid up to and including the expireTime millisecond.
        return (SystemClock.elapsedRealtime() <= expireTime);
    }

    @Override
    public String getActionText() {
        // An installed app for the app action type comes first, then any explicit actionText, then
        // a default text per actionType, else an empty string; actionType must be non-null when
        // actionText is empty.
        String appActionType = decrypt(40, 41, 2430);
        if (appActionType.equals(adInfo.actionType) && !TextUtils.isEmpty(adInfo.packageName)
                && PackageUtils.isPackageInstalled(context, adInfo.packageName)) {
            return decrypt(41, 45, 422);
        }

        if (!TextUtils.isEmpty(adInfo.actionText)) {
            return adInfo.actionText;
        }

        String actionType = adInfo.actionType;
        if (actionType.equals(decrypt(46, 47, 2465))) {
            return decrypt(53, 57, 4002);
        }
        if (actionType.equals(appActionType)) {
            return decrypt(49, 53, 9114);
        }
        if (actionType.equals(decrypt(45, 46, 1665))) {
            return decrypt(47, 49, 8087);
        }
        return "";
    }

    @Override
    public void destroy() {
        // Only video ads hold a playback, so nothing is released for other types.
        if (!hasVideoUrl()) {
            return;
        }

        AdViewManager.getInstance().destroyAd(playId, adInfo.videoUrl);
    }
}
