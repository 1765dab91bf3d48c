/*
 * Runs a full-screen splash ad: a countdown, a skip control, optional video playback and click
 * routing, with each outcome reported to an AdCallback. bindAd stores the request, sets the total
 * and remaining time, hooks up an optional VideoPlayer, builds the content view and registers a
 * SplashViewListener on the window-aware container. When the container is attached, onAttached
 * loads the cached video, builds the child views through show, starts CountdownTask on a
 * main-looper handler and reports onShown. Each tick updates the skip control and reports
 * progress. The ad ends when the time runs out, the user skips or clicks, or playback fails; these
 * stop the countdown and player, and all but a click report through notifyResult, which reports
 * only while the container is shown. remainingMillis, failed, resultSent, viewsBuilt and muted are
 * shared between the countdown task, the listener and the player callbacks.
 */
package com.ixtavio.mobad.splash.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.device.audio.AudioUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.resource.drawable.DrawableLoader;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.file.FileCache;
import com.ixtavio.cmn.view.click.PositionClickListener;
import com.ixtavio.mobad.ad.view.AdExtraInfo;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.media.player.VideoPlayer;
import com.ixtavio.mobad.media.player.VideoPlayerListener;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.model.data.MaterialFileData;
import com.ixtavio.mobad.service.AdServiceHelper;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.splash.SplashDataHelper;
import com.ixtavio.mobad.splash.SplashDataHelper.SplashRequest;
import com.ixtavio.mobad.splash.view.info.SplashContentView;
import com.ixtavio.mobad.splash.view.info.SplashEndCardView;
import com.ixtavio.mobad.splash.view.info.SplashImageView;
import com.ixtavio.mobad.splash.view.info.SplashInfoView;
import com.ixtavio.mobad.splash.view.info.SplashInteractiveView;
import com.ixtavio.mobad.splash.view.callback.SplashViewConfig;
import com.ixtavio.mobad.splash.view.widget.CountdownBannerView;
import com.ixtavio.mobad.splash.view.widget.CountdownSkipButton;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.AdResponse;

import java.util.List;

/**
 * Splash ad view: a white, window-aware container holds an optional custom bottom view (id 1) and
 * a white overlay (id 3). The overlay holds the ad content, banner (id 2), skip control, ad label
 * and mute button. bindAd must run first; attaching the container then drives show, the countdown
 * and onShown.
 */
public class SplashAdView implements AdView {
    
    /**
     * Container that passes window attach, detach and window-visibility changes on to a
     * SplashViewConfig, which is how attaching the view starts the ad.
     */
    private static class WindowAwareLayout extends RelativeLayout {
        
        /**
         * Null until bindAd registers the SplashViewListener; every callback checks it before use.
         */
        private SplashViewConfig listener;
        /**
         * Kept so that a listener set after the view is already in a window still gets onAttached
         * once, from setListener.
         */
        private boolean attached = false;
        /**
         * Starts false, so the first report of a visible window always goes through. Later reports
         * go through only when the value changes.
         */
        private volatile boolean visible = false;
        
        public WindowAwareLayout(Context context) {
            super(context);
        }
        
        /**
         * Replays onAttached at once if the view is already attached. bindAd relies on this when
         * it is called after the container has been placed in a window.
         */
        public void setListener(SplashViewConfig listener) {
            this.listener = listener;
            if (attached && this.listener != null) {
                this.listener.onAttached();
            }
        }
        
        /**
         * Forwards only real changes: the test is true when the stored state differs from the new
         * one. Example: stored false, shown true, so it stores true and notifies; a second shown
         * true is then ignored. The callback runs on the ServiceExecutor, not on the calling UI
         * thread.
         */
        protected void dispatchVisibility(final boolean shown) {
            if (visible == !shown) {
                visible = shown;
                if (listener != null) {
                    ServiceExecutor.execute(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again inside the task because the listener is read when the
                            // task runs, not when it was queued.
                            if (listener != null) {
                                listener.onVisibilityChanged(shown);
                            }
                        }
                    });
                }
            }
        }
        
        /**
         * Calls onAttached on the thread that attaches the view, so the views are built
         * synchronously during attach.
         */
        @Override
        protected void onAttachedToWindow() {
            super.onAttachedToWindow();
            attached = true;
            if (listener != null) {
                listener.onAttached();
            }
        }
        
        /**
         * Clears attached so a later setListener does not replay onAttached for a detached view.
         */
        @Override
        protected void onDetachedFromWindow() {
            super.onDetachedFromWindow();
            attached = false;
            if (listener != null) {
                listener.onDetached();
            }
        }
        
        /**
         * Only VISIBLE counts as shown; INVISIBLE and GONE both report false.
         */
        @Override
        protected void onWindowVisibilityChanged(int visibility) {
            super.onWindowVisibilityChanged(visibility);
            dispatchVisibility(visibility == VISIBLE);
        }
    }
    
    /**
     * Ticks once per second on the main handler by reposting itself until remainingMillis reaches
     * START, then ends the ad as a finish.
     */
    class CountdownTask implements Runnable {
        private static short[] ENCODED = {-17694, -17682, -17676, -17681, -17675, -17691, -17682, -17674, -17681, -17732,
                -20772, -20741, -20767, -20752, -20761, -20794, -20763, -20743, -20748, -20762, -20739, -20815, -20780,
                -20751, -20797, -20740, -20752, -20766, -20778, -20761, -20752, -20748, -20767, -20742, -20761};

        /**
         * Builds a string of end - start chars from this class's own table; both bounds must lie
         * inside ENCODED or array access throws.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }
        
        @Override
        public void run() {
            // Example with 3000 ms: the ticks show 3, 2, 1 seconds and report elapsed 0, 1000,
            // 2000. The next run sees 0, reports onVideoProgress(3000, 3000) and ends the ad as a finish.
            // remainingMillis drops only after the report, so elapsed is measured at the start of
            // each second.
            if (remainingMillis > START) {
                Logger.debug(decode(10, 35, -20843), decode(0, 10, -17791) + remainingMillis);
                // Reposted before the update and report, so the next tick stays one second after
                // the start of this one.
                handler.postDelayed(this, 1000L);
                // Integer division shows whole seconds. With 2500 ms the ticks show 2, 1 and 0.
                updateCountdown((int) (remainingMillis / 1000L));
                callback.onVideoProgress(totalMillis - remainingMillis, totalMillis);
                remainingMillis -= 1000L;
            } else {
                callback.onVideoProgress(totalMillis - remainingMillis, totalMillis);
                // Clears any post still queued, so the task stops repeating after the final
                // report.
                handler.removeCallbacks(this);
                // Only a video ad has a running player to stop; other ads go straight to the
                // result.
                if (isVideoAd()) {
                    stopPlayer();
                }
                notifyResult(false);
            }
        }
    }
    
    /**
     * The single SplashViewConfig shared by the container, the content view and the banner. It
     * turns attach, detach, visibility, clicks and mute into countdown, player and callback
     * actions.
     */
    class SplashViewListener implements SplashViewConfig {
        private static short[] ENCODED = {1141, 1106, 1096, 1113, 1102, 1135, 1100, 1104, 1117, 1103, 1108, 1048, 1149, 1112,
                1130, 1109, 1113, 1099, 1151, 1102, 1113, 1117, 1096, 1107, 1102, 981, 982, 970, 967, 981, 974, 1008,
                975, 963, 977, 902, 962, 963, 978, 967, 965, 974, 963, 962, 992, 980, 969, 971, 1009, 975, 968, 962,
                969, 977, 2770, 2805, 2799, 2814, 2793, 2760, 2795, 2807, 2810, 2792, 2803, 2751, 2778, 2815, 2765,
                2802, 2814, 2796, 2776, 2793, 2814, 2810, 2799, 2804, 2793, 1681, 1673, 1675, 1682, 1716, 1675, 1671,
                1685, 1697, 1678, 1675, 1665, 1673, 1671, 1670, 5775, 5770, 5816, 5767, 5771, 5785, 5805, 5762, 5767,
                5773, 5765, 5771, 5770, 5844, 5838, 4768, 4743, 4765, 4748, 4763, 4794, 4761, 4741, 4744, 4762, 4737,
                4813, 4776, 4749, 4799, 4736, 4748, 4766, 4778, 4763, 4748, 4744, 4765, 4742, 4763, 1435, 1432, 1412,
                1417, 1435, 1408, 1470, 1409, 1421, 1439, 1480, 1415, 1414, 1471, 1409, 1414, 1420, 1415, 1439, 1470,
                1409, 1435, 1409, 1418, 1409, 1412, 1409, 1436, 1425, 1451, 1408, 1417, 1414, 1423, 1421, 1420, -1294,
                9327, 9288, 9298, 9283, 9300, 9333, 9302, 9290, 9287, 9301, 9294, 9218, 9319, 9282, 9328, 9295, 9283,
                9297, 9317, 9300, 9283, 9287, 9298, 9289, 9300, 9408, 9447, 9469, 9452, 9467, 9434, 9465, 9445, 9448,
                9466, 9441, 9389, 9416, 9453, 9439, 9440, 9452, 9470, 9418, 9467, 9452, 9448, 9469, 9446, 9467, 153,
                154, 134, 139, 153, 130, 188, 131, 143, 157, 202, 139, 158, 158, 139, 137, 130, 143, 142, 190, 133, 189,
                131, 132, 142, 133, 157, 9392, 9353, 9354, 9363, 9355, 9347, 9397, 9361, 9359, 9362, 9349, 9358, 9391,
                9349, 9353, 9352, 9381, 9354, 9359, 9349, 9357, 9347, 9346, 9436, 9414, 3225, 3262, 3236, 3253, 3234,
                3203, 3232, 3260, 3249, 3235, 3256, 3316, 3217, 3252, 3206, 3257, 3253, 3239, 3219, 3234, 3253, 3249,
                3236, 3263, 3234};

        /**
         * Same XOR rebuild as the outer decode, over this class's own table.
         */
        private static String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int i = 0; i < end - start; i++) {
                chars[i] = (char) (ENCODED[start + i] ^ key);
            }
            return new String(chars);
        }
        
        @Override
        public void onDetached() {
            Logger.debug(decode(0, 25, 1084), decode(25, 54, 934));
            // Only pauses: remainingMillis is kept, so a later reattach resumes from the same time
            // through onAttached.
            stopCountdown();
        }
        
        @Override
        public void onSkipClick(View view, int[] position) {
            // A skip is reported as onSkipClick through notifyResult(true), which only fires while the
            // container is shown.
            Logger.debug(decode(54, 79, 2715), decode(79, 94, 1762));
            // The countdown and the player stop before the result is reported, so no further tick
            // or playback event follows the skip.
            stopCountdown();
            stopPlayer();
            notifyResult(true);
        }
        
        @Override
        public void onAdClick(View clickView, int[] position, ClickType type) {
            Logger.debug(decode(109, 134, 4841), decode(94, 109, 5870) + (clickView != null ? clickView : ""));
            // Clicks that ClickChecker rejects for this ad item and type are ignored, and the
            // countdown keeps running.
            if (ClickChecker.isClickable(request.adResponse.adItem, type)) {
                stopCountdown();
                stopPlayer();
                // A click stops the countdown but does not call notifyResult, so resultSent stays
                // false and the callback learns of the click only through the matching click
                // method.
                dispatchAction(clickView, position, type);
            }
        }
        
        @Override
        public void onVisibilityChanged(boolean visible) {
            // This runs on the ServiceExecutor thread, so the check is posted to the main handler.
            // notifyResult drops results while the container is hidden, so a countdown that ran
            // out or a playback error during that time is reported here when the window becomes
            // visible again.
            Logger.debug(decode(171, 196, 9254), decode(134, 171, 1512) + visible);
            if (visible) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Complete means the time ran out (remaining at or below START) or the
                        // player failed. resultSent stops a result that was already delivered from
                        // being sent twice.
                        boolean completed = remainingMillis <= START || failed;
                        if (completed && !resultSent) {
                            notifyResult(false);
                        }
                    }
                });
            }
        }
        
        @Override
        public void onAttached() {
            // Order: the cached video path is loaded before show builds the views. Then the
            // countdown starts and onShown is reported last. An empty cached path is ignored by
            // loadUrl.
            Logger.debug(decode(196, 221, 9353), decode(221, 248, 234));
            // A reattach after the first build only restarts the countdown; the views are not
            // built again and onShown is not reported again.
            if (viewsBuilt) {
                startCountdown();
                return;
            }
            // Set before building, so a second attach during or after the build takes the early
            // branch above.
            viewsBuilt = true;
            if (isVideoAd()) {
                MaterialFileData videoData = SplashDataHelper.getSplashFile(request);
                if (videoData != null) {
                    // The video plays from the local cached copy of the material URL, not from the
                    // network URL.
                    String localPath = FileCache.getCachedPath(context, videoData.getUrl());
                    loadUrl(localPath);
                }
            }
            show();
            startCountdown();
            callback.onShown();
        }
        
        /**
         * Sends the click to the callback method that matches its type. Any other type is ignored.
         */
        public void dispatchAction(View clickView, int[] position, ClickType type) {
            switch (type) {
                case CONTENT:
                    callback.onContentClick(clickView, position);
                    break;
                case BANNER:
                    callback.onBannerClick(clickView, position);
                    break;
                case BUTTON:
                    callback.onButtonClick(clickView, position);
                    break;
                default:
                    break;
            }
        }
        
        @Override
        public void onMuteClick() {
            // Toggles the shared flag, then pushes the new state to both the player and the icon
            // through applyMute.
            muted = !muted;
            Logger.debug(decode(273, 298, 3280), decode(248, 273, 9446) + muted);
            applyMute(muted);
        }
    }

    // Log tags and messages are kept XOR-encoded; decode(start, end, key) rebuilds ENCODED[start, end) ^ key.
    private static short[] ENCODED = {644, 661, 657, 663, 663, 663, 663, 663, 663, 3386, 3365, 3386, 3366, 3338, 3384, 3386,
            3377, 3360, 3385, 3376, 3338, 3383, 3388, 3375, 3338, 3360, 3388, 3338, 3382, 3384, 3387, 3338, 3363, 3386,
            3385, 3360, 3384, 3376, 3338, 3366, 3362, 3388, 3361, 3382, 3389, 3338, 3386, 3379, 3379, 3338, 3388, 3384,
            3378, 3451, 3365, 3387, 3378, 5811, 5804, 5811, 5807, 5763, 5809, 5811, 5816, 5801, 5808, 5817, 5763, 5822,
            5813, 5798, 5763, 5801, 5813, 5763, 5823, 5809, 5810, 5763, 5802, 5811, 5808, 5801, 5809, 5817, 5763, 5807,
            5803, 5813, 5800, 5823, 5812, 5763, 5811, 5810, 5763, 5813, 5809, 5819, 5874, 5804, 5810, 5819, 6901, 6866,
            6856, 6873, 6862, 6895, 6860, 6864, 6877, 6863, 6868, 6808, 6909, 6872, 6890, 6869, 6873, 6859, 6911, 6862,
            6873, 6877, 6856, 6867, 6862, 3931, 3932, 3913, 3930, 3932, 3848, 3915, 3911, 3933, 3910, 3932, 3916, 3911,
            3935, 3910, 3846, 3846, 3846, 8637, 8602, 8576, 8593, 8582, 8615, 8580, 8600, 8597, 8583, 8604, 8656, 8629,
            8592, 8610, 8605, 8593, 8579, 8631, 8582, 8593, 8597, 8576, 8603, 8582, 6344, 6351, 6356, 6347, 6299, 6360,
            6356, 6350, 6357, 6351, 6367, 6356, 6348, 6357, 6293, 6293, 6293, 7190, 7217, 7211, 7226, 7213, 7180, 7215,
            7219, 7230, 7212, 7223, 7291, 7198, 7227, 7177, 7222, 7226, 7208, 7196, 7213, 7226, 7230, 7211, 7216, 7213,
            1977, 1966, 1959, 1966, 1962, 1976, 1966, 1949, 1954, 1967, 1966, 1956, 1947, 1959, 1962, 1970, 1966, 1977,
            5968, 6007, 5997, 6012, 5995, 5962, 5993, 6005, 6008, 5994, 6001, 5949, 5976, 6013, 5967, 6000, 6012, 5998,
            5978, 5995, 6012, 6008, 5997, 6006, 5995, 5784, 5780, 5761, 5776, 5767, 5788, 5780, 5785, 5848, 5835, 5765,
            5786, 5767, 5761, 5810, 5767, 5780, 5765, 5789, 5788, 5782, 5816, 5788, 5773, 8529, 8541, 8520, 8537, 8526,
            8533, 8541, 8528, 8465, 8450, 8528, 8541, 8530, 8536, 8571, 8526, 8541, 8524, 8532, 8533, 8543, 8561, 8533,
            8516, 6060, 6048, 6069, 6052, 6067, 6056, 6048, 6061, 6124, 6143, 6056, 6060, 6048, 6054, 6052, 8004, 8008,
            8029, 8012, 8027, 8000, 8008, 8005, 7940, 7959, 8031, 8000, 8013, 8012, 8006, 3806, 3729, 3728, 3730, 3719,
            3806, 3725, 3723, 3726, 3726, 3729, 3724, 3722, 3725, 3806, 3726, 3730, 3743, 3719, 3806, 3741, 3743, 3741,
            3734, 3739, 3806, 3731, 3729, 3738, 3739, 7203, 7215, 7226, 7211, 7228, 7207, 7215, 7202, 7267, 7280, 7227,
            7200, 7205, 7200, 7201, 7225, 6632, 6607, 6613, 6596, 6611, 6642, 6609, 6605, 6592, 6610, 6601, 6533, 6624,
            6597, 6647, 6600, 6596, 6614, 6626, 6611, 6596, 6592, 6613, 6606, 6611, 2111, 2080, 2093, 2092, 2086, 2153,
            2105, 2085, 2088, 2096, 2092, 2107, 2153, 2106, 2109, 2088, 2107, 2109, 2153, 8235, 8236, 8249, 8234, 8236,
            8206, 8241, 8252, 8253, 8247, 8200, 8244, 8249, 8225, 8253, 8234, 917, 946, 936, 953, 942, 911, 940, 944,
            957, 943, 948, 1016, 925, 952, 906, 949, 953, 939, 927, 942, 953, 957, 936, 947, 942, 6896, 6886, 6903,
            6869, 6890, 6887, 6886, 6892, 6869, 6892, 6895, 6902, 6894, 6886, 827, 796, 774, 791, 768, 801, 770, 798,
            787, 769, 794, 854, 819, 790, 804, 795, 791, 773, 817, 768, 791, 787, 774, 797, 768, 5543, 5550, 5537, 5547,
            5539, 5546, 5518, 5547, 5516, 5539, 5536, 5564, 5546, 5547, 3045, 3010, 3032, 3017, 3038, 3071, 3036, 3008,
            3021, 3039, 3012, 2952, 3053, 3016, 3066, 3013, 3017, 3035, 3055, 3038, 3017, 3021, 3032, 3011, 3038, 8357,
            8379, 8374, 8373, 8375, 8358, 8447, 8428, 8368, 8381, 8358, 8358, 8381, 8383, 8339, 8352, 8375, 8371, 8810,
            8781, 8791, 8774, 8785, 8816, 8787, 8783, 8770, 8784, 8779, 8711, 8802, 8775, 8821, 8778, 8774, 8788, 8800,
            8785, 8774, 8770, 8791, 8780, 8785, 9291, 9301, 9304, 9307, 9305, 9288, 9233, 9218, 9290, 9299, 9296, 9289,
            9297, 9305, 9333, 9311, 9299, 9298, 5350, 5313, 5339, 5322, 5341, 5372, 5343, 5315, 5326, 5340, 5319, 5259,
            5358, 5323, 5369, 5318, 5322, 5336, 5356, 5341, 5322, 5326, 5339, 5312, 5341, 1215, 1185, 1196, 1199, 1197,
            1212, 1253, 1270, 1211, 1187, 1185, 1208, 1182, 1185, 1197, 1215, 3599, 3624, 3634, 3619, 3636, 3605, 3638,
            3626, 3623, 3637, 3630, 3682, 3591, 3618, 3600, 3631, 3619, 3633, 3589, 3636, 3619, 3623, 3634, 3625, 3636,
            7460, 7482, 7479, 7476, 7478, 7463, 7550, 7533, 7487, 7484, 7476, 7484, 7450, 7472, 7484, 7485, 7097, 7080,
            7103, 7099, 7086, 7103, 7062, 7093, 7101, 7093, 7059, 7097, 7093, 7092, 7162, 7100, 7099, 7091, 7094, 7103,
            7102, 2724, 2740, 2755, 2742, 2738, 2742, 2738, 2742, 2738, 4776, 4751, 4757, 4740, 4755, 4786, 4753, 4749,
            4736, 4754, 4745, 4805, 4768, 4741, 4791, 4744, 4740, 4758, 4770, 4755, 4740, 4736, 4757, 4750, 4755, 6225,
            6223, 6210, 6209, 6211, 6226, 6155, 6168, 6212, 6217, 6226, 6226, 6217, 6219, 6245, 6217, 6216, 6224, 6211,
            6228, 6226, 6244, 6215, 6228, 2409, 2412, 2424, 2429, 2408, 2425, 2364, 2431, 2419, 2409, 2418, 2408, 2424,
            2419, 2411, 2418, 2364, 2430, 2409, 2408, 2408, 2419, 2418, 2364, 2408, 2425, 2404, 2408, 2352, 2364, 2431,
            2419, 2409, 2418, 2408, 2424, 2419, 2411, 2418, 2342, 4988, 4955, 4929, 4944, 4935, 4966, 4933, 4953, 4948,
            4934, 4957, 4881, 4980, 4945, 4963, 4956, 4944, 4930, 4982, 4935, 4944, 4948, 4929, 4954, 4935, 6013, 5978,
            5952, 5969, 5958, 5991, 5956, 5976, 5973, 5959, 5980, 5904, 6005, 5968, 5986, 5981, 5969, 5955, 6007, 5958,
            5969, 5973, 5952, 5979, 5958, 2602, 2619, 2604, 2600, 2621, 2604, 2586, 2617, 2597, 2600, 2618, 2593, 5425,
            5389, 5376, 5445, 5398, 5397, 5385, 5380, 5398, 5389, 5445, 5388, 5398, 5445, 5398, 5389, 5386, 5394, 5388,
            5387, 5378, 5449, 5382, 5380, 5387, 5381, 5393, 5445, 5382, 5399, 5376, 5380, 5393, 5376, 5445, 5398, 5397,
            5385, 5380, 5398, 5389, 5445, 5380, 5378, 5380, 5388, 5387, 7633, 7616, 7639, 7635, 7622, 7639, 7570, 7617,
            7618, 7646, 7635, 7617, 7642, 7570, 7636, 7635, 7643, 7646, 7639, 7638, 7582, 7617, 7618, 7646, 7635, 7617,
            7642, 7652, 7645, 7570, 7670, 7635, 7622, 7635, 7570, 7643, 7617, 7570, 7644, 7623, 7646, 7646, 7571};

    /**
     * Countdown threshold in milliseconds: ticks continue while remainingMillis is above it, and
     * expireTime must be above it to be used as the duration.
     */
    private static final long START = 0;
    
    /**
     * Used when the request's expireTime is zero or negative.
     */
    private static final long DEFAULT_DURATION = 3000L;
    
    private static final int STYLE = 0;
    
    /**
     * Resolved through AdServiceHelper.getContext, and used for every view and drawable this class
     * creates.
     */
    private final Context context;
    /**
     * Oval background shared by the mute button.
     */
    private final GradientDrawable roundBackground;
    private final Drawable soundOnIcon;
    private final Drawable soundOffIcon;
    /**
     * Bound to the main looper, so the countdown ticks and the visibility re-check run on the UI
     * thread that owns the views.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * The SplashViewListener created by bindAd. Null before that, so clicks on the mute and skip
     * controls do nothing until then.
     */
    private SplashViewConfig eventListener;
    private AdCallback callback;
    private WindowAwareLayout container;
    private RelativeLayout overlayLayout;
    private CountdownBannerView bannerView;
    /**
     * The skip control, from the ad extras or a CountdownSkipButton. It is added to the container,
     * not the overlay.
     */
    private View mainView;
    /**
     * Its runtime type decides isVideoAd, so it must be assigned before show and before any player
     * callback checks it.
     */
    private SplashContentView adContent;
    private TextView titleView;
    private ImageView muteButton;
    private VideoPlayer videoPlayer;
    private SplashRequest request;
    /**
     * Created once and reused so that removeCallbacks matches the same Runnable that was posted.
     */
    private Runnable countdownTask;
    /**
     * Fixed at bindAd; it is the denominator of every progress report.
     */
    private long totalMillis;
    /**
     * Starts equal to totalMillis and drops by 1000 after each tick's report.
     */
    private long remainingMillis;
    /**
     * Set by a player error. The visibility re-check reads it so that a failure dropped while
     * hidden is reported later.
     */
    private boolean failed = false;
    private boolean muted = false;
    /**
     * Set only when notifyResult actually reaches the callback.
     */
    private boolean resultSent = false;
    /**
     * Makes sure show builds the views once per instance, however often the container is attached.
     */
    private boolean viewsBuilt = false;
    /**
     * Receives the remaining seconds on each tick. It is whichever skip control initSkipView
     * chose.
     */
    private AdExtraInfo skipController;
    /**
     * Written by initTitleView and read by createTitleParams, so the label view must be created
     * before its layout params.
     */
    private boolean hasIcon;
    private int style = STYLE;

    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }
    
    /**
     * Only the container and the overlay are built here, so getView is non-null before bindAd; the
     * ad's child views wait for the first attach.
     */
    public SplashAdView(Context context) {
        this.context = AdServiceHelper.getContext(context);
        roundBackground = new GradientDrawable();
        roundBackground.setShape(GradientDrawable.OVAL);
        roundBackground.setColor(Color.parseColor(decode(0, 9, 679)));
        // Both mute icons are loaded once here and swapped by updateMuteIcon.
        soundOnIcon = DrawableLoader.getDrawable(context, decode(9, 57, 3413));
        soundOffIcon = DrawableLoader.getDrawable(context, decode(57, 104, 5852));
        initContainer();
        initOverlay();
    }
    
    /**
     * Posts rather than runs, so the first tick, which shows the full time and reports zero
     * elapsed, runs on the next pass of the main loop.
     */
    private void startCountdown() {
        Logger.debug(decode(104, 129, 6844), decode(129, 147, 3880));
        if (countdownTask == null) {
            countdownTask = new CountdownTask();
        }
        handler.post(countdownTask);
    }
    
    /**
     * Removes only pending runs; remainingMillis is left as it is.
     */
    private void stopCountdown() {
        if (countdownTask != null) {
            Logger.debug(decode(147, 172, 8692), decode(172, 189, 6331));
            handler.removeCallbacks(countdownTask);
        }
    }
    
    /**
     * Copies the player into a final local, so the queued task stops the instance set at call
     * time. The stop runs on the ExecutorHolder primary executor. A failure while submitting is
     * logged, not thrown.
     */
    private void stopPlayer() {
        try {
            final VideoPlayer player = videoPlayer;
            if (player == null) {
                return;
            }
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                private static short[] ENCODED = {-18699, -18734, -18744, -18727, -18738, -18705, -18740, -18736, -18723,
                        -18737, -18732, -18792, -18691, -18728, -18710, -18731, -18727, -18741, -18689, -18738, -18727,
                        -18723, -18744, -18733, -18738, -25747, -25742, -25729, -25730, -25740, -25797, -25749, -25737,
                        -25734, -25758, -25730, -25751, -25797, -25751, -25730, -25737, -25730, -25734, -25752, -25730};

                // Same XOR rebuild as the outer decode, over this runnable's own table.
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (ENCODED[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void run() {
                    if (player != null) {
                        Logger.debug(decode(0, 25, -18756), decode(25, 45, -25829));
                        player.stop();
                    }
                }
            });
        } catch (Exception e) {
            Logger.warn(decode(189, 214, 7263), decode(214, 232, 1995), e);
        }
    }
    
    /**
     * Returns null when the request is not ready. The three type checks run in order and each
     * match overwrites contentView, so a type that matches more than one keeps the last (image
     * over video over interactive).
     */
    private SplashContentView createContentView(SplashRequest request, View videoView) {
        if (!SplashDataHelper.isReady(request)) {
            return null;
        }
        SplashContentView contentView = null;
        int type = request.materialType;
        String TAG = decode(232, 257, 5913);
        
        if (SplashDataHelper.isInteractiveType(type)) {
            MaterialData imageMat = request.adResponse.material;
            // Cached interactive requests get the info view with the app label; fresh ones get the
            // image view without it.
            if (request.fromCache) {
                Logger.debug(TAG, decode(257, 281, 5877));
                contentView = new SplashInfoView(context, imageMat.getTitle(), imageMat.getDesc(), 
                        SplashDataHelper.getAppLabel(context, request), 
                        SplashDataHelper.getSecondMaterial(request));
            } else {
                Logger.debug(TAG, decode(281, 305, 8508));
                contentView = new SplashImageView(context, imageMat.getTitle(), imageMat.getDesc(), 
                        SplashDataHelper.getSecondMaterial(request));
            }
        }
        
        if (SplashDataHelper.isVideoType(type)) {
            Logger.debug(TAG, decode(305, 320, 6081));
            contentView = new SplashEndCardView(context, SplashDataHelper.getFirstMaterial(request));
        }
        
        if (SplashDataHelper.isImageType(type)) {
            Logger.debug(TAG, decode(320, 335, 7977));
            // Only interactive type 1 wraps the player's view. Any other value leaves whatever an
            // earlier branch built, which is null if no branch matched.
            if (request.adResponse.adItem.getInteractiveType() == 1) {
                contentView = new SplashInteractiveView(context, videoView);
            } else {
                Logger.warn(TAG, decode(335, 365, 3838));
            }
        }
        
        if (contentView == null) {
            Logger.debug(TAG, decode(365, 381, 7246));
        }
        return contentView;
    }
    
    /**
     * Makes the player view focusable in touch mode and focused so it receives volume key events.
     */
    private void bindKeyListener(View videoView) {
        if (videoView != null) {
            videoView.setFocusableInTouchMode(true);
            videoView.requestFocus();
            videoView.setOnKeyListener(new View.OnKeyListener() {
                private static short[] ENCODED = {17317, 17282, 17304, 17289, 17310, 17343, 17308, 17280, 17293, 17311, 17284,
                        17352, 17325, 17288, 17338, 17285, 17289, 17307, 17327, 17310, 17289, 17293, 17304, 17283,
                        17310, 17975, 17982, 17969, 17979, 17971, 17978, 17940, 17978, 17958, 17946, 17961, 17978,
                        17969, 17963, 18047, 17980, 17962, 17965, 17965, 17978, 17969, 17963, 17929, 17968, 17971,
                        17962, 17970, 17978, 18021, 18047, 23931, 23922, 23933, 23927, 23935, 23926, 23896, 23926,
                        23914, 23894, 23909, 23926, 23933, 23911};

                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (ENCODED[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    String TAG = decode(0, 25, 17388);
                    try {
                        boolean down = (event.getAction() == KeyEvent.ACTION_DOWN);
                        int code = event.getKeyCode();
                        // Only key-down of the volume keys is handled; key-up and all other keys
                        // pass through untouched.
                        if ((code == KeyEvent.KEYCODE_VOLUME_UP || code == KeyEvent.KEYCODE_VOLUME_DOWN) && down) {
                            boolean volumeDown = (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN);
                            int volume = AudioUtils.getCurrentVolume(context);
                            Logger.verbose(TAG, decode(25, 55, 18015) + volume);
                            boolean soundOn = true;
                            // soundOn is false only when volume down is pressed at a current
                            // volume of 1 or less. At volume 1 it gives false; at 4 it stays true.
                            if (volumeDown && volume <= 1) {
                                soundOn = false;
                            }
                            muted = soundOn;
                            applyMute(soundOn);
                        }
                    } catch (Exception e) {
                        Logger.warn(TAG, decode(55, 69, 23827), e);
                    }
                    // Always false, so the key event continues to the system's own volume
                    // handling.
                    return false;
                }
            });
        }
    }
    
    /**
     * Adds a child to the outer container through SplashViewUtils.addViewSafely.
     */
    private void addToContainer(View child, RelativeLayout.LayoutParams params) {
        SplashViewUtils.addViewSafely(container, child, params);
    }
    
    /**
     * Every skip-control click, from the ad extras' click views or the built-in button, goes to
     * onSkipClick.
     */
    private void dispatchClick(View clickView, int[] position) {
        if (eventListener != null) {
            eventListener.onSkipClick(clickView, position);
        }
    }
    
    /**
     * Does nothing without a player or with a null or empty path; a failure in setDataSource or
     * start is logged and playback does not begin.
     */
    private void loadUrl(String url) {
        String TAG = decode(381, 406, 6561);
        try {
            if (videoPlayer != null && !TextUtils.isEmpty(url)) {
                Logger.debug(TAG, decode(406, 425, 2121) + url);
                videoPlayer.setDataSource(url);
                videoPlayer.start();
            }
        } catch (Exception e) {
            Logger.warn(TAG, decode(425, 441, 8280), e);
        }
    }
    
    /**
     * Adds a child to the overlay, which holds the content, banner, label and mute button.
     */
    private void addToOverlay(View child, RelativeLayout.LayoutParams params) {
        SplashViewUtils.addViewSafely(overlayLayout, child, params);
    }
    
    /**
     * The player is updated first and the icon second.
     */
    private void applyMute(boolean mute) {
        setPlayerVolume(mute);
        updateMuteIcon(mute);
    }
    
    private void setPlayerVolume(boolean mute) {
        // A player exception is logged and swallowed, so applyMute still updates the icon.
        try {
            if (videoPlayer != null) {
                videoPlayer.setVolume(mute ? 1.0f : 0.0f);
            }
        } catch (Exception e) {
            Logger.warn(decode(441, 466, 988), decode(466, 480, 6787), e);
        }
    }
    
    /**
     * Reports only while the container is shown; results raised while hidden or detached are
     * dropped. true gives onSkipClick(null, null); false gives onVideoComplete with expireTime for both
     * arguments.
     */
    private void notifyResult(boolean dispatchAction) {
        if (isContainerShown()) {
            Logger.debug(decode(480, 505, 882), decode(505, 519, 5583));
            // Returns before setting resultSent, so with no callback yet the visibility re-check
            // can still report later.
            if (callback == null) {
                return;
            }
            resultSent = true;
            if (dispatchAction) {
                callback.onSkipClick(null, null);
            } else {
                callback.onVideoComplete(request.expireTime, request.expireTime);
            }
        }
    }
    
    /**
     * View.isShown is true only when the container and all its ancestors are visible and it is in
     * a window, so a detached or hidden container reports false.
     */
    private boolean isContainerShown() {
        View v = getView();
        return v != null && v.isShown();
    }
    
    /**
     * Reveals the controls created INVISIBLE. Non-video ads call it from show; video ads wait for
     * the player's onStart.
     */
    private void showViews() {
        if (muteButton != null) {
            muteButton.setVisibility(View.VISIBLE);
        }
        if (titleView != null) {
            titleView.setVisibility(View.VISIBLE);
        }
        if (mainView != null) {
            mainView.setVisibility(View.VISIBLE);
        }
        if (bannerView != null) {
            bannerView.show();
        }
    }
    
    /**
     * Full-size white root; getView returns it.
     */
    private void initContainer() {
        container = new WindowAwareLayout(context);
        container.setBackgroundColor(Color.WHITE);
        container.setLayoutParams(createFullParams());
    }
    
    private void initOverlay() {
        overlayLayout = new RelativeLayout(context);
        overlayLayout.setBackgroundColor(Color.WHITE);
        // Dark-mode forcing is turned off on Android Q and above so the overlay stays white.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            overlayLayout.setForceDarkAllowed(false);
        }
        // Id 3 identifies the overlay within the container.
        overlayLayout.setId(3);
    }
    
    private void initViews() {
        // The banner is built first because the skip, label and mute layout params read its height
        // through getBannerHeight.
        initBanner();
        initSkipView();
        initTitleView();
        initMuteButton();
    }
    
    /**
     * Adds the host's custom view as the bottom strip (id 1) only for a cached, non-fallback
     * request with an adConfig, and only if that view has no parent yet.
     */
    private void attachCustomView() {
        if (!SplashDataHelper.isReady(request)) {
            return;
        }
        if (request.fromCache && !request.isFallback && request.adConfig != null) {
            View custom = request.adConfig.getView();
            if (custom != null && custom.getParent() == null) {
                Logger.debug(decode(519, 544, 2988), decode(544, 562, 8402));
                // The overlay is laid out ABOVE id 1, so this id is what keeps the ad clear of the
                // custom strip.
                custom.setId(1);
                addToContainer(custom, createBottomParams());
            }
        }
    }
    
    /**
     * Built only for video ads; it starts INVISIBLE with the sound-on icon and sends clicks to
     * onMuteClick.
     */
    private void initMuteButton() {
        if (!isVideoAd()) {
            return;
        }
        Logger.debug(decode(562, 587, 8739), decode(587, 605, 9276));
        muteButton = new ImageView(context);
        muteButton.setScaleType(ImageView.ScaleType.FIT_XY);
        muteButton.setBackground(roundBackground);
        int padding = DisplayUtils.dpToPx(context, 6.0f);
        int pV = DisplayUtils.dpToPx(context, 7.0f);
        muteButton.setPadding(padding, pV, padding, pV);
        muteButton.setImageDrawable(soundOnIcon);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (eventListener != null) {
                    eventListener.onMuteClick();
                }
            }
        });
        muteButton.setVisibility(View.INVISIBLE);
        addToOverlay(muteButton, createMuteButtonParams());
    }
    
    /**
     * A valid ad supplies its own skip view and click views from adExtras; otherwise a
     * CountdownSkipButton is built. Both routes send clicks to dispatchClick and become the
     * countdown target.
     */
    private void initSkipView() {
        if (!SplashDataHelper.isReady(request)) {
            return;
        }
        Logger.debug(decode(605, 630, 5295), decode(630, 646, 1224));
        View skipContainer;
        if (SplashDataHelper.hasValidAd(request)) {
            skipController = request.adExtras;
            List<View> clickViews = request.adExtras.getClickViews();
            if (clickViews != null && !clickViews.isEmpty()) {
                for (View clickView : clickViews) {
                    clickView.setOnClickListener(new PositionClickListener() {
                        @Override
                        public void onViewClick(View v, int[] position) {
                            SplashAdView.this.dispatchClick(v, position);
                        }
                    });
                }
            }
            skipContainer = request.adExtras.getView();
        } else {
            CountdownSkipButton skip = new CountdownSkipButton(context);
            skipContainer = skip;
            boolean portrait = request.adResponse.adItem.isWideSkipButton();
            // A wide skip button uses style 1; otherwise style 0.
            skip.setStyle(portrait ? 1 : 0);
            skip.setOnClickListener(new PositionClickListener() {
                @Override
                public void onViewClick(View v, int[] position) {
                    SplashAdView.this.dispatchClick(v, position);
                }
            });
            skipController = skip;
        }
        mainView = skipContainer;
        mainView.setVisibility(View.INVISIBLE);
        // The skip control is added to the container, not the overlay, and placed by
        // createMuteParams.
        addToContainer(mainView, createMuteParams());
    }
    
    /**
     * Builds the ad label only when the ad item says it has one. With an icon the icon becomes the
     * background; otherwise a rounded solid background shows the label text.
     */
    private void initTitleView() {
        if (!SplashDataHelper.isReady(request)) {
            return;
        }
        AdItemData adItem = request.adResponse.adItem;
        if (adItem == null || !adItem.hasAdLabel()) {
            return;
        }
        String TAG = decode(646, 671, 3654);
        Logger.debug(TAG, decode(671, 687, 7507));
        titleView = createTextView();
        if (titleView == null) {
            Logger.warn(TAG, decode(687, 708, 7130));
            return;
        }
        Drawable image = null;
        if (adItem.getAdLabelIcon() != null) {
            image = ClickChecker.loadDrawable(context, adItem.getAdLabelIcon().getUrl());
        }
        // Must be set before createTitleParams is called a few lines below, which sizes the label
        // by it.
        hasIcon = (image != null);
        if (hasIcon) {
            ClickChecker.setBackground(titleView, image);
        } else {
            GradientDrawable bg = new GradientDrawable();
            bg.setColor(Color.parseColor(decode(708, 717, 2695)));
            bg.setCornerRadius(5.0f);
            ClickChecker.setBackground(titleView, bg);
            if (!TextUtils.isEmpty(adItem.getAdLabelText())) {
                titleView.setText(adItem.getAdLabelText());
            }
        }
        titleView.setVisibility(View.INVISIBLE);
        addToOverlay(titleView, createTitleParams());
    }
    
    /**
     * Returns null without a context. Otherwise it builds a single-line white 8dip label that is
     * cut with an ellipsis past 6 ems.
     */
    private TextView createTextView() {
        if (context == null) {
            return null;
        }
        TextView tv = new TextView(context);
        tv.setPadding(DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f), 
                DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f));
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 8.0f);
        tv.setGravity(Gravity.CENTER);
        tv.setMaxEms(6);
        tv.setEllipsize(TextUtils.TruncateAt.END);
        tv.setSingleLine();
        return tv;
    }
    
    /**
     * Built only for a ready request that canInteract. Cached requests show the material
     * description; fresh ones show app info when there are several images, or else an empty
     * description.
     */
    private void initBanner() {
        if (!SplashDataHelper.isReady(request)) {
            return;
        }
        if (!SplashDataHelper.canInteract(request)) {
            return;
        }
        Logger.debug(decode(717, 742, 4833), decode(742, 766, 6182));
        bannerView = new CountdownBannerView(context);
        // Id 2 is the anchor that the fresh-request label layout places itself ABOVE.
        bannerView.setId(2);
        // Banner clicks reach onAdClick as BANNER through the shared listener.
        SplashViewUtils.setupClickListener(bannerView, ClickType.BANNER, eventListener);
        MaterialData image = request.adResponse.material;
        if (request.fromCache) {
            String desc = (image != null) ? image.getDesc() : "";
            boolean hasRipple = (image != null) && image.hasRipple();
            bannerView.setDescription(desc, hasRipple);
        } else {
            boolean multipleImg = image.hasMultipleImages();
            if (multipleImg) {
                String appName = SplashDataHelper.getAppLabel(context, request);
                bannerView.setAppInfo(appName, request.title, request.subtitle, false);
            } else {
                bannerView.setDescription("", false);
            }
        }
        bannerView.setVisibility(View.INVISIBLE);
        addToOverlay(bannerView, createBannerParams());
    }
    
    /**
     * Size of the skip control: wrap-content for the ad's own view, or else 64x27 dp when wide and
     * 30x30 dp otherwise.
     */
    private RelativeLayout.LayoutParams createSkipParams() {
        RelativeLayout.LayoutParams lp;
        if (SplashDataHelper.hasValidAd(request)) {
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT);
        } else {
            boolean portrait = request.adResponse.adItem.isWideSkipButton();
            int w = DisplayUtils.dpToPx(context, portrait ? 64.0f : 30.0f);
            int h = DisplayUtils.dpToPx(context, portrait ? 27.0f : 30.0f);
            lp = new RelativeLayout.LayoutParams(w, h);
        }
        return lp;
    }
    
    /**
     * Full width at the bottom, with the height given by SplashViewUtils.getScaledHeight.
     */
    private RelativeLayout.LayoutParams createBottomParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                SplashViewUtils.getScaledHeight(context));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return lp;
    }
    
    /**
     * Places the skip control, starting from createSkipParams. Only cached requests read the skip
     * position. Position 1 sits above the banner; example: banner height plus 22 dp, plus the
     * scaled bottom height when not fallback. Position 2 sits 70% of the scaled height from the
     * bottom. Any other value goes to the top. It is always 16 dp from the right.
     */
    private RelativeLayout.LayoutParams createMuteParams() {
        RelativeLayout.LayoutParams lp = createSkipParams();
        if (lp != null) {
            int type = 0;
            if (request.fromCache) {
                type = getPosition();
            }
            switch (type) {
                case 1:
                    lp.bottomMargin = getBannerHeight() + DisplayUtils.dpToPx(context, 22.0f);
                    if (!request.isFallback) {
                        lp.bottomMargin += SplashViewUtils.getScaledHeight(context);
                    }
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    break;
                case 2:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    lp.bottomMargin = (int) (SplashViewUtils.getScaledHeight(context) * 0.7f);
                    break;
                case 0:
                default:
                    lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                    lp.topMargin = DisplayUtils.dpToPx(context, SplashViewUtils.getDisplayScale(context));
                    break;
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            lp.rightMargin = DisplayUtils.dpToPx(context, 16.0f);
        }
        return lp;
    }
    
    private RelativeLayout.LayoutParams createTitleParams() {
        RelativeLayout.LayoutParams lp;
        // An icon label has a fixed 26x12 dp size; a text label wraps its content.
        if (hasIcon) {
            lp = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 26.0f), DisplayUtils.dpToPx(context, 12.0f));
        } else {
            lp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        }
        // Fresh requests put the label 17 dp above the banner, 27 dp from the left. Cached
        // fallback requests put it at the top; other cached requests put it at the bottom, the
        // banner height plus 22 dp up.
        if (!request.fromCache) {
            lp.leftMargin = DisplayUtils.dpToPx(context, 27.0f);
            lp.bottomMargin = DisplayUtils.dpToPx(context, 17.0f);
            lp.addRule(RelativeLayout.ABOVE, 2);
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            if (request.isFallback) {
                lp.leftMargin = DisplayUtils.dpToPx(context, 16.0f);
                lp.topMargin = DisplayUtils.dpToPx(context, SplashViewUtils.getDisplayScale(context));
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                lp.leftMargin = DisplayUtils.dpToPx(context, 16.0f);
                lp.bottomMargin = getBannerHeight() + DisplayUtils.dpToPx(context, 22.0f);
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            }
            lp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        }
        return lp;
    }
    
    /**
     * Full-width 60 dp strip at the bottom of the overlay; getBannerHeight reads this height in
     * pixels.
     */
    private RelativeLayout.LayoutParams createBannerParams() {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(context, 60.0f));
        lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        return lp;
    }
    
    private RelativeLayout.LayoutParams createMuteButtonParams() {
        int size = DisplayUtils.dpToPx(context, 30.0f);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(size, size);
        // Placed vertically opposite the skip control. Positions 1 and 2 put the skip control at
        // the bottom, so this goes to the top. Otherwise it sits above the banner by 13 dp. As
        // for the skip control, only cached requests read the position.
        int type = request.fromCache ? getPosition() : 0;
        switch (type) {
            case 1:
            case 2:
                lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                lp.topMargin = DisplayUtils.dpToPx(context, SplashViewUtils.getDisplayScale(context));
                break;
            default:
                lp.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                lp.bottomMargin = getBannerHeight() + DisplayUtils.dpToPx(context, 13.0f);
                break;
        }
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.rightMargin = DisplayUtils.dpToPx(context, 13.0f);
        return lp;
    }
    
    /**
     * Fallback requests always use position 0, whatever the ad item says.
     */
    private int getPosition() {
        int basic = request.adResponse.adItem.getSkipPosition();
        if (request.isFallback) {
            basic = 0;
        }
        return basic;
    }
    
    /**
     * Pixel height from the banner's layout params, or 0 when no banner was built, so bottom
     * margins then hold only their dp offsets.
     */
    private int getBannerHeight() {
        if (bannerView != null && bannerView.getLayoutParams() != null) {
            return bannerView.getLayoutParams().height;
        }
        return 0;
    }
    
    /**
     * False until bindAd assigns adContent. Only a SplashInteractiveView counts.
     */
    private boolean isVideoAd() {
        return adContent instanceof SplashInteractiveView;
    }
    
    private RelativeLayout.LayoutParams createFullParams() {
        return new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }
    
    /**
     * Pushes the whole seconds to the current skip control; does nothing if none was built.
     */
    public void updateCountdown(int seconds) {
        Logger.debug(decode(806, 831, 4917), decode(766, 806, 2332) + seconds);
        if (skipController != null) {
            skipController.setCountdown(seconds);
        }
    }
    
    @Override
    public void setListener(AdCallback callback) {
        this.callback = callback;
    }
    
    @Override
    public void onMaterialLoaded(AdResponse response) {
    }
    
    /**
     * Prepares the view for a request. It refuses to rebind while the container is shown, and
     * refuses a null request. It must run before the container is attached for the ad to be built.
     */
    public void bindAd(SplashRequest data, VideoPlayer appVideoPlayer) {
        this.request = data;
        String TAG = decode(831, 856, 5940);
        Logger.debug(TAG, decode(856, 868, 2633));
        if (isContainerShown()) {
            Logger.warn(TAG, decode(868, 915, 5477));
            return;
        }
        if (data == null) {
            Logger.warn(TAG, decode(915, 958, 7602));
            return;
        }
        long duration = data.expireTime;
        // Example: expireTime 5000 gives 5000 ms; 0 or a negative value gives 3000 ms.
        remainingMillis = (duration > START) ? duration : DEFAULT_DURATION;
        totalMillis = remainingMillis;
        View videoView = null;
        if (appVideoPlayer != null) {
            videoPlayer = appVideoPlayer;
            appVideoPlayer.setListener(new VideoPlayerListener() {
                private static short[] ENCODED = {480, 508, 497, 489, 432, 486, 505, 500, 501, 511, 432, 501, 482, 482, 511,
                        482, 444, 501, 482, 482, 467, 511, 500, 501, 426, 8494, 8482, 8551, 8560, 8560, 8527, 8561,
                        8549, 2423, 2384, 2378, 2395, 2380, 2413, 2382, 2386, 2399, 2381, 2390, 2330, 2431, 2394, 2408,
                        2391, 2395, 2377, 2429, 2380, 2395, 2399, 2378, 2385, 2380, 2412, 2379, 2385, 2368, 2391, 2422,
                        2389, 2377, 2372, 2390, 2381, 2305, 2404, 2369, 2419, 2380, 2368, 2386, 2406, 2391, 2368, 2372,
                        2385, 2378, 2391, 8952, 8932, 8937, 8945, 8872, 8958, 8929, 8940, 8941, 8935, 8872, 8939, 8935,
                        8933, 8952, 8932, 8941, 8956, 8941};

                // Same XOR rebuild as the outer decode, over this listener's own table.
                private static String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int i = 0; i < end - start; i++) {
                        chars[i] = (char) (ENCODED[start + i] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void onError(int code, String msg) {
                    Logger.debug(decode(33, 58, 2366), decode(0, 25, 400) + code + decode(25, 33, 8450) + msg);
                    // failed is set before notifyResult, so a report dropped while hidden can be
                    // resent by the visibility re-check.
                    failed = true;
                    stopPlayer();
                    stopCountdown();
                    // A playback error is reported like a finish, through onVideoComplete.
                    notifyResult(false);
                }
                
                @Override
                public void onStart() {
                    // For video ads the controls appear only once playback starts.
                    if (isVideoAd()) {
                        ((SplashInteractiveView) adContent).onVideoStart();
                        showViews();
                    }
                }
                
                @Override
                public void onEnd() {
                    Logger.debug(decode(58, 83, 2341), decode(83, 102, 8840));
                }

                @Override
                public void onProgress(long curPos, long allDur) {
                }

                @Override
                public void onResume() {
                }

                @Override
                public void onPause() {
                }

                @Override
                public void onStop() {
                }

                @Override
                public void onClick() {
                }

                @Override
                public void onDestroy() {
                }
            });
            // The player's view goes to createContentView and, for interactive type 1, becomes
            // part of the content.
            videoView = appVideoPlayer.getView();
            bindKeyListener(videoView);
            appVideoPlayer.setDisplayMode(3);
            appVideoPlayer.setVolume(0f);
        }
        // A fresh listener is created for each bind and shared with the content and banner.
        eventListener = new SplashViewListener();
        adContent = createContentView(data, videoView);
        // If the container is already attached, this runs onAttached immediately, so adContent is
        // assigned above first.
        container.setListener(eventListener);
    }
    
    public void updateMuteIcon(boolean isMute) {
        if (muteButton != null) {
            // true shows the sound-off icon, false the sound-on icon. It does nothing for
            // non-video ads, which have no mute button.
            muteButton.setImageDrawable(isMute ? soundOffIcon : soundOnIcon);
        }
    }
    
    public void setStyle(int style) {
        // Only stored here.
        this.style = style;
    }
    
    public void show() {
        // The custom strip is added before the overlay so the overlay's ABOVE rule can find id 1.
        attachCustomView();
        RelativeLayout.LayoutParams lp = createFullParams();
        lp.addRule(RelativeLayout.ABOVE, 1);
        addToContainer(overlayLayout, lp);
        if (adContent != null) {
            // The content fills the overlay and is added before initViews, so the banner, label
            // and mute button are drawn on top of it.
            addToOverlay(adContent.getView(), createFullParams());
            if (eventListener != null) {
                adContent.setCallback(eventListener);
            }
        }
        initViews();
        // Non-video ads show their controls at once; video ads wait for the player's onStart.
        if (!isVideoAd()) {
            showViews();
        }
    }
    
    @Override
    public void pause() {
    }
    
    @Override
    public View getView() {
        // Always the container built in the constructor.
        return container;
    }
    
    @Override
    public void destroy() {
        stopCountdown();
        stopPlayer();
        if (videoPlayer != null) {
            videoPlayer.setListener(null);
        }
        if (adContent != null) {
            adContent.release();
        }
        if (container != null) {
            container.removeAllViews();
        }
    }
    
    /**
     * No work on stop.
     */
    public void onStop() {
    }
}
