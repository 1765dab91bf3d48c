/*
 * Builds a splash call-to-action button whose animations depend on SplashMode. A 96dp-high root
 * centers a content layout holding a 324x66dp title; FADING mode adds a 346x88dp ring image, and
 * Lollipop and later add a shadow view covering the title. startEntrance plays the entrance set
 * once and, when it ends, starts the looping ring pulse in FADING mode or the shine sweep in SHINE
 * mode. startHintAnimation shakes the whole button sideways, NORMAL mode plays no animations at
 * all, and stopAnimations ends whatever has been created.
 */
package com.ixtavio.mobad.ad.view;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.banner.CircleShadowView;
import com.ixtavio.mobad.ad.banner.RingImageView;
import com.ixtavio.mobad.ad.banner.TouchClickListener;

public class SplashButtonView implements SplashView {
    private Context context;
    private RelativeLayout rootLayout;
    private RelativeLayout contentLayout;
    private TextView titleView;
    private RingImageView ringView;
    private CircleShadowView shadowView;
    private Animator entranceAnimator;
    private Animator ringAnimator;
    private Animator shadowAnimator;
    private Animator exitAnimator;
    private boolean started = false;
    /**
     * Fixed at construction; it decides whether the ring exists and which looping animation
     * follows the entrance.
     */
    private SplashMode mode;

    public SplashButtonView(Context ctx, SplashMode mode) {
        this.context = ctx;
        this.mode = mode;
        this.rootLayout = new RelativeLayout(ctx);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                DisplayUtils.dpToPx(ctx, 96f));

        contentLayout = new RelativeLayout(ctx);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(contentLayout, lp);
        initContent();
        // Must follow initContent, because the shadow's rules align to the title's generated id.
        initShadow();
    }

    private void initContent() {
        titleView = AdViewUtil.createTextView(context);
        titleView.setId(View.generateViewId());
        RelativeLayout.LayoutParams titleParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 324f),
                DisplayUtils.dpToPx(context, 66f));
        titleParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        contentLayout.addView(titleView, titleParams);

        // ringView exists only in FADING mode; startRingAnimator is reached only in that mode, so
        // it never gets a null ring.
        if (mode == SplashMode.FADING) {
            ringView = new RingImageView(context);
            RelativeLayout.LayoutParams ringParams = new RelativeLayout.LayoutParams(
                    DisplayUtils.dpToPx(context, 346f),
                    DisplayUtils.dpToPx(context, 88f));
            ringParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            ringView.setImageResource(R.drawable.opos_mob_btn_fading);
            ringView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            ringView.setRingSize(DisplayUtils.dpToPx(context, 88f));
            ringView.setRingWidth(DisplayUtils.dpToPx(context, 30f));
            contentLayout.addView(ringView, ringParams);
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void initShadow() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        shadowView = new CircleShadowView(context);
        RelativeLayout.LayoutParams shadowLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The four align rules size the shadow to the title's bounds; the shadow exists only on
        // Lollipop or later.
        shadowLp.addRule(RelativeLayout.ALIGN_LEFT, titleView.getId());
        shadowLp.addRule(RelativeLayout.ALIGN_RIGHT, titleView.getId());
        shadowLp.addRule(RelativeLayout.ALIGN_TOP, titleView.getId());
        shadowLp.addRule(RelativeLayout.ALIGN_BOTTOM, titleView.getId());
        shadowLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        shadowView.setBackgroundColor(Color.TRANSPARENT);
        shadowView.setRadius(DisplayUtils.dpToPx(context, 60f));
        contentLayout.addView(shadowView, shadowLp);
    }

    /**
     * Creates and starts the pulse once; later calls do nothing, even after stopAnimations has
     * ended it.
     */
    private void startRingAnimator() {
        if (ringAnimator == null) {
            ringAnimator = SplashAnimations.createRingPulseAnimator(ringView);
            ringAnimator.start();
        }
    }

    private void startShadowAnimator() {
        if (shadowAnimator == null) {
            // Reached only from the entrance end listener, which exists only on Lollipop or later,
            // so shadowView is set here; the sweep replaces the shadow view's children with the
            // shine image.
            shadowAnimator = SplashAnimations.createShineSweepAnimator(shadowView);
            shadowAnimator.start();
        }
    }

    @Override
    public View getView() {
        return this.rootLayout;
    }

    @Override
    public void setClickListener(TouchClickListener listener) {
        // One listener handles both touch and click, and only on the title, not on the whole root.
        titleView.setOnTouchListener(listener);
        titleView.setOnClickListener(listener);
    }

    @Override
    public void setTitle(String title) {
        titleView.setText(title);
    }

    @Override
    public void startHintAnimation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (mode == SplashMode.NORMAL) {
            return;
        }

        // Skipped while the entrance set runs, so the two animations on the root never overlap.
        if (entranceAnimator != null && entranceAnimator.isRunning()) {
            return;
        }

        // Built once, so every later shake swings around the root's X as it was on the first call.
        if (exitAnimator == null) {
            exitAnimator = SplashAnimations.createShakeAnimator(rootLayout);
        }
        exitAnimator.start();
    }

    @Override
    public void startEntrance() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (mode == SplashMode.NORMAL) {
            return;
        }

        if (!started) {
            // The started flag makes the entrance run once per instance.
            started = true;
            entranceAnimator = SplashAnimations.createEntranceAnimator(rootLayout);
            entranceAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // SHINE and FADING get their looping animation only after the entrance
                    // finishes; any other mode gets none here.
                    if (mode == SplashMode.FADING) {
                        startRingAnimator();
                    } else if (mode == SplashMode.SHINE) {
                        startShadowAnimator();
                    }
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            entranceAnimator.start();
        }
    }

    @Override
    public void stopAnimations() {
        // Ends the animators in order of creation. Ending the entrance set may fire its end
        // listener and create a looping animator, which the checks below then end.
        if (entranceAnimator != null) {
            entranceAnimator.end();
        }
        if (ringAnimator != null) {
            ringAnimator.end();
        }
        if (shadowAnimator != null) {
            shadowAnimator.end();
        }
        if (exitAnimator != null) {
            exitAnimator.end();
        }
    }
}
