/*
 * Shows a dialog-style ad as two centred stacks: a rounded media card with a close button under
 * it, and an end card, kept hidden, with its own close button. A host drives it through the
 * AdDialogHost methods. setContentView places the media and setListener stores the callback.
 * onMaterialLoaded picks the data for this orientation and binds the top bar and the bottom info
 * bar, and setOverlayView supplies the end card. dismiss grows the media card toward the end-card
 * size, fades the bars and then swaps in the end card. Either close button fades the whole view
 * out and then reports onCloseClick through ServiceExecutor.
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
import com.ixtavio.mobad.service.ServiceExecutor;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.ActionInfo;
import com.ixtavio.mobad.ui.data.AdData3;
import com.ixtavio.mobad.ui.data.AdResponse;
import com.ixtavio.mobad.ad.view.DislikeView;
import com.ixtavio.mobad.ad.view.TagRowView;
import com.ixtavio.mobad.ad.banner.CircleShadowView;
import com.ixtavio.mobad.ad.banner.TouchClickListener;

public class AdDialogView extends RelativeLayout implements AdDialogHost {

    /**
     * Fixed at construction. It picks SoundBarView or the compact DislikeView, the card size, and
     * whether portrait or landscape data is read from AdResponse.
     */
    private boolean portrait;
    private View mediaView;
    private TextView closeButton;
    private View endCardView;
    private AdView.AdCallback eventListener;
    private CircleShadowView contentView;
    private TagRowView infoBar;
    private SoundBarView soundBar;
    private DislikeView soundControl;
    private RelativeLayout mediaLayout;
    private RelativeLayout endLayout;
    private CircleShadowView endContainer;
    private TextView endCloseButton;

    /**
     * Sizes in dp shared by initEndCard, dismiss and showEndCard, so dismiss scales the media card
     * toward exactly the end container's size.
     */
    private static int endWidth = 280;
    private static int endHeight = 488;
    /**
     * Set by playHideAnimation. While it runs, clickListener ignores further close taps, so a
     * double tap does not start a second fade or report two close clicks.
     */
    private ObjectAnimator dismissAnimator;
    private AnimatorSet showAnimator;
    private AnimatorSet exitAnimator;
    private AnimatorSet hideAnimator;
    /**
     * Null until the first successful onMaterialLoaded. Its null state marks the first bind, which
     * plays the show animation, and once set it makes bindActionInfo ignore later action info.
     */
    private AdData3 adData;

    /**
     * Shared by both close buttons. It fades the view through playHideAnimation and, only after
     * that ends, posts onCloseClick with the tapped view and its position.
     */
    private TouchClickListener clickListener = new TouchClickListener() {
        @Override
        public void onTouchClick(View v, int[] clickPos) {
            if (dismissAnimator != null && dismissAnimator.isRunning()) {
                return;
            }
            playHideAnimation(new FinishCallback() {
                @Override
                public void onFinished() {
                    ServiceExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            if (eventListener != null) {
                                eventListener.onCloseClick(v, clickPos);
                            }
                        }
                    });

                }
            });
        }
    };

    /**
     * Called once the hide fade has ended. playHideAnimation posts it through ServiceExecutor
     * rather than calling it from the animator listener.
     */
    public interface FinishCallback {
        void onFinished();
    }

    /**
     * Log tags, log messages and the property names given to ObjectAnimator in this class are all
     * read out of this table by decode.
     */
    private static short[] encodedStrings = {8623, 8584, 8594, 8579, 8596, 8597, 8594, 8591, 8594, 8591, 8583, 8586, 8624, 8591, 8579, 8593, 8608, 8596, 8583, 8587, 8579, 2398, 2383, 2383, 2335, 2390, 2385, 2393, 2384, 2335, 2390, 2380, 2335, 2385, 2378, 2387, 2387, 235, 250, 250, 170, 227, 228, 236, 229, 170, 226, 235, 249, 170, 248, 239, 228, 238, 239, 248, 2283, 2278, 2298, 2274, 2283, 3031, 3034, 3014, 3038, 3031, 9273, 9257, 9259, 9254, 9263, 9235, 2426, 2410, 2408, 2405, 2412, 2385, 4368, 4359, 4364, 4358, 4359, 4368, 4418, 4352, 4375, 4363, 4366, 4358, 4359, 4368, 4418, 4373, 4363, 4374, 4362, 4418, 4358, 4355, 4374, 4355, 4418, 4364, 4375, 4366, 4366, 4334, 4297, 4307, 4290, 4309, 4308, 4307, 4302, 4307, 4302, 4294, 4299, 4337, 4302, 4290, 4304, 4321, 4309, 4294, 4298, 4290, 8301, 8314, 8305, 8315, 8314, 8301, 8255, 8296, 8310, 8299, 8311, 8255, 8315, 8318, 8299, 8318, 8255, 8305, 8298, 8307, 8307, 7093, 7077, 7079, 7082, 7075, 7070, 6569, 6585, 6587, 6582, 6591, 6531, 3717, 3715, 3728, 3743, 3714, 3741, 3728, 3717, 3736, 3742, 3743, 3752, 7986, 7999, 7971, 7995, 7986};

    /**
     * Builds a string of i2 - i chars, each being the entry at index i + k XORed with i3. i2 must
     * not be below i or past the table's end. For example, decode(61, 66, key) reads five entries
     * and yields five chars.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    public AdDialogView(Context context, boolean portrait) {
        super(context);
        this.portrait = portrait;
        initViews();
    }

    /**
     * Builds the media stack only. The card is 240x427 dp in portrait and 258x401 dp in landscape,
     * and the 36 dp close button sits 6 dp below it, centred. infoBar and the orientation's bar
     * are created here but attached later by bindActionInfo and bindAdData.
     */
    private void initViews() {
        // Lets children draw outside their own bounds instead of being clipped by this layout.
        setClipChildren(false);
        // Dark theme is not allow
        if (Build.VERSION.SDK_INT >= 29) {
            // setForceDarkAllowed only exists from API 29, so older devices must skip the call.
            setForceDarkAllowed(false);
        }
        setClickable(true);
        mediaLayout = new RelativeLayout(getContext());

        contentView = new CircleShadowView(getContext());
        contentView.setRadius(DisplayUtils.dpToPx(getContext(), 16));
        // A generated id is needed so the close button's BELOW rule can refer to the card.
        contentView.setId(View.generateViewId());
        contentView.setBackgroundColor(Color.WHITE);
        int contentWidth = portrait ? 240 : 258;
        int contentHeight = portrait ? 427 : 401;
        RelativeLayout.LayoutParams contentLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), contentWidth),
                DisplayUtils.dpToPx(getContext(), contentHeight));
        mediaLayout.addView(contentView, contentLp);

        closeButton = new TextView(getContext());
        closeButton.setBackgroundResource(R.drawable.opos_mobad_dialog_close);
        closeButton.setOnClickListener(clickListener);
        closeButton.setOnTouchListener(clickListener);
        int btnSize = DisplayUtils.dpToPx(getContext(), 36);
        RelativeLayout.LayoutParams lpCloseBtn = new RelativeLayout.LayoutParams(btnSize, btnSize);
        lpCloseBtn.addRule(RelativeLayout.BELOW, contentView.getId());
        lpCloseBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);
        lpCloseBtn.topMargin = DisplayUtils.dpToPx(getContext(), 6);
        mediaLayout.addView(closeButton, lpCloseBtn);

        RelativeLayout.LayoutParams mediaLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        mediaLp.addRule(CENTER_IN_PARENT);
        addView(mediaLayout, mediaLp);

        infoBar = new TagRowView(getContext());
        if (portrait) {
            soundBar = new SoundBarView(getContext());
        } else {
            soundControl = DislikeView.createCompact(getContext());
        }

        // The end stack is built up front but kept INVISIBLE, so showEndCard only has to resize
        // and reveal it.
        initEndCard();
    }

    /**
     * Mirrors the media stack: the container is always endWidth x endHeight dp, and the close
     * button is 6 dp below it. endCardView is added into the container later by setOverlayView.
     */
    private void initEndCard() {

        endLayout = new RelativeLayout(getContext());
        endContainer = new CircleShadowView(getContext());
        endContainer.setupShadow();
        endContainer.setRadius(DisplayUtils.dpToPx(getContext(), 16));
        endContainer.setId(View.generateViewId());
        endContainer.setBackgroundColor(Color.WHITE);
        endContainer.setVisibility(VISIBLE);
        int endWidthPx = DisplayUtils.dpToPx(getContext(), endWidth);
        int endHeightPx = DisplayUtils.dpToPx(getContext(), endHeight);
        RelativeLayout.LayoutParams endCtnLp = new RelativeLayout.LayoutParams(endWidthPx, endHeightPx);
        endLayout.addView(endContainer, endCtnLp);

        endCloseButton = new TextView(getContext());
        endCloseButton.setVisibility(VISIBLE);
        endCloseButton.setBackgroundResource(R.drawable.opos_mobad_dialog_close);
        endCloseButton.setOnClickListener(clickListener);
        endCloseButton.setOnTouchListener(clickListener);
        int btnSize = DisplayUtils.dpToPx(getContext(), 36);
        RelativeLayout.LayoutParams lpBtn = new RelativeLayout.LayoutParams(btnSize, btnSize);
        lpBtn.addRule(RelativeLayout.BELOW, endContainer.getId());
        lpBtn.addRule(RelativeLayout.CENTER_HORIZONTAL);

        lpBtn.topMargin = DisplayUtils.dpToPx(getContext(), 6);
        endLayout.addView(endCloseButton, lpBtn);
        RelativeLayout.LayoutParams endLayoutLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        endLayoutLp.addRule(CENTER_IN_PARENT);
        endLayout.setVisibility(INVISIBLE);
        addView(endLayout, endLayoutLp);
    }

    private void playShowAnimation() {
        // Runs only on the first successful onMaterialLoaded. This view and contentView animate together
        // over 250 ms, contentView from 0.8 to 1.
        ObjectAnimator rootAnimator = ObjectAnimator.ofFloat(this, decode(61, 66, 2998), new float[]{0.0f, 1.0f});
        // Cubic-Bezier easing with control points (0.1, 0) and (0.1, 1): a quick start and a long
        // settle.
        rootAnimator.setInterpolator(PathInterpolatorCompat.create(0.1f, 0.0f, 0.1f, 1.0f));

        ObjectAnimator firstContentAnimator = ObjectAnimator.ofFloat(contentView, decode(66, 72, 9290), new float[]{0.8f, 1.0f});
        ObjectAnimator secondContentAnimator = ObjectAnimator.ofFloat(contentView, decode(72, 78, 2313), new float[]{0.8f, 1.0f});

        showAnimator = new AnimatorSet();
        showAnimator.playTogether(rootAnimator, firstContentAnimator, secondContentAnimator);
        // Setting the duration on the set applies 250 ms to every child, so the three run in step.
        showAnimator.setDuration(250);
        showAnimator.start();
    }

    /**
     * Each bar is attached and given eventListener only on the first bind, while it is not yet a
     * child. Later binds just refresh content, so a later setListener does not reach these bars.
     * In landscape soundControl lives inside contentView, so a setContentView that clears contentView
     * removes it and the next bind re-adds it.
     */
    private void bindAdData(AdData3 data) {
        if (portrait) {
            // A negative index means the bar is not yet a child of this view, which is only true
            // on the first bind.
            if (indexOfChild(soundBar) < 0) {
                soundBar.setEventListener(eventListener);
                RelativeLayout.LayoutParams soundLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtils.dpToPx(getContext(), 28));
                soundLp.addRule(ALIGN_PARENT_TOP);
                soundLp.topMargin = DisplayUtils.dpToPx(getContext(), 16);
                addView(soundBar, soundLp);
                // Added after mediaLayout, so it is brought to the front to stay on top of the
                // card.
                soundBar.bringToFront();
            }
            // Runs on every bind, so content and sound state follow the latest data.
            soundBar.bind(data.flag, data.soundState, data.reason, data.showLabel, data.logo, data.info);
        } else {
            if (contentView.indexOfChild(soundControl) < 0) {
                soundControl.setListener(eventListener);
                RelativeLayout.LayoutParams lpSound = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 14));
                lpSound.topMargin = DisplayUtils.dpToPx(getContext(), 12);
                lpSound.leftMargin = DisplayUtils.dpToPx(getContext(), 12);
                // In landscape the control sits inside the card, 12 dp from its top-left corner.
                contentView.addView(soundControl, lpSound);
                soundControl.bringToFront();
            }
            soundControl.updateContent(data.flag, data.showLabel, data.logo, data.info);
        }
    }

    /**
     * Once adData is set, by an earlier successful onMaterialLoaded, action info is ignored and infoBar
     * keeps its first content. A null actionInfo only logs and leaves infoBar as it was.
     */
    private void bindActionInfo(ActionInfo actionInfo) {
        // The tag is decoded once per call and shared by both log branches.
        String tag = decode(0, 21, 8678);
        if (actionInfo != null) {
            if (adData != null) {
                Logger.debug(tag, decode(37, 56, 138));
                return;
            }
            // Attached only once, at the bottom centre with a 4 dp margin. Later calls only rebind
            // its text.
            if (indexOfChild(infoBar) < 0) {
                RelativeLayout.LayoutParams infoLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
                infoLp.addRule(ALIGN_PARENT_BOTTOM);
                infoLp.addRule(CENTER_HORIZONTAL);
                infoLp.bottomMargin = DisplayUtils.dpToPx(getContext(), 4);
                addView(infoBar, infoLp);
            }
            String title = actionInfo.title;
            String desc = actionInfo.desc;
            infoBar.bind(0, title, desc);
        } else {
            Logger.debug(tag, decode(21, 37, 2367));
        }
    }

    @Override
    public ViewGroup getContainer() {
        return this;
    }

    @Override
    public void setContentView(View view) {
        // A null view is ignored, and the previous mediaView stays in place.
        if (view == null) {
            return;
        }
        this.mediaView = view;
        // Passing the same view again does nothing. A new view first clears the card, which also
        // drops a landscape soundControl.
        if (contentView.indexOfChild(mediaView) < 0) {
            contentView.removeAllViews();
            RelativeLayout.LayoutParams mediaLp = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
            contentView.addView(mediaView, mediaLp);
        }
    }

    @Override
    public void setListener(AdView.AdCallback listener) {
        // Only infoBar is updated here. The bars receive eventListener when bindAdData first
        // attaches them.
        this.eventListener = listener;
        infoBar.setCallback(listener);
    }

    @Override
    public void onMaterialLoaded(AdResponse adResponse) {
        // A null response and missing data for this orientation both report error code 1 and leave
        // the current content untouched.
        if (adResponse == null) {
            Logger.warn("", decode(78, 107, 4450));
            if (eventListener != null) {
                eventListener.onError(1);
            }
            return;
        }
        AdData3 data;
        if (portrait) {
            data = adResponse.getPortraitData();
        } else {
            data = adResponse.getLandscapeData();
        }
        if (data == null) {
            Logger.warn(decode(107, 128, 4263), decode(128, 149, 8223));
            if (eventListener != null) {
                eventListener.onError(1);
            }
            return;
        }
        ActionInfo actionInfo = data.actionInfo;
        // Action info is bound before adData is assigned, so the first load's info is shown. Any
        // later load's info is ignored.
        bindActionInfo(actionInfo);
        bindAdData(data);
        if (adData == null) {
            // 首次绑定广告，播放动画
            playShowAnimation();
        }
        // Assigned last, so the show-animation check above still sees the previous value.
        adData = data;
    }

    @Override
    public void render() {
        // View.post queues the relayout on the UI thread's message queue, so render can be called
        // from another thread.
        post(new Runnable() {
            @Override
            public void run() {
                requestLayout();
                invalidate();
            }
        });
    }

    @Override
    public void setOverlayView(View view) {
        if (view == null) {
            return;
        }
        this.endCardView = view;
        if (endContainer.indexOfChild(endCardView) < 0) {
            // A view can have only one parent, and addView would throw IllegalStateException if
            // the old parent were kept.
            if (endCardView.getParent() != null) {
                ViewGroup viewGroup = (ViewGroup) endCardView.getParent();
                viewGroup.removeView(endCardView);
            }
            endContainer.addView(endCardView, new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public void dismiss() {

        // contentView must already be laid out, because its current size becomes the divisor of
        // the scale targets.
        int endWidthPx = DisplayUtils.dpToPx(getContext(), endWidth);
        int endHeightPx = DisplayUtils.dpToPx(getContext(), endHeight);
        int width = contentView.getWidth();
        int height = contentView.getHeight();

        // The target scale is end size over current size, and density cancels out. For example,
        // portrait 240x427 dp growing to 280x488 dp gives 1.167 for width and 1.143 for height.
        ObjectAnimator contentWidthAnimator = ObjectAnimator.ofFloat(contentView, decode(149, 155, 7110), new float[]{1.0f, (float) endWidthPx / width});
        ObjectAnimator contentHeightAnimator = ObjectAnimator.ofFloat(contentView, decode(155, 161, 6618), new float[]{1.0f, (float) endHeightPx / height});
        // Half of the height growth, in px. At density 3 this is (1464 - 1281) / 2 = 91 px, which
        // is the end value of the close button's animation.
        int diff = (endHeightPx - height) / 2;
        ObjectAnimator closeButtonAnimator = ObjectAnimator.ofFloat(closeButton, decode(161, 173, 3825), new float[]{0, diff});
        final Interpolator fastOutSlowIn = PathInterpolatorCompat.create(0.33f, 0, 0.67f, 1);
        // Whichever bar exists in this orientation; the other field stays null.
        ViewGroup mainLayout = portrait ? soundBar : soundControl;
        ObjectAnimator barAnimator = ObjectAnimator.ofFloat(mainLayout, decode(173, 178, 8019), new float[]{1.0f, 0.0f});
        barAnimator.setInterpolator(fastOutSlowIn);
        barAnimator.setDuration(133);
        ObjectAnimator infoBarAnimator = ObjectAnimator.ofFloat(infoBar, decode(173, 178, 8019), new float[]{1.0f, 0.0f});
        infoBarAnimator.setInterpolator(fastOutSlowIn);
        infoBarAnimator.setDuration(133);

        Interpolator FastOutSlowIn = PathInterpolatorCompat.create(0.3f, 0, 0.1f, 1);
        // The media itself grows by a further factor of 1.266 within the card while it fades.
        ObjectAnimator mediaWidthAnimator = ObjectAnimator.ofFloat(mediaView, decode(149, 155, 7110), new float[]{1.0f, 1.266f});
        mediaWidthAnimator.setInterpolator(FastOutSlowIn);
        ObjectAnimator mediaHeightAnimator = ObjectAnimator.ofFloat(mediaView, decode(155, 161, 6618), new float[]{1.0f, 1.266f});
        mediaHeightAnimator.setInterpolator(FastOutSlowIn);
        ObjectAnimator mediaAnimator = ObjectAnimator.ofFloat(mediaView, decode(173, 178, 8019), new float[]{1.0f, 0.0f});
        mediaAnimator.setInterpolator(fastOutSlowIn);

        infoBarAnimator.setDuration(133);
        // The card, close button and media sizes move over 267 ms. In parallel, hideAnimator fades
        // the bars and media over 133 ms, so the fade finishes first.
        exitAnimator = new AnimatorSet();
        exitAnimator.playTogether(contentWidthAnimator, contentHeightAnimator, closeButtonAnimator, mediaWidthAnimator, mediaHeightAnimator);
        exitAnimator.setDuration(267);
        exitAnimator.start();

        hideAnimator = new AnimatorSet();
        hideAnimator.playTogether(barAnimator, infoBarAnimator, mediaAnimator);
        hideAnimator.setDuration(133);
        hideAnimator.start();

        // Only the longer exitAnimator triggers the swap. The bars are set GONE, and the end card
        // is shown on a later ServiceExecutor turn.
        exitAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                exitAnimator.removeListener(this);
                if (soundBar != null) {
                    soundBar.setVisibility(GONE);
                }
                if (soundControl != null) {
                    soundControl.setVisibility(GONE);
                }
                infoBar.setVisibility(GONE);
                // show end card
                ServiceExecutor.post(new Runnable() {
                    @Override
                    public void run() {
                        showEndCard(endWidthPx, endHeightPx);
                    }
                });
            }
        });
    }

    /**
     * Hides the whole media stack and reveals the end stack at the given px size. Without an
     * overlay view, only the empty container and its close button appear.
     */
    private void showEndCard(int endWidthPx, int endHeightPx) {
        contentView.setVisibility(GONE);
        closeButton.setVisibility(GONE);
        mediaLayout.setVisibility(GONE);

        ViewGroup.LayoutParams endLP = endContainer.getLayoutParams();
        // The params are written only when they differ. initEndCard already set the same values,
        // so this normally does nothing.
        if (endLP.width != endWidthPx || endLP.height != endHeightPx) {
            endLP.width = endWidthPx;
            endLP.height = endHeightPx;
        }
        endLayout.setVisibility(View.VISIBLE);

        if (endCardView != null) {
            endCardView.setVisibility(View.VISIBLE);
            endCloseButton.setVisibility(View.VISIBLE);
            Interpolator easeOut = PathInterpolatorCompat.create(0.33f, 0f, 0.10f, 1f);
            ValueAnimator va = ValueAnimator.ofFloat(0.0f, 1.0f);
            va.setDuration(133);
            va.setInterpolator(easeOut);
            va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    // endCardView starts transparent on the first frame and reaches full opacity
                    // after 133 ms.
                    endCardView.setAlpha((Float) animation.getAnimatedValue());
                }
            });
            va.start();
        }
    }

    /**
     * Fades this view over 150 ms with easing (0.1, 0)-(0.9, 1). The end listener removes itself
     * and then posts the callback through ServiceExecutor, if one is given.
     */
    private void playHideAnimation(final FinishCallback callback) {
        dismissAnimator = ObjectAnimator.ofFloat(this, decode(56, 61, 2186), new float[]{1.0f, 0.0f});
        final Interpolator iInterpolator = PathInterpolatorCompat.create(0.1f, 0f, 0.9f, 1f);
        dismissAnimator.setInterpolator(iInterpolator);
        dismissAnimator.setDuration(150);
        dismissAnimator.start();
        dismissAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                dismissAnimator.removeListener(this);
                if (callback != null) {
                    ServiceExecutor.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFinished();
                        }
                    });
                }
            }
        });
    }
}
