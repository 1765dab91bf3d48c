/*
 * Wraps a VideoPlayer's view in a layout with a mask, title row, control bar, skip tag, sound
 * toggle and an optional end card, and reports playback to an AdView.AdCallback. A zero-size
 * window-aware child reports visibility, and the first visible report after onMaterialLoaded
 * prepares the video. The player's onStart then starts a one-second countdown on a TimeoutTimer
 * that drives progress, the skip number and the final onComplete. The volatile state field is
 * shared by the player listener, the visibility listener, pause, play and releasePlayer, and each
 * of them checks it. setListener must come before onMaterialLoaded, because rejected material goes
 * straight to callback.onError.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.BitmapHelper;
import com.ixtavio.mobad.ui.ClickListener2;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.ad.banner.TouchClickListener;
import com.ixtavio.mobad.ad.model.AdData;
import com.ixtavio.mobad.media.player.VideoPlayerListener;
import com.ixtavio.mobad.media.player.VideoPlayer;
import com.ixtavio.mobad.banner.TimeoutTimer;
import com.ixtavio.mobad.service.ServiceExecutor;

public class VideoAdView implements AdView
{
    /**
     * Shorts read by the $(start, end, key) helper to build log tags and messages.
     */
    private static short[] $ = {};

    /**
     * Lifecycle values held in state; isStopped treats STOPPED and DESTROYED alike, and ERROR
     * makes play, pause and visibility-driven playback changes return early.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_VISIBILITY_RECEIVED = 1;
    private static final int STATE_PLAYER_PREPARED = 2;
    private static final int STATE_PLAYER_PAUSED = 3;
    private static final int STATE_PLAYER_ERROR = 4;
    private static final int STATE_STOPPED = 5;
    private static final int STATE_DESTROYED = 6;

    private int styleType;
    private int positionType;
    /**
     * Starts false to match the zero volume set in the constructor and the sound-off icon set in
     * initSoundToggle.
     */
    private boolean soundEnabled = false;

    /**
     * Countdown left in milliseconds; it stays -1 until onMaterialLoaded sets it, and each
     * countdown tick lowers it by 1000.
     */
    private long remainingTime = -1L;
    /**
     * Total countdown length; progress is reported as duration - remainingTime against it.
     */
    private long duration;
    /**
     * Video length from player.getDuration(), passed as the second progress argument.
     */
    private long mediaDuration;
    private AdData materialData;

    private View mainView;
    private View skipView;
    private View videoView;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private View maskView;
    private TagRowView titleView;
    private SplashView mediaController;
    private ImageView soundIcon;
    private View endCardView;
    private Drawable soundOffDrawable;
    private Drawable soundOnDrawable;

    private AdView.AdCallback callback;
    private VideoPlayer player;
    private ClickListener2 clickListener;
    private Context context;
    /**
     * Volatile because player callbacks, visibility callbacks and the countdown handler all read
     * and write it.
     */
    private volatile int state = STATE_IDLE;
    /**
     * 1 after an explicit pause(); while set, a window becoming visible does not resume the
     * player. onStart, onResume and a visibility-driven pause clear it.
     */
    private volatile int pauseFlag = 0;

    private TimeoutTimer timer;
    /**
     * Last visibility seen by updatePlayback, so a repeated report of the same value is ignored.
     */
    private boolean windowVisible = false;
    /**
     * Makes onComplete fire at most once, whichever path reaches notifyExposure first.
     */
    private boolean exposed = false;
    private SplashMode decodeMode = SplashMode.NORMAL;
    /**
     * Fires on each timer tick, and the first tick comes from start(0) in onStart or play. With
     * remainingTime 3000 and duration 3000, the ticks report progress 0, 1000 and 2000 with
     * numbers 3, 2 and 1. The fourth tick sees 0, reports 3000, then pauses, releases the player
     * and reports exposure.
     */
    private Runnable countdownTask = new Runnable()
    {
        private static short[] $ = {};

        private static String $(int start, int end, int key)
        {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++)
            {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void run()
        {
            // A tick that runs after destroy() must not touch the released player or the callback.
            if (state == STATE_DESTROYED)
            {
                return;
            }

            if (remainingTime > 0L)
            {
                String message = $(0, 10, -21363) + remainingTime;
                Logger.debug($(10, 21, -26463), message);
                timer.start(1000L);
                if (clickListener != null)
                {
                    // The integer division truncates, so 2500 ms shows as 2.
                    clickListener.setNumber((int) (remainingTime / 1000L));
                }
                callback.onProgress(duration - remainingTime, mediaDuration);
                remainingTime -= 1000L;
            }
            else
            {
                callback.onProgress(duration - remainingTime, mediaDuration);
                timer.cancel();

                pause();
                releasePlayer();
                notifyExposure();
            }
        }
    };

    /**
     * Turns player events into state changes: onStart starts the countdown and shows the views,
     * onError stops everything, and onPause and onResume let visibility changes pause and resume
     * playback.
     */
    private VideoPlayerListener playerListener = new VideoPlayerListener()
    {
        private static short[] $ = {};

        private static String $(int start, int end, int key)
        {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++)
            {
                chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
        }

        // Clamps the countdown to the video length. With a countdown of 5000 and a 3000 ms video,
        // remainingTime and duration both become 3000. A non-positive length leaves the countdown
        // unchanged.
        private void setDuration(long duration)
        {
            String tag = $(0, 11, 9626);
            String message;
            if (duration <= 0L)
            {
                message = $(11, 31, 4347);
            }
            else
            {
                remainingTime = Math.min(duration, remainingTime);
                VideoAdView.this.duration = remainingTime;
                message = $(31, 62, 3698) + duration + $(62, 70, 8522) + VideoAdView.this.duration;
            }
            Logger.debug(tag, message);
        }

        @Override
        public void onError(int errorCode, String errorMsg)
        {
            String message = $(70, 95, 2072) + errorCode + $(95, 103, 4721) + errorMsg;
            Logger.debug($(103, 114, 4584), message);
            // Setting ERROR first makes pause() return without touching the player; releasePlayer
            // then sends the player off to be released and moves state to STOPPED.
            state = STATE_PLAYER_ERROR;
            timer.cancel();
            pause();
            releasePlayer();
            if (callback != null)
            {
                callback.onError(errorCode);
            }
        }

        @Override
        public void onStop()
        {
        }

        @Override
        public void onStart()
        {
            Logger.debug($(114, 125, 2902), $(125, 143, 9510));
            // Clearing pauseFlag here means an explicit pause issued before playback began cannot
            // block later visibility resumes.
            state = STATE_PLAYER_PREPARED;
            pauseFlag = 0;
            mediaDuration = player.getDuration();
            setDuration(mediaDuration);
            // Starts the countdown with an immediate tick, so progress 0 is reported as soon as
            // the video starts.
            timer.start(0L);
            // Needs renderLayout to have run, since mainView and skipView are only set there.
            showViews();
        }

        @Override
        public void onEnd()
        {
            Logger.debug($(143, 154, 7332), $(154, 173, 7422));
        }

        @Override
        public void onResume()
        {
            Logger.debug($(173, 184, 6904), $(184, 203, 6696));
            // Clears pauseFlag so that later visibility changes can pause and resume again.
            state = STATE_PLAYER_PREPARED;
            pauseFlag = 0;
        }

        @Override
        public void onPause()
        {
            Logger.debug($(203, 214, 2467), $(214, 232, 5387));
            // PAUSED is the only state from which updatePlayback resumes when the window becomes
            // visible.
            state = STATE_PLAYER_PAUSED;
        }

        @Override
        public void onProgress(long curPos, long allDur)
        {
        }

        @Override
        public void onClick()
        {
        }

        @Override
        public void onDestroy()
        {
        }
    };

    /**
     * Passes window visibility changes to updatePlayback; it is also the probe view that
     * initInteraction places in the root layout.
     */
    public class VisibilityAwareView extends WindowAwareView
    {
        public VisibilityAwareView(Context paramContext)
        {
            super(paramContext);
        }

        @Override
        protected void onWindowVisibilityChanged(int paramInt)
        {
            super.onWindowVisibilityChanged(paramInt);
            // Only View.VISIBLE (0) counts as visible; INVISIBLE and GONE both count as hidden.
            updatePlayback(paramInt == 0);
        }
    }

    // Decodes an obfuscated string from the key table.
    private static String $(int start, int end, int key)
    {
        // The result holds end - start chars, each one the table entry XOR key cut to 16 bits.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++)
        {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public VideoAdView(Context context, int styleType, VideoPlayer player, int posType, SplashMode decodeMode)
    {
        // The timer posts countdownTask on the ServiceExecutor handler, so every tick runs there.
        this.timer = new TimeoutTimer(ServiceExecutor.getHandler(), this.countdownTask);
        this.context = context;
        // This must come before initViews, because initControlBar passes decodeMode to the splash
        // view factory.
        this.decodeMode = getSensorMode(decodeMode);
        this.positionType = posType;
        this.styleType = styleType;
        this.player = player;
        player.setListener(this.playerListener);
        player.setPlayMode(0);
        player.setScaleType(3);
        // Starts muted to match soundEnabled being false.
        player.setVolume(0.0F);
        initViews();
        initInteraction();
    }

    /**
     * Position type 0 is the only one that may place an end card below the video, and it keeps the
     * default 72 dp controller margin.
     */
    public static final AdView create(Context context, int styleType, VideoPlayer player, SplashMode decodeMode)
    {
        return new VideoAdView(context, styleType, player, 0, decodeMode);
    }

    /**
     * Position type 1 uses a 79 dp controller margin and a 30 dp bottom margin for the skip tag
     * and title.
     */
    public static final AdView createCard(Context context, int styleType, VideoPlayer player, SplashMode decodeMode)
    {
        return new VideoAdView(context, styleType, player, 1, decodeMode);
    }

    /**
     * Position type 2 uses a 37 dp controller margin and title mode 1.
     */
    public static final AdView createBanner(Context context, int styleType, VideoPlayer player, SplashMode decodeMode)
    {
        return new VideoAdView(context, styleType, player, 2, decodeMode);
    }

    /**
     * Creates the views but does not attach the video, mask, title or controller; renderLayout
     * adds them once material arrives. The mask and title stay invisible until onStart calls
     * showViews.
     */
    private void initViews()
    {
        this.rootLayout = new RelativeLayout(this.context);
        this.rootLayout.setBackgroundColor(-1);

        this.contentLayout = new RelativeLayout(this.context);
        this.contentLayout.setBackgroundColor(-1);
        TouchClickListener touchClickListener = new TouchClickListener() {
            @Override
            public void onTouchClick(View view, int[] xyArray) {
                // The hint animation plays on every content tap, even when no callback is set.
                mediaController.startHintAnimation();
                if (null != callback) {
                    callback.onContentClick(view, xyArray);
                }
            }
        };
        this.contentLayout.setOnTouchListener(touchClickListener);
        this.contentLayout.setOnClickListener(touchClickListener);

        this.maskView = new FrameLayout(this.context);
        // A top-to-bottom gradient from fully transparent to 0x99 black darkens the lower part of
        // the video.
        GradientDrawable bgDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{0x00000000, 0x99000000});
        bgDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        maskView.setBackground(bgDrawable);
        maskView.setVisibility(View.INVISIBLE);
        this.videoView = this.player.getView();
        this.videoView.setVisibility(View.VISIBLE);
        this.titleView = new TagRowView(this.context);
        this.titleView.setVisibility(View.INVISIBLE);
        this.initControlBar();
        this.initSoundToggle();
    }

    private void initControlBar()
    {
        // decodeMode is already downgraded by getSensorMode, so the splash view never gets a mode
        // the device cannot support.
        mediaController = IdProvider.createSplashView(this.context, decodeMode);
        mediaController.setClickListener(new TouchClickListener() {
            @Override
            public void onTouchClick(View view, int[] xyArray) {
                if (null != callback) {
                    callback.onControlClick(view, xyArray);
                }
            }
        });
    }

    /**
     * 初始化声音切换控件
     */
    private void initSoundToggle()
    {
        this.soundIcon = new ImageView(this.context);
        this.soundIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        this.soundOffDrawable = this.context.getResources().getDrawable(R.drawable.opos_mobad_drawable_sound_off);
        this.soundOnDrawable = this.context.getResources().getDrawable(R.drawable.opos_mobad_drawable_sound_on);
        // 6 dp of side padding and 7 dp of vertical padding inside the 26 dp box from
        // createSoundLayoutParams.
        int spacing = DisplayUtils.dpToPx(this.context, 6.0F);
        int topSpacing = DisplayUtils.dpToPx(this.context, 7.0F);
        this.soundIcon.setPadding(spacing, topSpacing, spacing, topSpacing);
        this.soundIcon.setImageDrawable(this.soundOffDrawable);
        this.soundIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                VideoAdView.this.toggleSound();
            }
        });
        soundIcon.setVisibility(View.INVISIBLE);
    }

    /**
     * A zero-size VisibilityAwareView in the root layout takes no space but still gets window
     * callbacks; its listener starts playback and can report completion.
     */
    private void initInteraction()
    {
        WindowAwareView visibilityView = new VisibilityAwareView(this.context);
        visibilityView.setWindowListener(new WindowAwareView.WindowListener() {
            private static short[] $ = {};

            private static String $(int start, int end, int key)
            {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++)
                {
                    chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                String message = $(0, 16, 85) + visible;
                String tag = $(16, 27, 2718);
                Logger.debug(tag, message);

                // Reports that come before onMaterialLoaded are ignored, so the first visible
                // report after it is the one that starts playback.
                if (materialData == null) {
                    return;
                }
                if (visible) {
                    // The first visible report moves IDLE to VISIBILITY_RECEIVED and prepares the
                    // video; the player's onStart later moves it to PREPARED.
                    if (state == STATE_IDLE) {
                        state = STATE_VISIBILITY_RECEIVED;
                        startPlayback();
                        mediaController.startEntrance();
                        if (callback != null) {
                            callback.onVisible();
                        }
                    } else if (state == STATE_PLAYER_PAUSED && AdViewUtil.isScreenInteractive(context)) {
                        updatePlayback(visible);
                    }
                } else if (state == STATE_PLAYER_PREPARED && !AdViewUtil.isScreenInteractive(context)) {
                    // Clears pauseFlag so that this pause, driven by the screen, does not block a
                    // later resume when the window becomes visible.
                    pauseFlag = 0;
                    updatePlayback(visible);
                }


                Logger.debug(tag, $(27, 64, 446) + visible);
                // Once the countdown has run out or playback has failed, a visible report sends
                // the exposure and removes the listener, so no further reports arrive.
                boolean timeCompleted = (remainingTime <= 0L) || (state == STATE_PLAYER_ERROR);
                if (visible && timeCompleted) {
                    notifyExposure();
                    visibilityView.setWindowListener(null);
                }
            }
        });

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
        this.rootLayout.addView(visibilityView, lp);
    }

    private void renderLayout(AdData material)
    {
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(-1, -1);
        // Video goes in first and the mask second, both filling the parent, so the mask is drawn
        // over the video.
        contentLayout.addView(videoView, layoutParams);
        contentLayout.addView(maskView, layoutParams);
        if (material.titleInfo != null)
        {
            showTitle(material.titleInfo.title, material.titleInfo.subTitle);
        }
        layoutControls();
        mediaController.setTitle(material.controlData);
        // An end card is used only for position type 0, and it is first removed from any earlier
        // parent because a view can have only one parent.
        if ((positionType == 0) && (material.endCard != null)) {
            endCardView = material.endCard.getView();
            if (endCardView != null) {
                ViewGroup viewGroup = ((ViewGroup) endCardView.getParent());
                if (viewGroup != null) {
                    viewGroup.removeView(endCardView);
                }
            }
        }
        final RelativeLayout.LayoutParams lp1 = new RelativeLayout.LayoutParams(-1, -1);
        if (null != endCardView) {
            // An id is needed for the ABOVE rule that keeps the content layout above the end card.
            endCardView.setId(View.generateViewId());
            ViewGroup.LayoutParams layoutParams2 = AdViewUtil.createBottomLayoutParams(context);
            rootLayout.addView(endCardView, layoutParams2);
            endCardView.setVisibility(View.VISIBLE);
            lp1.addRule(RelativeLayout.ABOVE, endCardView.getId());
        }
        rootLayout.addView(contentLayout, lp1);
        // mainView is the result of AdViewUtil.attachView, and showViews makes it visible.
        mainView = AdViewUtil.attachView(material, rootLayout);

        // The skip click stops and releases playback before it reports onSkip, but only when a
        // callback is set.
        material.clickListener.setClickListener(new ClickListener2.ClickListener() {
            @Override
            public void onClick(View view, int[] location) {
                if (VideoAdView.this.callback != null)
                {
                    pause();
                    releasePlayer();
                    callback.onSkip(view, location);
                }
            }
        });


        RelativeLayout.LayoutParams lp2 = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        lp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp2.rightMargin = DisplayUtils.dpToPx(this.context, 22F);
        lp2.bottomMargin = getBottomMargin();
        // Reads materialData, so onMaterialLoaded must set it before it calls renderLayout.
        this.skipView = BitmapHelper.addTagView(this.materialData, this.contentLayout, lp2);
        this.skipView.setVisibility(View.INVISIBLE);
        // Added last, so the sound icon sits above every other child of the content layout.
        this.contentLayout.addView(this.soundIcon, createSoundLayoutParams());

    }

    private void layoutControls()
    {
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // 12 and 14 are RelativeLayout.ALIGN_PARENT_BOTTOM and CENTER_HORIZONTAL.
        lp.addRule(12);
        lp.addRule(14);

        // 72 dp for position 0 and any unlisted type, 79 dp for 1, and 37 dp for 2.
        int bottomMarginInDp = 72;
        switch (this.positionType)
        {
            case 1:
                bottomMarginInDp = 79;
                break;
            case 2:
                bottomMarginInDp = 37;
                break;
        }
        lp.bottomMargin = DisplayUtils.dpToPx(this.context, bottomMarginInDp);
        View realControllerView = mediaController.getView();
        this.contentLayout.addView(realControllerView, lp);
    }

    private RelativeLayout.LayoutParams createSoundLayoutParams()
    {
        int widthHeight = DisplayUtils.dpToPx(this.context, 26.0F);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(widthHeight, widthHeight);
        lp.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        lp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Requires materialData; layout type 0 moves the icon 96 dp in from the right, and any
        // other type uses 22 dp.
        int rightSpacing = materialData.layoutType == 0 ? 96 : 22;

        lp.topMargin = DisplayUtils.dpToPx(this.context, 33.0F);
        lp.rightMargin = DisplayUtils.dpToPx(this.context, rightSpacing);
        return lp;
    }

    /**
     * 15 dp by default and 30 dp for card position; the skip tag and the title share it.
     */
    private int getBottomMargin() {
        int bottomDp = 15;
        if (positionType == 1) {
            bottomDp = 30;
        }
        return DisplayUtils.dpToPx(context, bottomDp);
    }

    /**
     * On visible it resumes the player only from PAUSED with no explicit pause pending; on hidden
     * it pauses only from VISIBILITY_RECEIVED or PREPARED. Player exceptions are logged and
     * swallowed.
     */
    private void updatePlayback(boolean visible)
    {
        String separator = $(22, 23, 8632);
        boolean lastVisible = this.windowVisible;
        String tag = $(23, 34, 8820);
        if (lastVisible == visible)
        {
            Logger.debug(tag, $(34, 57, 2543));
            return;
        }
        // Recorded before the state checks, so a change that is skipped is still remembered and
        // the same value is not tried again.
        this.windowVisible = visible;
        try
        {
            Logger.debug(tag, $(57, 98, 3385) + visible + separator + state + separator + pauseFlag);
            if (state == STATE_IDLE || isStopped())
            {
                Logger.debug(tag, $(227, 267, 4594) + state);
                return;
            }
            if (visible)
            {
                if (state == STATE_VISIBILITY_RECEIVED || state == STATE_PLAYER_PREPARED || state == STATE_PLAYER_ERROR)
                {
                    Logger.debug(tag, $(140, 177, 3608) + state);
                    return;
                }
                // a pause requested through pause() is not undone by becoming visible
                if (pauseFlag == 1)
                {
                    Logger.debug(tag, $(98, 140, 6778));
                    return;
                }
                this.player.play();
            }
            else
            {
                if (state == STATE_PLAYER_PAUSED || state == STATE_PLAYER_ERROR)
                {
                    Logger.debug(tag, $(177, 227, 4707) + state);
                    return;
                }
                this.player.pause();
            }
        }
        catch (Exception ex)
        {
            Logger.debug(tag, $(267, 283, 5588), ex);
        }
    }

    @Override
    public void setListener(AdCallback callbackInstance)
    {
        // The title row gets the same callback as the view.
        this.titleView.setCallback(callbackInstance);
        this.callback = callbackInstance;
    }

    @Override
    public void onMaterialLoaded(AdResponse adData)
    {
        AdData material = adData.getAdData();
        // Material without a click listener is rejected with error code 1 and nothing is rendered.
        if ((material == null) || (material.clickListener == null))
        {
            this.callback.onError(1);
            return;
        }
        Logger.debug($(411, 422, 8527), $(422, 428, 9527));
        this.materialData = material;
        this.clickListener = material.clickListener;
        this.remainingTime = material.countdownTime;
        // A non-positive countdownTime falls back to 3000 ms, which counts down from 3.
        if (this.remainingTime <= 0L)
        {
            this.remainingTime = 3000L;
        }
        this.duration = this.remainingTime;
        renderLayout(material);
    }

    @Override
    public void play()
    {
        String tag = $(428, 439, 122);
        Logger.debug(tag, $(439, 457, 4278));
        // Only IDLE and PAUSED pass; the immediate tick reports progress again before the player
        // resumes.
        if ((this.state == STATE_VISIBILITY_RECEIVED) || (this.state == STATE_PLAYER_PREPARED) || (isStopped()) || (this.state == STATE_PLAYER_ERROR))
        {
            Logger.debug(tag, $(457, 468, 2433) + this.state);
            return;
        }
        this.timer.start(0L);
        this.player.play();
    }

    private void showTitle(String title, String subTitle)
    {
        // -2 is WRAP_CONTENT; the title sits at the bottom centre with the same margin as the skip
        // tag.
        RelativeLayout.LayoutParams titleLayoutParams = new RelativeLayout.LayoutParams(-2, -2);
        titleLayoutParams.addRule(12);
        titleLayoutParams.addRule(14);
        titleLayoutParams.bottomMargin = getBottomMargin();
        // Added before layoutControls, so the controller is drawn above the title.
        this.contentLayout.addView(this.titleView, titleLayoutParams);
        titleView.bind(getTitleMode(), title, subTitle);

    }

    private int getTitleMode()
    {
        // Mode 1 is used for banner position 2, and mode 0 for the others.
        int mode = 0;
        if (this.positionType == 2)
        {
            mode = 1;
        }
        return mode;
    }

    /**
     * Flips between volume 0 and 1 and swaps the icon to match.
     */
    public void toggleSound()
    {
        soundEnabled = !soundEnabled;
        Logger.debug($(493, 504, 7882), $(468, 493, 909) + soundEnabled);
        if (this.player != null)
        {
            this.player.setVolume(soundEnabled ? 1.0F : 0.0F);
        }
        if (this.soundIcon != null)
        {
            this.soundIcon.setImageDrawable(soundEnabled ? this.soundOnDrawable : this.soundOffDrawable);
        }
    }

    @Override
    public View getView()
    {
        return this.rootLayout;
    }

    @Override
    public void destroy()
    {
        Logger.debug($(504, 515, 5538), $(515, 522, 3467));
        // The order matters: pause cancels the timer unless the view is already paused, stopped or
        // in error. Clearing materialData makes later visibility reports return early, and
        // DESTROYED makes any pending tick return before the timer is released.
        this.mediaController.stopAnimations();
        pause();
        releasePlayer();
        this.materialData = null;
        this.state = STATE_DESTROYED;
        this.timer.cancel();
        timer.release();
    }

    /**
     * Requires renderLayout to have run, since mainView and skipView are null before it.
     */
    private void showViews()
    {
        videoView.setVisibility(View.VISIBLE);
        maskView.setVisibility(View.VISIBLE);
        mainView.setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        titleView.setVisibility(View.VISIBLE);
        soundIcon.setVisibility(View.VISIBLE);
        contentLayout.setVisibility(View.VISIBLE);
    }

    private void releasePlayer()
    {
        String TAG1 = $(283, 294, 324);
        try
        {
            // A second call does nothing once state is STOPPED or DESTROYED.
            if (isStopped())
            {
                Logger.debug(TAG1, $(294, 318, 4105));
                return;
            }

            if (this.player != null) {
                // The release runs on the executor, with the player captured here; the field is
                // not cleared.
                final VideoPlayer localPlayer = this.player;
                ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                    private static short[] $ = {};

                    private static String $(int start, int end, int key)
                    {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++)
                        {
                            chars[index] = (char) ($[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        if (localPlayer != null) {
                            Logger.debug($(0, 11, -22668), $(11, 31, -20914));
                            localPlayer.release();
                        }
                    }
                });
            }
            Logger.debug(TAG1, $(318, 338, 1109));
            // Set even when player is null, so pause, play and updatePlayback stop acting from now
            // on.
            this.state = STATE_STOPPED;
        } catch (Exception ex) {
            Logger.warn(TAG1, $(338, 356, 274), ex);
        }
    }

    @Override
    public void pause()
    {
        String tag = $(522, 533, 5308);
        Logger.debug(tag, $(533, 550, 4571));
        // The timer is cancelled here, but state only becomes PAUSED when the player's onPause
        // callback arrives.
        if ((state == STATE_PLAYER_PAUSED) || isStopped() || (state == STATE_PLAYER_ERROR))
        {
            Logger.debug(tag, $(550, 574, 4009) + state);
            return;
        }
        this.timer.cancel();
        this.player.pause();
        // Marks the pause as explicit so that the window becoming visible does not resume
        // playback.
        this.pauseFlag = 1;
    }

    private boolean isStopped()
    {
        return (this.state == STATE_STOPPED) || (this.state == STATE_DESTROYED);
    }

    private void notifyExposure()
    {
        // If the root view is not shown, nothing is sent; the visibility listener tries again on
        // the next visible report once the countdown has ended.
        if (!exposed && isViewShown())
        {
            exposed = true;
            Logger.debug($(356, 367, 3527), $(367, 381, 2512));
            AdView.AdCallback localCallback = callback;
            if (localCallback != null)
            {
                long time = duration;
                // The countdown length is passed as both arguments.
                localCallback.onComplete(time, time);
            }
        }
    }

    private boolean isViewShown()
    {
        View view = getView();
        // isShown is true only when the view and all its ancestors are visible and attached to a
        // window.
        return (view != null) && (view.isShown());
    }

    private void startPlayback()
    {
        Logger.debug($(381, 392, 1506), $(392, 411, 594));
        AdData material = materialData;
        // Without a video URL nothing is prepared, and state stays VISIBILITY_RECEIVED.
        if ((material != null) && (material.video != null))
        {
            this.player.setDataSource(materialData.video.url);
            this.player.prepare();
        }
    }

    /**
     * NORMAL is returned unchanged, and API levels below 21 always fall back to NORMAL. SHAKE
     * falls back to NORMAL when no accelerometer is found or the lookup throws; other modes are
     * kept.
     */
    private SplashMode getSensorMode(SplashMode decodeMode) {
        SplashMode mode = decodeMode;
        if (decodeMode == SplashMode.NORMAL) {
            return decodeMode;
        }
        if (Build.VERSION.SDK_INT < 21) {
            return SplashMode.NORMAL;
        }
        if (decodeMode == SplashMode.SHAKE) {
            Sensor sensor = null;
            try {
                sensor = ((SensorManager) this.context.getSystemService($(0, 6, 2109))).getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            } catch (Exception ex) {
                Logger.debug($(6, 17, 6567), $(17, 22, 663), ex);
            }
            if (sensor == null) {
                mode = SplashMode.NORMAL;
            }
        }
        return mode;
    }
}
