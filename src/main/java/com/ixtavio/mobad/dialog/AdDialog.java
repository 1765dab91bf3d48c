/*
 * Builds an ad dialog layer in code: a centered rounded container that holds the ad media and a
 * close button, a label strip (a SoundBarView in video mode, a DislikeView otherwise), and a
 * bottom TagRowView with action text. The host feeds it through setContentView, setOverlayView,
 * setListener and onMaterialLoaded, and the first successful load binds the action row and plays a
 * fade-and-scale entrance. dismiss resizes the container toward the size of a hidden second layer
 * and fades the labels, then swaps that layer in and fades the overlay view in. Both close buttons
 * fade the whole dialog and then report onAdClick to the listener.
 */
package com.ixtavio.mobad.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.view.animation.PathInterpolatorCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.banner.CircleShadowView;
import com.ixtavio.mobad.ad.banner.TouchClickListener;
import com.ixtavio.mobad.ad.view.DislikeView;
import com.ixtavio.mobad.ad.view.TagRowView;
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.ui.data.ActionInfo;
import com.ixtavio.mobad.ui.data.AdData3;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.ui.AdView;

public class AdDialog extends RelativeLayout implements AdDialogHost {

    /**
     * Encoded character table read only through decode. Each call passes a start index, an end
     * index and a key that select one slice.
     */
    private static short[] encodedString = {1528, 1503, 1477, 1492, 1475, 1474, 1477, 1496, 1477, 1496, 1488, 1501, 1511, 1496, 1492, 1478, 1527, 1475, 1488, 1500, 1492, 4452, 4469, 4469, 4389, 4460, 4459, 4451, 4458, 4389, 4460, 4470, 4389, 4459, 4464, 4457, 4457, 2972, 2957, 2957, 3037, 2964, 2963, 2971, 2962, 3037, 2965, 2972, 2958, 3037, 2959, 2968, 2963, 2969, 2968, 2959, 176, 189, 161, 185, 176, 3866, 3863, 3851, 3859, 3866, 1738, 1754, 1752, 1749, 1756, 1760, 6513, 6497, 6499, 6510, 6503, 6490, 4187, 4172, 4167, 4173, 4172, 4187, 4105, 4171, 4188, 4160, 4165, 4173, 4172, 4187, 4105, 4190, 4160, 4189, 4161, 4105, 4173, 4168, 4189, 4168, 4105, 4167, 4188, 4165, 4165, 2473, 2446, 2452, 2437, 2450, 2451, 2452, 2441, 2452, 2441, 2433, 2444, 2486, 2441, 2437, 2455, 2470, 2450, 2433, 2445, 2437, 2040, 2031, 2020, 2030, 2031, 2040, 1962, 2045, 2019, 2046, 2018, 1962, 2030, 2027, 2046, 2027, 1962, 2020, 2047, 2022, 2022, 325, 341, 343, 346, 339, 366, 3304, 3320, 3322, 3319, 3326, 3266, 5611, 5613, 5630, 5617, 5612, 5619, 5630, 5611, 5622, 5616, 5617, 5575, 4237, 4235, 4248, 4247, 4234, 4245, 4248, 4237, 4240, 4246, 4247, 4256, 7408, 7421, 7393, 7417, 7408};

    /**
     * Returns the characters at indexes i (inclusive) to i2 (exclusive), each XORed with the key
     * i3. The length is i2 - i, so an end before the start makes the array size negative and
     * throws.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedString[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * Chosen once in the constructor. It decides the container size, which label view is created
     * and which ad entry onMaterialLoaded reads.
     */
    private boolean videoMode; //广告类型
    /**
     * Compared only against 1 and 0. Value 1 puts the close buttons to the right of their
     * containers, and any other value puts them below.
     */
    private int orientation; //屏幕方向

    /**
     * Both fields are assigned before initViews because the layout sizes and the choice of card
     * depend on them. touchListener is a field initializer, so it already exists when initViews
     * attaches it to the close button.
     */
    public AdDialog(Context context, int orientation, boolean videoMode) {
        super(context);
        this.orientation = orientation;
        this.videoMode = videoMode;
        this.initViews();
    }

    /**
     * 视频素材
     */
    private SoundBarView videoCard;
    /**
     * 底部操作栏
     */
    private TagRowView adView;

    /**
     * 图片素材
     */
    private DislikeView imageCard;
    /**
     * 广告素材
     */
    private View mediaView;

    /**
     * 最初曝光时候的图片相关
     */
    private TextView closeButton; //关闭按钮
    /**
     * Rounded white box centered in imageLayout. setContentView replaces its children with the
     * media view, and in image mode bindAdData adds the label card on top of it.
     */
    private CircleShadowView imageContainer; //广告图片容器
    private RelativeLayout imageLayout;  //广告图片的素材


    /**
     * 收起后显示的浮层
     * 包含： 关闭按钮、 广告图片容器
     */
    private RelativeLayout overlayLayout;
    /**
     * Close button of the second layer. It shares touchListener with the first close button, so
     * both behave the same.
     */
    private TextView overlayCloseButton;
    private CircleShadowView overlayImage;
    /**
     * 浮层中的内容
     */
    private View overlayView;



    /**
     * 初始化放置在 AdDialog中的view
     */
    private void initViews() {
        // Children are not clipped, which lets the scale animations in dismiss draw past the
        // bounds of their parents.
        setClipChildren(false);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            this.setForceDarkAllowed(false);
        }
        // Makes the dialog consume taps itself, so they do not pass through to views beneath it.
        setClickable(true);
        imageLayout = new RelativeLayout(this.getContext());
        imageContainer = new CircleShadowView(this.getContext());
        imageContainer.setRadius(DisplayUtils.dpToPx(this.getContext(), 16));
        imageContainer.setId(View.generateViewId());
        imageContainer.setBackgroundColor(Color.WHITE);
        // Size in dp by mode and orientation. Video is 489x275 when orientation is 1 and 275x489
        // otherwise. Image is 272x262 when orientation is 1 and 258x401 otherwise.
        RelativeLayout.LayoutParams parRlImgContainer = new RelativeLayout.LayoutParams(
                DisplayUtils.dpToPx(this.getContext(),
                        videoMode ? (orientation == 1 ? 489 : 275)
                        : (orientation == 1 ? 272 : 258)
                        ),
                DisplayUtils.dpToPx(this.getContext(),
                        videoMode ? (orientation == 1 ? 275 : 489)
                        : (orientation == 1 ? 262 : 401)
                ));
        imageLayout.addView(imageContainer, parRlImgContainer);

        closeButton = new TextView(this.getContext());
        closeButton.setBackgroundResource(
                R.drawable.opos_mobad_dialog_close
        );
        closeButton.setOnClickListener(touchListener);
        closeButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams parRlCloseButton = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.getContext(), 48), DisplayUtils.dpToPx(this.getContext(), 48));
        if (orientation == 1) {
            // The close button is anchored to the container's generated id, so the container must
            // receive its id before this rule is added.
            parRlCloseButton.addRule(RelativeLayout.RIGHT_OF, imageContainer.getId());
            parRlCloseButton.addRule(RelativeLayout.CENTER_VERTICAL);
            parRlCloseButton.leftMargin = DisplayUtils.dpToPx(this.getContext(), 22);
        } else {
            parRlCloseButton.addRule(RelativeLayout.BELOW, imageContainer.getId());
            parRlCloseButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parRlCloseButton.topMargin = DisplayUtils.dpToPx(this.getContext(), 22);
        }
        imageLayout.addView(closeButton, parRlCloseButton);

        // imageLayout wraps the container plus the 48dp button and sits centered in the dialog.
        LayoutParams parAdLayoutContainer = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parAdLayoutContainer.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(imageLayout, parAdLayoutContainer);


        //底部操作栏
        adView = new TagRowView(this.getContext());
        // Only one card is created, so the card for the other mode stays null. Both bindAdData and
        // the dismiss end listener branch on this.
        if (videoMode) {
            videoCard = new SoundBarView(this.getContext());
        } else {
            imageCard = DislikeView.createCompact(this.getContext());
        }

        initOverlay();
    }

    /**
     * 初始化收起后显示的浮层
     */
    private void initOverlay() {
        // Second layer shown after dismiss. It is added after imageLayout so it draws above it,
        // and it stays INVISIBLE until showOverlay.
        overlayLayout = new RelativeLayout(this.getContext());

        overlayImage = new CircleShadowView(this.getContext());
        overlayImage.setupShadow();
        overlayImage.setRadius(DisplayUtils.dpToPx(this.getContext(), 16));
        overlayImage.setId(View.generateViewId());
        overlayImage.setBackgroundColor(Color.WHITE);
        overlayImage.setVisibility(VISIBLE);
        // Uses the same sizes that dismiss targets: 320x619 dp when orientation is 0, and 489x275
        // dp otherwise.
        RelativeLayout.LayoutParams parRlImgContainer =
                new RelativeLayout.LayoutParams(
                        DisplayUtils.dpToPx(this.getContext(),  orientation == 0 ? 320: 489),
                        DisplayUtils.dpToPx(this.getContext(), orientation == 0 ? 619: 275)
        );
        overlayLayout.addView(overlayImage, parRlImgContainer);

        overlayCloseButton = new TextView(this.getContext());
        overlayCloseButton.setVisibility(VISIBLE);
        overlayCloseButton.setBackgroundResource(
                R.drawable.opos_mobad_dialog_close
        );
        overlayCloseButton.setOnClickListener(touchListener);
        overlayCloseButton.setOnTouchListener(touchListener);
        RelativeLayout.LayoutParams parRlCloseButton = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.getContext(), 48), DisplayUtils.dpToPx(this.getContext(), 48));
        if (orientation == 1) {
            parRlCloseButton.addRule(RelativeLayout.RIGHT_OF, overlayImage.getId());
            parRlCloseButton.addRule(RelativeLayout.CENTER_VERTICAL);
            parRlCloseButton.leftMargin = DisplayUtils.dpToPx(this.getContext(), 22);
        } else {
            parRlCloseButton.addRule(RelativeLayout.BELOW , overlayImage.getId());
            parRlCloseButton.addRule(RelativeLayout.CENTER_HORIZONTAL);
            parRlCloseButton.topMargin = DisplayUtils.dpToPx(this.getContext(), 22);
        }
        overlayLayout.addView(overlayCloseButton, parRlCloseButton);


        LayoutParams parAdLayoutContainer = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        parAdLayoutContainer.addRule(RelativeLayout.CENTER_IN_PARENT);
        overlayLayout.setVisibility(INVISIBLE);
        addView(overlayLayout, parAdLayoutContainer);
    }

    /**
     * 入场动画：淡入并放大
     */
    private void playEnterAnimation() {

        // The first enter animator runs on the whole dialog from 0 to 1. The two scale animators
        // grow the container from 0.8 to 1, and all three run together for 250 ms.
        ObjectAnimator alpha = ObjectAnimator.ofFloat(AdDialog.this, decode(61, 66, 3963), 0f, 1f);
        Interpolator interpolator = PathInterpolatorCompat.create(0.1f, 0f, 0.1f, 1f);
        alpha.setInterpolator(interpolator);
        ObjectAnimator scaleInX = ObjectAnimator.ofFloat(imageContainer, decode(66, 72, 1721), 0.8f, 1f);
        ObjectAnimator scaleInY = ObjectAnimator.ofFloat(imageContainer, decode(72, 78, 6402), 0.8f, 1f);
        enterAnimator = new AnimatorSet();
        enterAnimator.playTogether(alpha, scaleInX, scaleInY);
        enterAnimator.setDuration(250);
        enterAnimator.start();
    }

    private AnimatorSet enterAnimator;

    @Override
    public ViewGroup getContainer() {
        return this;
    }

    @Override
    public void setContentView(View contentView) {
        // A null view is ignored and the previous media stays in place.
        if (contentView == null) {
            return;
        }
        //设置媒体素材 （视频/图片）
        this.mediaView = contentView;
        // If the view is not already inside the container, the container's children are cleared
        // first. This also removes an image-mode label card, which the next bindAdData re-adds
        // because it checks indexOfChild again.
        if (imageContainer.indexOfChild(this.mediaView) < 0) {
            imageContainer.removeAllViews();
            RelativeLayout.LayoutParams parRlView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            imageContainer.addView(this.mediaView, parRlView);
        }
    }

    /**
     * Set on both close buttons. It passes the touched view and position through a 150 ms dialog
     * fade, then calls onAdClick on the main thread. If no listener is set at that point, the fade
     * still runs but nothing is reported.
     */
    private TouchClickListener touchListener = new TouchClickListener() {
        @Override
        public void onTouchClick(final View view, final int[] pos) {
            animateFadeOut(new Callback2() {
                @Override
                public void onComplete() {
                    ServiceExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            if (adListener != null) {
                                adListener.onAdClick(view, pos);
                            }
                        }
                    });
                }
            });
        }
    };
    /**
     * exitAnimator and closeAnimator are built by dismiss, and fadeAnimator by animateFadeOut.
     * Each call replaces the previous instance.
     */
    private AnimatorSet exitAnimator;
    private AnimatorSet closeAnimator;
    private ObjectAnimator fadeAnimator;
    /**
     * Set by setListener. It is also handed to adView, and to the card when bindAdData first
     * attaches it.
     */
    private AdView.AdCallback adListener;

    /**
     * One-shot hook that runs after the dialog fade-out finishes.
     */
    public interface Callback2 {
        void onComplete();
    }

    private void animateFadeOut(final Callback2 callback) {
        // Fades the whole dialog from 1 to 0 over 150 ms. The listener is added right after start,
        // and it still fires because the end comes in a later frame.
        fadeAnimator = ObjectAnimator.ofFloat(AdDialog.this, decode(56, 61, 209), 1f, 0f);
        Interpolator interpolator = PathInterpolatorCompat.create(0.1f, 0f, 0.9f, 1f);
        fadeAnimator.setInterpolator(interpolator);
        fadeAnimator.setDuration(150);
        fadeAnimator.start();
        fadeAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The listener detaches itself after it fires once, then posts the callback to the
                // main thread. A null callback only ends the fade.
                fadeAnimator.removeListener(this);

                if (callback != null) {
                    ServiceExecutor.runOnMainThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onComplete();
                        }
                    });
                }
            }
        });
    }

    @Override
    public void setListener(AdView.AdCallback adListener) {
        this.adListener = adListener;
        adView.setCallback(adListener);
    }

    private AdData3 adData;

    @Override
    public void onMaterialLoaded(AdResponse adResponse) {
        // A null response logs a warning and reports onError(1). Nothing is bound and adData stays
        // as it was.
        if (adResponse == null) {
            Logger.warn("", decode(78, 107, 4137));
            if (this.adListener != null) {
                adListener.onError(1);
            }
            return;
        }
        AdData3 adData3 ;

        // Reads only the entry that matches the mode. A missing entry gives the same onError(1)
        // path as a null response.
        if (videoMode) {
            adData3 = adResponse.getVideoAd();
        } else {
            adData3 = adResponse.getImageAd();
        }
        if (adData3 == null) {
            Logger.warn(decode(107, 128, 2528), decode(128, 149, 1930));
            if (this.adListener != null) {
                adListener.onError(1);
            }
            return;
        }
        // The order matters. bindActionInfo and the entrance check both read adData before it is
        // updated below, so on the first load it is still null and both act. On later loads only
        // the label data is rebound.
        bindActionInfo(adData3.actionInfo); //绑定操作信息
        bindAdData(adData3); //bind广告数据
        //首次绑定时播放入场动画
        if (adData == null) {
            playEnterAnimation();
        }
        adData = adData3;
    }

    /**
     * Attaches the label card once, then rebinds its content on every call.
     */
    private void bindAdData(AdData3 adData) {
        if (videoMode) { //视频广告
            if (indexOfChild(videoCard) < 0) {
                videoCard.setEventListener(adListener);
                LayoutParams parRlView;
                if (orientation == 1) {
                    // When orientation is 1, the strip is as wide as the screen height minus 20dp.
                    // It is pinned to the top of the dialog with a 14dp margin, and 38dp
                    // otherwise.
                    parRlView = new LayoutParams(DisplayUtils.getScreenHeight(this.getContext()) - DisplayUtils.dpToPx(this.getContext(),20), DisplayUtils.dpToPx(this.getContext(),28));
                    parRlView.addRule(ALIGN_PARENT_TOP);
                    parRlView.topMargin = DisplayUtils.dpToPx(this.getContext(),14);
                    addView(videoCard, parRlView);
                } else {
                    parRlView = new LayoutParams(LayoutParams.MATCH_PARENT,DisplayUtils.dpToPx(this.getContext(),28));
                    parRlView.addRule(ALIGN_PARENT_TOP);
                    parRlView.topMargin = DisplayUtils.dpToPx(this.getContext(),38);
                    addView(videoCard, parRlView);
                }
                videoCard.bringToFront();
            }
            videoCard.bind(adData.flag, adData.soundState, adData.reason, adData.showLabel, adData.logo, adData.info);
        } else {

            //图片
            if (imageContainer.indexOfChild(imageCard) < 0) {
                // The image-mode card sits inside the media container, 14dp high, 12dp from its
                // top and left edges, and is brought in front of the media.
                imageCard.setListener(adListener);

                LayoutParams parRlView = new LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(this.getContext(),14));
                parRlView.topMargin = DisplayUtils.dpToPx(this.getContext(),12);
                parRlView.leftMargin = DisplayUtils.dpToPx(this.getContext(),12);
                imageContainer.addView(imageCard, parRlView);
                imageCard.bringToFront();
            }
            imageCard.updateContent(adData.flag, adData.showLabel, adData.logo, adData.info);
        }
    }

    @Override
    public void dismiss() {
        // Target size in dp, the same as the overlay box: 320x619 when orientation is 0, 489x275
        // otherwise.
        int layoutWidthPx = DisplayUtils.dpToPx(this.getContext(),orientation == 0 ? 320 : 489);
        int layoutHeightPx = DisplayUtils.dpToPx(this.getContext(), orientation == 0 ?  619: 275);

        float fromScaleX = 1;
        float fromScaleY = 1;
        // The scale is the target width and height over the container's laid-out size. Example: in
        // image mode with orientation 0, the container is 258x401 dp, so the scales are 320/258 ≈
        // 1.24 and 619/401 ≈ 1.54. The container must already be laid out, because a zero width or
        // height makes the ratio infinite or NaN.
        float toScaleX = (float) layoutWidthPx / imageContainer.getWidth();
        float toScaleY = (float) layoutHeightPx / imageContainer.getHeight();

        ObjectAnimator scaleDownX1 = ObjectAnimator.ofFloat(imageContainer, decode(149, 155, 310), fromScaleX, toScaleX);
        ObjectAnimator scaleDownY1 = ObjectAnimator.ofFloat(imageContainer, decode(155, 161, 3227), fromScaleY, toScaleY);

        // 关闭按钮随容器尺寸变化而移动
        int delta = (orientation == 1 ? layoutWidthPx - imageContainer.getWidth() : layoutHeightPx - imageContainer.getHeight()) / 2;
        ObjectAnimator leaveButton = ObjectAnimator.ofFloat(closeButton, orientation == 1 ? decode(161, 173, 5535) : decode(173, 185, 4345), 0, delta);

        Interpolator interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.67f, 1f);

        ObjectAnimator fadeOutAd = ObjectAnimator.ofFloat(videoMode ? videoCard : imageCard, decode(185, 190, 7313), 1f, 0f);
        fadeOutAd.setInterpolator(interpolator);
        fadeOutAd.setDuration(133);

        ObjectAnimator fadeOutCard = ObjectAnimator.ofFloat(adView, decode(185, 190, 7313), 1f, 0f);
        fadeOutCard.setInterpolator(interpolator);
        fadeOutCard.setDuration(133);


        Interpolator interpolator2 = PathInterpolatorCompat.create(0.3f, 0f, 0.1f, 1f);

        ObjectAnimator scaleUpX1 = ObjectAnimator.ofFloat(mediaView, decode(149, 155, 310), 1f, 1.266f);
        scaleUpX1.setInterpolator(interpolator2);
        ObjectAnimator scaleUpY1 = ObjectAnimator.ofFloat(mediaView, decode(155, 161, 3227), 1f, 1.266f);
        scaleUpY1.setInterpolator(interpolator2);

        ObjectAnimator fadeOutDot = ObjectAnimator.ofFloat(mediaView, decode(185, 190, 7313), 1f, 0f);
        fadeOutDot.setInterpolator(interpolator);
        fadeOutCard.setDuration(133);

        // setDuration on an AnimatorSet applies to every child. This set runs all of its children
        // for 267 ms, and the next set runs its fades for 133 ms, whatever durations the animators
        // were given earlier.
        exitAnimator = new AnimatorSet();
        // Resizes the container, moves the close button and grows the media to 1.266 times its
        // size, all in step, while the second set fades the labels, the action row and the media.
        exitAnimator.playTogether(scaleDownX1, scaleDownY1, leaveButton, scaleUpX1, scaleUpY1);
        exitAnimator.setDuration(267);
        exitAnimator.start();

        closeAnimator = new AnimatorSet();
        closeAnimator.playTogether(fadeOutAd, fadeOutCard, fadeOutDot);
        closeAnimator.setDuration(133);
        closeAnimator.start();

        // When the resize ends, the label views are set to GONE. The swap to the second layer is
        // then posted, using the target pixel sizes captured above.
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exitAnimator.removeListener(this);
                if (videoCard != null) {
                    videoCard.setVisibility(GONE);
                }
                if (imageCard != null) {
                    imageCard.setVisibility(GONE);
                }
                adView.setVisibility(GONE);

                ServiceExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        showOverlay(layoutWidthPx, layoutHeightPx);
                    }
                });
            }
        });

    }


    /**
     * Hides every view of the first stage and shows the second layer. The overlay box is given the
     * target size only if it differs.
     */
    private void showOverlay(int layoutWidthPx, int layoutHeightPx) {
        imageContainer.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        imageLayout.setVisibility(GONE);
        ViewGroup.LayoutParams params = overlayImage.getLayoutParams();
        if (params.width != layoutWidthPx || params.height != layoutHeightPx) {
            params.width = layoutWidthPx;
            params.height = layoutHeightPx;
        }
        overlayLayout.setVisibility(VISIBLE);
        // Without an overlay view, the layer appears with only its box and close button, and
        // nothing fades in.
        if (overlayView != null) {
            overlayView.setVisibility(View.VISIBLE);
            overlayCloseButton.setVisibility(View.VISIBLE);
            Interpolator interpolator = PathInterpolatorCompat.create(0.33f, 0f, 0.1f, 1f);
            ValueAnimator fadeIn = ValueAnimator.ofFloat(0, 1);
            fadeIn.setDuration(133);
            fadeIn.setInterpolator(interpolator);


            // Animates the overlay view's alpha from 0 to 1 over 133 ms through an update
            // listener.
            fadeIn.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    overlayView.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            fadeIn.start();
        }
    }

    @Override
    public void render() {
        // Posted so the relayout and redraw run on this view's message queue, not inside the
        // caller.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    @Override
    public void setOverlayView(View overlayView) {
        if (overlayView == null) {
            return;
        }
        this.overlayView = overlayView;
        if (overlayImage.indexOfChild(this.overlayView) < 0) {
            // A view can have only one parent, so it is first detached from any current parent
            // before it is added to the overlay box.
            if (this.overlayView.getParent() != null) {
                ((ViewGroup) overlayView.getParent()).removeView(this.overlayView);
            }
            RelativeLayout.LayoutParams parRlView = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            overlayImage.addView(this.overlayView, parRlView);
        }
    }

    private void bindActionInfo(ActionInfo actionInfo) {
        // A null action info is logged and skipped. The first load that follows still treats the
        // row as unbound.
        if (actionInfo == null) {
            Logger.debug(decode(0, 21, 1457), decode(21, 37, 4357));
            return;
        }
        // Action info is bound only on the first successful onMaterialLoaded. Later binds keep the first
        // title and button text.
        if (adData != null) {
            Logger.debug(decode(0, 21, 1457), decode(37, 56, 3069));
            return;
        }
        // The row is added only once, centered along the bottom of the dialog with a 14dp margin.
        if (indexOfChild(adView) < 0) {
            LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            layoutParams.bottomMargin = DisplayUtils.dpToPx(this.getContext(), 14);
            addView(adView, layoutParams);
        }

        String text1 = actionInfo.title;
        String text2 = actionInfo.desc;
        // The title and the description are passed along with the orientation, which TagRowView
        // receives unchanged.
        adView.bind(orientation, text1, text2);
    }

}
