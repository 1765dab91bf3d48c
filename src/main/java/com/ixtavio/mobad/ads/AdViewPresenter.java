/*
 * Wraps one ad data item as a NativeAd: getters expose its fields, bindToView attaches a monitor
 * view to the parent and one click handler to the given views, and bindMediaView stores the
 * container and VideoListener that playVideo later uses. Callbacks from the monitor view set a
 * visible flag and a foreground flag, and only while both are true is the ad reported as exposed
 * (once) or a click accepted. Playback goes through the AdViewManager singleton, keyed by playerId
 * and video URL, and its player callbacks drive progress reports and the VideoListener. Every
 * video call does nothing unless getCreativeType returns 4 and a video URL is present.
 */
package com.ixtavio.mobad.ads;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ads.model.ActionType;
import com.ixtavio.mobad.ads.model.AdDataItem;
import com.ixtavio.mobad.api.nativead.AdListener;
import com.ixtavio.mobad.api.nativead.AdParentView;
import com.ixtavio.mobad.api.nativead.NativeAd;
import com.ixtavio.mobad.api.nativead.VideoListener;
import com.ixtavio.mobad.service.AdServiceHelper;

import java.util.List;

/**
 * Video Presenter
 */
public class AdViewPresenter implements NativeAd {
    /** 广告数据信息 */
    private AdDataItem adInfo;

    //父布局Container
    private FrameLayout container;

    /**
     * Set by bindToView from AdServiceHelper, or by bindMediaView from the container while still
     * null; playVideo does nothing while it is null.
     */
    private Context context;

    //是否在前台
    private boolean isForeground = false;
    //是否对用户可见
    private boolean isVisible = false;
    //是否播放完成
    private boolean isCompleted = false;
    //是否点击过
    private boolean isClicked = false;
    //是否曝光过
    private boolean isExposed = false;

    private EventReporter eventReporter;
    private VideoListener viewListener;

    private String adId;
    private long requestTime;
    /**
     * Stays 0 until playVideo stores the id returned by AdViewManager.showAd; hide, mute and
     * destroy calls pass it together with the video URL.
     */
    private long playerId = 0L;
    private String extra;

    /**
     * Receives onError from bindToView and from rejected clicks, and onClick on the first accepted
     * click; each use checks it for null.
     */
    private AdListener errorListener;

    AdViewPresenter(AdDataItem info, String adId, String extra, long requestTime, EventReporter reporter) {
        this.adInfo = info;
        this.eventReporter = reporter;
        this.adId = adId;
        this.requestTime = requestTime;
        this.extra = extra;
    }

    @Override
    public String getTitle() {
        return adInfo.title;
    }

    @Override
    public void bindToView(Context context, AdParentView adParent, List<View> clickViewList) {
        // Any null argument reports error code -1 and returns before anything is bound, so no
        // click listener or monitor view is installed.
        if (context == null || adParent == null || clickViewList == null) {
            AdListener listener =  this.errorListener;
            if (listener != null) {
                listener.onError(-1, decrypt(0, 14, 8267));
            }
            return;
        }

        // The context from AdServiceHelper replaces the caller's context and is used for the
        // monitor view and for opening pages on click.
        this.context = AdServiceHelper.getContext(context);

        AdMonitorView adContentView = null;

        // 从后往前查找adParent中已有的AdMonitorView
        int countChildren = adParent.getChildCount();
        // Scanning from the last child reuses an AdMonitorView already in the parent, so binding
        // the same parent twice does not add a second monitor.
        for (int i = countChildren - 1; i >= 0; i--) {
            View vAdContentView = adParent.getChildAt(i);
            if (vAdContentView instanceof AdMonitorView) {
                adContentView = (AdMonitorView) vAdContentView;
                break;
            }
        }

        // 如果adParent中找不到监控视图，则新建视图并添加到最底层
        if (adContentView == null) {
            adContentView = new AdMonitorView(this.context);
            adParent.addView(adContentView, 0, 0);
        }

        // This replaces any earlier listener, so a reused monitor view now reports visibility and
        // foreground changes to this presenter.
        adContentView.setListener(visibilityListener);

        View.OnClickListener clickListener = (new View.OnClickListener() {
            private static short[] encodedChars = new short[]{-25234, -25233, -25246, -25235, -25240, -25246,
                    -25238, -25311, -25226, -25240, -25227, -25239, -25311, -25248, -25227, -25227, -25248, -25246,
                    -25239, -25285, -31503, -31491, -31492, -31514, -31497, -31492, -31514, -31566, -31501, -31498,
                    -17508, -17511, -17443, -17515, -17508, -17522, -17443, -17517, -17518, -17527, -17443, -17522,
                    -17515, -17518, -17526, -17453};

            // Builds a string of length paramInt2 - paramInt1 by XORing each short from index
            // paramInt1 onward with paramInt3; for example, (20, 30, k) yields 10 characters.
            private static String decrypt(int paramInt1, int paramInt2, int paramInt3) {
                char[] arrayOfChar = new char[paramInt2 - paramInt1];
                for (int i = 0; i < paramInt2 - paramInt1; i++) {
                    arrayOfChar[i] = ((char)(paramInt3 ^ encodedChars[(paramInt1 + i)]));
                }
                return new String(arrayOfChar);
            }

            @Override
            public void onClick(View v) {
                Logger.debug(decrypt(20, 30, -31598), decrypt(0, 20, -25343) + isReadyToShow());
                // A click while the ad is not both visible and in the foreground reports error
                // 12001 and neither opens nor downloads anything.
                if (!isReadyToShow()) {
                    AdListener listener = errorListener;
                    if (listener != null) {
                        listener.onError(12001, decrypt(30, 46, -17411));
                    }
                    return;
                }

                showAd(context);
                // showAd runs on every accepted click, but the download report and the onClick
                // callback happen only on the first one.
                if (!isClicked) {
                    eventReporter.reportDownloadResult(adId, requestTime, adInfo);
                    isClicked = true;
                    if (errorListener != null) {
                        errorListener.onClick();
                    }
                }
            }
        });

        // All views share this single listener instance, so the first-click state is common to
        // them.
        for (View clickView : clickViewList) {
            if (clickViewList != null) {
                clickView.setOnClickListener(clickListener);
            }
        }
    }

    @Override
    public void bindMediaView(FrameLayout container, VideoListener videoListener) {

        // For non-video ads the container is neither cleared nor stored.
        if (!isVideoPlayable()) {
            return;
        }

        // Existing children are removed so the player is added to an empty container.
        if (container.getChildCount() > 0) {
            container.removeAllViews();
        }

        this.container = container;
        this.viewListener = videoListener;
        if (context == null) {
            context = this.container.getContext();
        }
    }

    /**
     * Pauses any playing video first, then either opens targetUrl for OPEN_PAGE ads or starts a
     * download of targetUrl; for a video with a bound container, dismissing the download dialog
     * resumes playback only if the ad is still ready to show and AdViewManager still treats this
     * URL as current.
     */
    private void showAd(Context context) {
        if (isVideoPlayable()) {
            AdViewManager.getInstance().hideAd(playerId, adInfo.videoUrl);
        }

        if (adInfo.actionType == ActionType.OPEN_PAGE) {
            AdClickHandler.getInstance().handleOpenPage(this.context, adInfo.targetUrl, null);
            return;
        }

        if (isVideoPlayable() && container != null) {
            DownloadManager.getInstance().download(context, null, adInfo.targetUrl, false, new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isReadyToShow() && AdViewManager.getInstance().isCurrent(adInfo.videoUrl)) {
                        playVideo();
                    }
                }
            });
        } else {
            DownloadManager.getInstance().download(context, null, adInfo.targetUrl, false, null);
        }
    }

    @Override
    public void setMute(boolean ifMuted) {
        if (!isVideoPlayable()) {
            return;
        }
        AdViewManager.getInstance().setAdVolume(playerId, adInfo.videoUrl, ifMuted);
    }


    @Override
    public String getDescription() {
        return adInfo.description;
    }

    @Override
    public int getCreativeType() {
        // A materialType equal to the one-character string at index 14 wins with 4; otherwise a
        // non-empty subType decides alone (2, 1 or 3) without consulting materialType; otherwise
        // materialType decides; every unmatched case returns 5.
        if (!TextUtils.isEmpty(adInfo.materialType) && TextUtils.equals(adInfo.materialType, decrypt(14, 15, 4483))) {
            return 4;

        } else if (!TextUtils.isEmpty(adInfo.subType)) {
            String subType = adInfo.subType;
            if (subType.equals(decrypt(16, 17, 5765))) {
                return 2;
            }
            if (subType.equals(decrypt(15, 16, 6852))) {
                return 1;
            }
            if (subType.equals(decrypt(14, 15, 4483))) {
                return 3;
            }
        } else if (!TextUtils.isEmpty(adInfo.materialType)) {
            String materialType = adInfo.materialType;
            if (materialType.equals(decrypt(16, 17, 5765))) {
                return 5;
            }
            if (materialType.equals(decrypt(15, 16, 6852))) {
                return 1;
            }
            if (materialType.equals(decrypt(14, 15, 4483))) {
                return 4;
            }
            if (materialType.equals(decrypt(17, 18, 8533))) {
                return 5;
            }
            if (materialType.equals(decrypt(18, 19, 6843))) {
                return 3;
            }
            if (materialType.equals(decrypt(19, 20, 1109))) {
                return 5;
            }
        }
        return 5;
    }

    @Override
    public List<String> getImageUrls() {
        return adInfo.imageUrls;
    }

    @Override
    public List<String> getIconUrls() {
        return adInfo.iconUrls;
    }

    @Override
    public long getExpireTime() {
        return adInfo.expireTime;
    }

    @Override
    public int getAdType() {
        return adInfo.adType;
    }

    @Override
    public void playVideo() {
        if (!isVideoPlayable() || context == null) {
            return;
        }
        // Each call asks AdViewManager for a player and replaces the stored playerId with the new
        // one.
        playerId = (AdViewManager.getInstance()).showAd(context, adInfo.videoUrl, this.container, this.playerCallback);
    }

    @Override
    public void pauseVideo() {
        if (!isVideoPlayable()) {
            return;
        }
        AdViewManager.getInstance().hideAd(playerId, adInfo.videoUrl);
    }

    @Override
    public void stopVideo() {
        if (!isVideoPlayable()) {
            return;
        }
        AdViewManager.getInstance().destroyAd(playerId, adInfo.videoUrl);
    }

    /**
     * onBackground and onInvisible act only on a true-to-false change, destroying or hiding the
     * player; returning to the foreground or becoming visible does not restart playback here and
     * only attempts the exposure report.
     */
    public AdMonitorView.Listener visibilityListener = new AdMonitorView.Listener() {
        @Override
        public void onBackground() {
            boolean lastStatus = isForeground;
            isForeground = false;
            if (lastStatus && isVideoPlayable()) {
                AdViewManager.getInstance().destroyAd(playerId, adInfo.videoUrl);
            }
        }

        @Override
        public void onForeground() {
            isForeground = true;
            reportExposure();
        }

        @Override
        public void onInvisible() {
            boolean lastStatus = isVisible;
            isVisible = false;
            if (lastStatus && isVideoPlayable()) {
                AdViewManager.getInstance().hideAd(playerId, adInfo.videoUrl);
            }
        }

        @Override
        public void onVisible() {
            isVisible = true;
            reportExposure();
        }
    };

    //记录播放进度状态
    private AdViewManager.AdViewListener playerCallback = new AdViewManager.AdViewListener() {
        // Same XOR scheme as the outer decrypt, over this callback's own table.
        private static short[] encodedChars = new short[]{2261, 639, 611, 622, 630};

        private static String decrypt(int paramInt1, int paramInt2, int paramInt3) {
            char[] arrayOfChar = new char[paramInt2 - paramInt1];
            for (int i = 0; i < paramInt2 - paramInt1; i++) {
                arrayOfChar[i] = ((char)(paramInt3 ^ encodedChars[(paramInt1 + i)]));
            }
            return new String(arrayOfChar);
        }

        // The highest 25% bucket reported since the last onStart; -1 means none yet, so the first
        // progress tick, even at 0%, is reported.
        private long lastBucket = -1;

        @Override
        public void onError(int errorCode, String msg) {
            if (viewListener != null) {
                viewListener.onVideoError(msg);
            }
        }

        @Override
        public void onProgress(long currentPosition, long totalLen) {
            // After completion, or while the length is unknown (zero or negative), progress is
            // ignored.
            if (isCompleted || totalLen <= 0) {
                return;
            }

            Logger.debug(decrypt(1, 5, 527), "" + currentPosition + decrypt(0, 1, 2297) + totalLen);
            // Example: 30000 of 100000 gives 30% and bucket 1, which is reported as 30; a later
            // 40% (bucket 1) is skipped, and 50% (bucket 2) is reported as 50.
            long totalPercent = (currentPosition * 100 / totalLen);
            long currentBuckets = totalPercent / 25;

            if (currentBuckets <= lastBucket) {
                //区间一致不上报
                return;
            }

			lastBucket = currentBuckets;
            eventReporter.reportPlayProgress(adId, requestTime, (int)totalPercent, adInfo);
        }

        @Override
        public void onPrepared() {

        }

        @Override
        public void onStart() {
			// Resetting the bucket on each start lets a replay report its quarters again.
			lastBucket = -1;
            if (viewListener != null) {
                viewListener.onVideoPlay();
            }
        }

        @Override
        public void onComplete() {
            // The 100% report is sent at most once per presenter and blocks later progress, while
            // onVideoComplete is forwarded on every completion.
            if (!isCompleted) {
                isCompleted = true;
                eventReporter.reportPlayProgress(adId, requestTime, 100, adInfo);
            }
            if (viewListener != null) {
                viewListener.onVideoComplete();
            }
        }

        @Override
        public void onResume() {
            if (viewListener != null) {
                viewListener.onVideoPlay();
            }
        }

        @Override
        public void onPause() {
            if (viewListener != null) {
                viewListener.onVideoPause();
            }
        }

        @Override
        public void onBufferingStart() {
        }

        @Override
        public void onBufferingEnd() {

        }
    };

    /**
     * Called from both onForeground and onVisible, so whichever arrives second triggers the single
     * start report.
     */
    private void reportExposure() {
        if (!isExposed && isReadyToShow()) {
            eventReporter.reportStart(adId, requestTime, adInfo);
            isExposed = true;
        }
    }

    // 该广告是否可以视频播放
    private boolean isVideoPlayable() {
        // Gates every video method.
        return getCreativeType() == 4 &&
                !TextUtils.isEmpty(adInfo.videoUrl);
    }

    private boolean isReadyToShow() {
        return this.isVisible && this.isForeground;
    }


    /**
     * Used by the bindToView error message and by getCreativeType, whose one-length ranges each
     * produce a single character.
     */
    private static short[] encodedChars = new short[]{8254, 8229, 8224, 8229, 8228, 8252, 8229, 8299, 8238, 8249
        , 8249, 8228, 8249, 8293, 4528, 6902, 5812, 8547, 6798, 1121};
    private static String decrypt(int paramInt1, int paramInt2, int paramInt3) {
        char[] arrayOfChar = new char[paramInt2 - paramInt1];
        for (int i = 0; i < paramInt2 - paramInt1; i++) {
            arrayOfChar[i] = ((char)(paramInt3 ^ encodedChars[(paramInt1 + i)]));
        }
        return new String(arrayOfChar);
    }

}
