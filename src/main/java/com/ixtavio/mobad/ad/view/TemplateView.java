/*
 * Builds a full-screen ad view out of nested RelativeLayouts, loads the ad's picture in the
 * background, and runs a countdown that reports progress and a single exposure to an AdCallback.
 * The factory methods pick a template type from 0 to 4. Types 1 and 4 use a blurred logo layout
 * and the others a full image, and the type also sets margins and the sensor flag. The expected
 * order is construct, then setListener, then onMaterialLoaded. After that, a hidden window-aware
 * view calls resume the first time the view is visible. The volatile state field (0 new, 1
 * running, 2 paused, 4 destroyed) is shared by the countdown, the lifecycle methods and the
 * background loaders, and each of them stops once it reads 4.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.banner.TimeoutTimer;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.BitmapHelper;
import com.ixtavio.mobad.ui.CountdownView;
import com.ixtavio.cmn.ui.widget.common.BlurUtils;
import com.ixtavio.mobad.ad.banner.TouchClickListener;
import com.ixtavio.mobad.ui.data.AdData;
import com.ixtavio.mobad.ui.data.AdResponse;

public class TemplateView implements AdView {
    /**
     * Drives CountdownRunnable. Each tick re-arms it through start, and pause and destroy stop it
     * with cancel.
     */
    private TimeoutTimer rewardController;
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private ImageTitleView blurView;
    private GyroView gyroView;
    private ImageView imageView;
    private ViewGroup skipContainer;
    private View skipView;
    private TagRowView progressView;
    private AdCallback viewListener;
    private View closeView;
    private SplashMode sensorType = SplashMode.NORMAL;
    private SplashView adTemplate;
    /**
     * 0 = not started, 1 = counting, 2 = paused, 4 = destroyed; 3 is tested in the visibility
     * callback but is set nowhere in this class.
     */
    private volatile int state = 0;
    private CountdownView countdownListener;
    /**
     * Milliseconds still to count. It is reduced by 1000 on each tick, and onMaterialLoaded seeds
     * it together with duration.
     */
    private long remainingTime;
    private long duration;
    private int templateType;
    private int layoutId;
    private int imageHeight;
    /**
     * Latches after the first onExposure so that the countdown end and the visibility callback
     * cannot report twice.
     */
    private boolean exposed;
    private AdData adData; // 广告内容

    /**
     * The order matters here: context must be set before resolveSensorType reads it, and
     * rootLayout must exist before initVisibilityView adds its probe view.
     */
    private TemplateView(Context context, int layoutId, int templateType, SplashMode splashMode) {
        this.context = context;
        this.sensorType = resolveSensorType(splashMode);
        this.templateType = templateType;
        this.layoutId = layoutId;
        rewardController = new TimeoutTimer(ServiceExecutor.getHandler(), new CountdownRunnable());
        initLayout();
        initVisibilityView();
    }

    // XOR 解码字符串
    private static String decode(final int start, final int end, final int key) {
        // Builds a string by XORing each element in [start, end) of encodedStrings with key. Each
        // nested class has its own copy of this helper and its own array.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    private static short[] encodedStrings = {};

    private class CountdownRunnable implements Runnable {

        private static String decode(final int start, final int end, final int key) {
            char[] chars = new char[end - start];
            for(int index = 0; index < end - start; index++){
                chars[index] = (char)(encodedStrings[start+index] ^ key);
            }
            return new String(chars);
        }

        private static short[] encodedStrings = {};

        /**
         * Runs once per second while the view is in state 1. With the default duration of 3000 the
         * ticks go: shows 3 and onCountdown(0,3000); shows 2 and (1000,3000); shows 1 and
         * (2000,3000); then the else branch reports (3000,3000), stops and notifies exposure.
         */
        @Override
        public void run() {
            // A tick that was already queued can still fire after destroy, so it must not touch
            // views or callbacks then.
            if (state == 4) {
                return;
            }
            String remainTime;
            if (remainingTime > 0) {
                remainTime = decode(0,10,-21364) + remainingTime;
                Logger.log(decode(10,20,-17517), remainTime);
                // Re-arms the timer before the work of this tick, so the countdown keeps going for
                // as long as remainingTime stays above zero.
                rewardController.start(1000L);
                if (countdownListener != null) {
                    countdownListener.updateCountdown((int) (remainingTime / 1000L));
                }
                viewListener.onCountdown((duration - remainingTime), duration);
                remainingTime = remainingTime - 1000L;
            } else {
                viewListener.onCountdown((duration - remainingTime), duration);
                rewardController.cancel();
                // Moving to state 2 means a later visibility change will not restart the finished
                // countdown, because onVisibilityChanged only resumes from state 0.
                pause();
                notifyExposure();
            }
        }
    }

    /**
     * Downgrades the requested mode to NORMAL when it cannot run. That happens below API 21, or
     * for SHAKE when no accelerometer is found or the lookup throws.
     */
    private SplashMode resolveSensorType(SplashMode splashMode){
        if(splashMode == SplashMode.NORMAL){
            return splashMode;
        }else{
            if(Build.VERSION.SDK_INT < 21){
                return SplashMode.NORMAL;
            }else{
                if(splashMode == SplashMode.SHAKE){
                    Sensor sensor = null;
                    try {
                        SensorManager sensorManager = (SensorManager) context.getSystemService(decode(0,6,6844));
                        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
                    } catch (Throwable e) {
                        Logger.log(decode(6,16,6091),decode(16,21,8249), e);
                    }

                    // A null sensor covers both "device has none" and "the lookup threw", so SHAKE
                    // quietly falls back to NORMAL.
                    if(sensor == null){
                        splashMode = SplashMode.NORMAL;
                    }
                }

            }
        }
        return splashMode;
    }

    private void bindTemplate(AdData ad) {
        // Only types 0 and 1 can show a custom view, and it goes into the bottom container. Any
        // other case hides that container, so the content area reaches down over the space.
        if ((this.templateType == 0 || this.templateType == 1) && ad.customView != null) { // 自定义模板广告，添加模板视图
            View templateView = ad.customView.getView();
            if (templateView == null) {
                return;
            }
            // Android refuses to add a child that already has a parent, so the view is detached
            // first. A reused custom view can then move into this container.
            if (templateView.getParent() != null) {
                ViewGroup parent = (ViewGroup) templateView.getParent();
                parent.removeView(templateView);
            }
            skipContainer.addView(templateView);
            skipContainer.setVisibility(View.VISIBLE);
        } else {
            skipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * Compares the ratios by cross-multiplying, which avoids division. Called as (viewHeight,
     * screenWidth, bitmapHeight, bitmapWidth), it is true when the bitmap is relatively taller
     * than the view. For example, with a 1080×1920 view and a 1000-wide, 2000-tall bitmap:
     * 1920·1000 = 1,920,000 < 1080·2000 = 2,160,000, which gives true.
     */
    private boolean isAspectFit(int imageViewHeight, int width, int height, int dp) {
        return imageViewHeight * dp < width * height;
    }

    /**
     * Used by types 1 and 4. It loads the logo at 85dp and blurs it on ExecutorHolder, then hands
     * both bitmaps to ServiceExecutor. There the sharp logo goes into blurView with the title and
     * description, and the blurred copy fills imageView.
     */
    private void loadBlurImage(final AdData ad) {
        // 加载logo
        if (ad.logo != null) {
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
                private static short[] encodedStrings = {};

                private static String decode(final int start, final int end, final int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }

                @Override
                public void run() {
                    String tag = decode(0,10,-18051);
                    // State is checked before the slow load and again after the hop back. The view
                    // may be destroyed at any point between the two.
                    if (state == 4) {
                        Logger.log(tag, decode(10,36,-22014));
                        return;
                    }

                    int iconRadius = DisplayUtils.dpToPx(context, 85.0F);
                    final Bitmap bitmap = BitmapHelper.loadThumbnail(ad.logo.url, iconRadius, iconRadius);
                    // The result of blur is checked, but the plain thumbnail is not. A null bitmap
                    // can still reach blurView.bind if blurring copes with it.
                    final Bitmap roundedBitmap = BlurUtils.blur(context, bitmap, 75, 0.25F, 56F);
                    if (roundedBitmap == null) {
                        Logger.log(tag, decode(36,52,-17660));
                        return;
                    }

                    ServiceExecutor.execute(new Runnable() {
                        private static short[] encodedStrings = {};

                        private static String decode(final int start, final int end, final int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (encodedStrings[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void run() {
                            if (state == 4) {
                                Logger.log(decode(0,10,-18922), decode(10,37,-25708));
                                return;
                            }
                            //加载毛玻璃背景和文字介绍
                            blurView.bind(getSensorFlag(), bitmap, ad.title, ad.description);
                            blurView.setVisibility(View.VISIBLE);
                            imageView.setImageBitmap(roundedBitmap);
                        }
                    });
                }
            });
        }
    }

    /**
     * Adds a 0×0 WindowAwareView whose callback starts the ad the first time it becomes visible,
     * and reports exposure once the countdown has finished.
     */
    private void initVisibilityView() {
        WindowAwareView visibilityView = new WindowAwareView(context);
        visibilityView.setWindowListener(new WindowAwareView.WindowListener() {
            private static short[] encodedStrings = {};

            private static String decode(final int start, final int end, final int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onVisibilityChanged(boolean visible) {
                // Callbacks that arrive before onMaterialLoaded are ignored. resume would
                // otherwise show skipView and closeView, and loadAdContent has not created those
                // yet.
                if (adData == null) {
                    return;
                }
                // Only the very first visibility starts the countdown. Once the state is 1 or 2,
                // becoming visible again does not resume it.
                if (visible && state == 0) {
                    resume();
                    adTemplate.startEntrance();
                    if (viewListener != null) {
                        viewListener.onShown();
                    }
                }
                Logger.log(decode(37,47,9724), decode(0,37,942)+visible);
                // Exposure is reported from here only after the countdown has run out. The
                // listener is then removed, so later visibility changes do nothing.
                boolean shouldNotify = remainingTime <= 0 || state == 3;
                if (visible && shouldNotify) {
                    notifyExposure();
                    visibilityView.setWindowListener(null);
                }
            }
        });
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(0, 0);
        rootLayout.addView(visibilityView, lParams);
    }

    /**
     * Bottom margin in dp for the tag row and the close view: 15 in general and 30 for type 2,
     * converted to pixels.
     */
    private int getBottomMargin() {
        int bottomMarging = 15;
        if (this.templateType == 2) {
            bottomMarging = 30;
        }
        return DisplayUtils.dpToPx(this.context, bottomMarging);
    }

    /**
     * Exposure counts only when the root layout exists and isShown reports it, and its ancestors,
     * as visible.
     */
    private boolean isCloseVisible() {
        View view = getView();
        return view != null && view.isShown();
    }

    /**
     * Used by types 0, 2 and 3. The first image is scaled to the screen width and to the screen
     * height minus the banner height. When the bitmap is relatively taller than that area, the
     * view switches to MATRIX, which draws it unscaled from the top-left instead of stretched.
     */
    private void loadImage(AdData adData) {
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);

        int screenHeight = DisplayUtils.getScreenHeight(context);
        // skipContainer is created during construction, so the image height leaves room for the
        // bottom banner area.
        if (skipContainer != null) {
            imageHeight = screenHeight - AdViewUtil.getBannerHeight(context);
        } else {
            imageHeight = screenHeight;
        }
        ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
            private static short[] encodedStrings = {};

            private static String decode(final int start, final int end, final int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                String tag = decode(0,10,-25388);
                if (state == 4) {
                    Logger.log(tag, decode(10,36,-20877));
                    return;
                }

                // onMaterialLoaded has already made sure the list is not empty, but an element can
                // still be null.
                if (adData.images.get(0) == null) {
                    Logger.log(tag, decode(36, 48, -26085));
                    return;
                }

                final Bitmap bitmap = BitmapHelper.loadScaledBitmap(adData.images.get(0).url, DisplayUtils.getScreenWidth(context), imageHeight);
                if (bitmap == null) {
                    Logger.log(tag, decode(48, 59, -26318));
                    return;
                }
                final boolean useMatrix = isAspectFit(imageHeight, DisplayUtils.getScreenWidth(context), bitmap.getHeight(), bitmap.getWidth());
                ServiceExecutor.execute(new Runnable() {
                    private static short[] encodedStrings = {};

                    private static String decode(final int start, final int end, final int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (encodedStrings[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        if (state == 4) {
                            Logger.log(decode(0,10,-24932), decode(10,36,-18737));
                            return;
                        }

                        if (useMatrix) {
                            imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        }
                        imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    /**
     * Binds all ad material into the views that were built in the constructor. It creates skipView
     * and closeView, which showViews needs later.
     */
    private void loadAdContent(AdData adData) {
        bindTemplate(adData);
        if (isFeedOrBanner()) {
            loadBlurImage(adData);
        } else {
            loadImage(adData);
        }

        // 设置文案信息
        bindTexts(adData);

        // 设置跳过按钮
        skipView = AdViewUtil.attachView(adData, rootLayout);
        // 设置广告内容区域的点击事件
        adData.clickListener.setClickListener(new CountdownView.ClickListener() {

            @Override
            public void onClick(View clickedView, int[] position) {
                if (viewListener != null) {
                    pause();
                    viewListener.onContentClick(clickedView, position);
                }
            }
        });

        // 设置关闭按钮信息
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.rightMargin = DisplayUtils.dpToPx(context, 22.0F);
        params.bottomMargin = getBottomMargin();
        // Reads the adData field, not the parameter. onMaterialLoaded assigns that field before it
        // calls this method.
        closeView = BitmapHelper.addTagView(this.adData, contentLayout, params);

    }

    private void addImageLayout(){
        imageView = new ImageView(context);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);

        contentLayout.addView(imageView,layoutParams);
    }

    /**
     * Layout for types 1 and 4. The order of addView sets the stacking: imageView (which holds the
     * blurred logo) is at the bottom, GyroView is above it, and blurView is on top.
     */
    private void addGyroLayout(){

        blurView = new ImageTitleView(context);
        imageView = new ImageView(context);

        RelativeLayout.LayoutParams imageParmas = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(imageView, imageParmas);

        gyroView = new GyroView(context);
        contentLayout.addView(gyroView);
        contentLayout.addView(blurView);
    }

    /**
     * A full-size overlay that fades from transparent at the top to 60%-alpha black at the bottom.
     * It is added after the image, so it darkens the lower part of the image where text sits.
     */
    private void addGradientLayer() {
        View gradientLayout = new FrameLayout(context);
        int[] colors = new int[]{0x00000000, 0x99000000};
        GradientDrawable ad = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
        ad.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        gradientLayout.setBackground(ad);
        RelativeLayout.LayoutParams gravityParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
        contentLayout.addView(gradientLayout, gravityParams);
    }

    /**
     * Reports exposure at most once, and only while the view is shown. Both the total and the
     * elapsed values passed are duration.
     */
    private void notifyExposure() {
        if (!exposed && isCloseVisible()) {
            exposed = true;
            Logger.log(decode(21,31,3110), decode(31,45,5193));
            AdCallback callback = viewListener;
            if (callback != null) {
                long total = duration;
                callback.onExposure(total, total);
            }
        }
    }

    private void bindTexts(AdData adData) {
        if (adData.tagData != null) {
            progressView.bind(getSensorFlag(), adData.tagData.firstText, adData.tagData.secondText);
        }
        if (!TextUtils.isEmpty(adData.buttonText)) {
            adTemplate.setTitle(adData.buttonText);
        }
    }

    /**
     * The content area fills the root but sits above skipContainer, using the id generated for it.
     * The gradient and the progress/template widgets are added after the image layers, so they
     * draw on top.
     */
    private void initContentLayout() {
        contentLayout = new RelativeLayout(context);
        contentLayout.setBackgroundColor(Color.WHITE);
        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.MATCH_PARENT);
        if (skipContainer != null) {
            rlp.addRule(RelativeLayout.ABOVE, skipContainer.getId());
        }
        rootLayout.addView(contentLayout, rlp);

        if (isFeedOrBanner()) {
            addGyroLayout();
        } else {
            addImageLayout();
        }
        addGradientLayer();
        initProgressView();
    }

    /**
     * skipContainer is created first because initContentLayout anchors itself above that
     * container's id. A tap on the root plays the hint animation of the template and forwards the
     * tap.
     */
    private void initLayout() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setBackgroundColor(Color.WHITE);
        initSkipContainer();
        initContentLayout();
        // 注册根布局点击事件
        TouchClickListener rootClickListener = new TouchClickListener() {
            @Override
            public void onTouchClick(View view, int[] location) {
                adTemplate.startHintAnimation();
                if (viewListener != null) {
                    viewListener.onRootClick(view, location);
                }
            }
        };
        rootLayout.setOnClickListener(rootClickListener);
    }

    /**
     * initAdTemplate runs first, so the template view is added below the tag row in drawing order.
     */
    private void initProgressView() {
        initAdTemplate();
        progressView = new TagRowView(context);
        RelativeLayout.LayoutParams progressParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
        );
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        progressParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        progressParams.bottomMargin = getBottomMargin();
        contentLayout.addView(progressView, progressParams);
    }

    private boolean isFeedOrBanner() {
        return this.templateType == 1 || this.templateType == 4;
    }

    /**
     * The SplashView kind depends on the resolved sensorType. The bottom margin is 72dp by
     * default, 79dp for type 2 and 37dp for types 3 and 4.
     */
    private void initAdTemplate() {
        adTemplate = IdProvider.createSplashView(this.context, sensorType);
        adTemplate.setClickListener(new TouchClickListener() {

            @Override
            public void onTouchClick(View view, int[] location) {
                if (viewListener != null) {
                    viewListener.onButtonClick(view, location);
                }
            }
        });
        RelativeLayout.LayoutParams adTemplateParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        adTemplateParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adTemplateParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        adTemplateParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        int bannerMarginBottom = 72;
        if (templateType == 2) {
            bannerMarginBottom = 79;
        } else if (templateType == 3 || templateType == 4) {
            bannerMarginBottom = 37;
        }
        adTemplateParams.bottomMargin = DisplayUtils.dpToPx(this.context, bannerMarginBottom);
        contentLayout.addView(adTemplate.getView(), adTemplateParams);

    }

    private void initSkipContainer() {
        skipContainer = new FrameLayout(context);
        skipContainer.setId(View.generateViewId());
        ViewGroup.LayoutParams layoutParams = AdViewUtil.createBottomLayoutParams(context);
        rootLayout.addView(skipContainer, layoutParams);
        skipContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 1 for types 3 and 4 and 0 otherwise. It is passed to the blur and tag views when they are
     * bound.
     */
    private int getSensorFlag() {
        if (isInterstitialType()) {
            return 1;
        }
        return 0;
    }

    /**
     * Requires loadAdContent to have run, since skipView and closeView come from it.
     */
    private void showViews() {
        contentLayout.setVisibility(View.VISIBLE);
        adTemplate.getView().setVisibility(View.VISIBLE);
        skipView.setVisibility(View.VISIBLE);
        closeView.setVisibility(View.VISIBLE);
    }

    private boolean isInterstitialType() {
        return templateType == 4 || templateType == 3;
    }

    @Override
    public void setListener(AdCallback callback) {
        progressView.setCallback(callback);
        this.viewListener = callback;
    }

    @Override
    public void onMaterialLoaded(AdResponse adResp) {
        AdData ad = adResp.getAdData();
        String TAG = decode(45,55,9446);
        if (ad == null || ad.clickListener == null) {
            Logger.log(TAG, decode(91,109,9081));
            viewListener.onError(1);
            return;
        }

        if (isFeedOrBanner() && (ad.logo == null || TextUtils.isEmpty(ad.logo.url))) {
            Logger.log(TAG, decode(55,70,1278));
            viewListener.onError(1);
            return;
        }


        if (!isFeedOrBanner() && (ad.images == null || ad.images.size() <= 0)) {
            Logger.log(TAG, decode(70,85,1152));
            viewListener.onError(1);
            return;
        }

        Logger.log(TAG, decode(85,91,410));
        this.adData = ad;
        countdownListener = ad.clickListener;
        remainingTime = ad.duration;
        // A duration that is missing or not positive falls back to 3000 ms. duration keeps this
        // starting value while remainingTime counts down.
        if (remainingTime <= 0) {
            remainingTime = 3000;
        }
        duration = remainingTime;
        loadAdContent(ad);
    }

    /**
     * The views are made visible even when the countdown is already running or the view is
     * destroyed. The timer only starts when the state changes into 1.
     */
    @Override
    public void resume() {
        showViews();
        String TAG = decode(109,119,2805);
        Logger.log(TAG, decode(119,137,1143));
        if (state == 1 || state == 4) {
            Logger.log(TAG, decode(137,148,2226) + state);
            return;
        }

        state = 1;
        // A delay of 0 runs the first tick right away, which shows the full count, for example 3.
        rewardController.start(0L);
    }

    @Override
    public View getView() {
        return rootLayout;
    }

    @Override
    public void destroy() {
        String TAG = decode(148,158,9346);
        Logger.log(TAG, decode(158,165,4557));
        adTemplate.stopAnimations();
        pause();
        adData = null;
        state = 4;
        rewardController.cancel();
        rewardController.release();
    }

    @Override
    public void pause() {
        // Pausing twice or after destroy does nothing. A paused view can be resumed, because
        // resume only refuses states 1 and 4.
        if (state == 2 || state == 4) {
            Logger.log(decode(189,199,7650), decode(165,189,6929) + state);
            return;
        }

        state = 2;
        rewardController.cancel();
    }

    /**
     * Template type 0: a custom view may sit in the bottom container, and the full-image layout is
     * used.
     */
    public static TemplateView createForBanner(Context context, int layoutId, SplashMode splashMode) {
        return new TemplateView(context, layoutId, 0, splashMode);
    }

    /**
     * Template type 1: a custom view may be shown, and the blurred-logo layout is used.
     */
    public static TemplateView create(Context context, int layoutId, SplashMode splashMode) {
        return new TemplateView(context, layoutId, 1, splashMode);
    }

    /**
     * Template type 3: full-image layout, sensor flag 1, 37dp template margin.
     */
    public static TemplateView createForFeed(Context context, int layoutId, SplashMode splashMode) {
        return new TemplateView(context, layoutId, 3, splashMode);
    }

    /**
     * Template type 4: blurred-logo layout, sensor flag 1, 37dp template margin.
     */
    public static TemplateView createForInterstitial(Context context, final int layoutId, SplashMode splashMode) {
        return new TemplateView(context, layoutId, 4, splashMode);
    }

    /**
     * Template type 2: full-image layout with the larger 30dp and 79dp bottom margins.
     */
    public static TemplateView createForSplash(Context context, final int layoutId, SplashMode splashMode) {
        return new TemplateView(context, layoutId, 2, splashMode);
    }
}
