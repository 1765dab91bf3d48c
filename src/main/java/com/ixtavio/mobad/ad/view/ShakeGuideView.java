/*
 * Shows a shake prompt (an icon with a hand over a ring, a fixed title and a settable hint line)
 * and turns a strong device shake into a click. startEntrance plays the entrance set once, starts
 * the hand wobble when that set ends, and registers for accelerometer events right away.
 * onSensorChanged then compares each reading with a stored baseline; on the first large enough
 * change it unregisters and calls the click listener with the root view and a null event.
 * startHintAnimation plays the ring hide sequence, and stopAnimations ends every animator and
 * unregisters. Before Lollipop no animation runs and the sensor is never registered.
 */
package com.ixtavio.mobad.ad.view;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ad.banner.RingImageView;
import com.ixtavio.mobad.ad.banner.TouchClickListener;

/**
 * Implements SensorEventListener itself, so this instance is what registerListener and
 * unregisterListener receive.
 */
public class ShakeGuideView implements SensorEventListener, SplashView {
    private Context context;
    private RelativeLayout rootLayout;
    private TextView hintText;
    private RingImageView ringView;
    private ImageView handImage;
    /**
     * Hand wobble, built in the constructor and started only from the entrance set's end listener.
     */
    private Animator handAnimator;
    private Animator entranceAnimator;
    private Animator ringHideAnimator;
    private TouchClickListener clickListener;
    /**
     * Baseline acceleration and the elapsedRealtime at which it was stored; a time of 0 means no
     * baseline has been taken yet.
     */
    private float lastX, lastY, lastZ;
    private long lastShakeTime = 0L;
    /**
     * Non-null only while registered; registerSensor uses it to avoid registering twice, and
     * unregisterSensor clears it.
     */
    private SensorManager sensorManager;
    /**
     * Set on the first startEntrance on Lollipop or later, so the entrance and the sensor
     * registration happen only once.
     */
    private boolean started = false;
    /**
     * Latches after the first detected shake, so later events, including any delivered before
     * unregistering took effect, fire no second click.
     */
    private boolean shaken = false;

    public ShakeGuideView(Context ctx) {
        this.context = ctx;
        initViews();
        // Built after initViews because it needs handImage; building it also moves the hand's
        // rotation pivot.
        handAnimator = SplashAnimations.createWobbleAnimator(handImage);
    }

    private void handleSensorEvent(SensorEvent event) {
        if (shaken) {
            return;
        }

        if (event == null || event.values == null || event.values.length < 3) {
            return;
        }

        // The first valid event only stores a baseline; elapsedRealtime counts from boot, so a
        // stored time is above zero.
        if (lastShakeTime <= 0L) {
            recordReading(event);
            return;
        }

        // Distance between the current and the last recorded acceleration vector
        double distance = Math.sqrt(Math.pow(event.values[0] - lastX, 2) + Math.pow(event.values[1] - lastY, 2) + Math.pow(event.values[2] - lastZ, 2));
        // Triggers when the change reaches 13 m/s². Example: baseline (0, 0, 9.8) and reading (9,
        // 0, 18.8) give sqrt(81 + 81) ≈ 12.7, so no click; reading (10, 0, 19.8) gives sqrt(200) ≈
        // 14.1 and clicks.
        if (distance >= 13d) {
            shaken = true;
            // Unregisters before the callback so no more readings arrive while the listener
            // handles the click; the event argument is null because no touch took place.
            unregisterSensor();
            if (clickListener != null) {
                clickListener.onTouchClick(rootLayout, null);
            }
            return;
        }

        // Below the threshold, the baseline moves to the current reading at most once a second. A
        // slow tilt is absorbed into the baseline, while a sudden jerk within that second is
        // measured against the older reading.
        long now = SystemClock.elapsedRealtime();
        if (now - lastShakeTime >= 1000L) {
            recordReading(event);
        }
    }

    private void recordReading(SensorEvent event) {
        lastX = event.values[0];
        lastY = event.values[1];
        lastZ = event.values[2];
        lastShakeTime = SystemClock.elapsedRealtime();
    }

    /**
     * Character source for decodeString; each caller picks a slice and its own key.
     */
    private static short[] encodedStrings = {17526, 29337, 17018, 18187, 3603, 3589, 3598, 3603, 3599, 3602};

    private void initViews() {
        this.rootLayout = new RelativeLayout(context);
        // Bottom padding keeps the hint text 18dp above the root's bottom edge.
        rootLayout.setPadding(0, 0, 0, DisplayUtils.dpToPx(context, 18f));

        RelativeLayout iconContainer = new RelativeLayout(context);
        RelativeLayout.LayoutParams containerLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 110f), DisplayUtils.dpToPx(context, 110f));
        containerLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        rootLayout.addView(iconContainer, containerLp);
        // Ids are generated so the title and the hint can be placed with BELOW rules relative to
        // the views above them.
        iconContainer.setId(View.generateViewId());

        // Stacking order inside the 110dp container: a dark 84dp circle, the 110dp ring with a
        // 28dp band, then the hand on top, all centered.
        ImageView circleBg = new ImageView(context);
        RelativeLayout.LayoutParams circleLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 84f), DisplayUtils.dpToPx(context, 84f));
        circleLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        circleBg.setBackgroundResource(R.drawable.opos_mob_bg_cricle_black);
        iconContainer.addView(circleBg, circleLp);

        ringView = new RingImageView(context);
        RelativeLayout.LayoutParams ringLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 110f), DisplayUtils.dpToPx(context, 110f));
        ringLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        ringView.setScaleType(ImageView.ScaleType.FIT_XY);
        ringView.setImageResource(R.drawable.opos_mob_bg_circle_light);
        ringView.setRingWidth(DisplayUtils.dpToPx(context, 28f));
        ringView.setRingSize(DisplayUtils.dpToPx(context, 110f));
        iconContainer.addView(ringView, ringLp);

        handImage = new ImageView(context);
        handImage.setImageResource(R.drawable.opos_mob_icon_hand);
        handImage.setScaleType(ImageView.ScaleType.CENTER);
        // The hand reuses the circle's 84dp centered params, so it sits exactly over the circle.
        iconContainer.addView(handImage, circleLp);

        TextView titleView = new TextView(context);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18f);
        // Fixed title taken from the first four encoded chars; hintText, the line below it, gets
        // its text from setTitle.
        titleView.setText(decodeString(0, 4, 8241));
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        titleLp.topMargin = DisplayUtils.dpToPx(context, 12f);
        titleLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        titleLp.addRule(RelativeLayout.BELOW, iconContainer.getId());
        titleView.setId(View.generateViewId());
        titleView.setTextColor(Color.WHITE);
        rootLayout.addView(titleView, titleLp);

        hintText = new TextView(context);
        hintText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14f);
        hintText.setTextColor(Color.WHITE);
        RelativeLayout.LayoutParams hintLp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        hintLp.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintLp.addRule(RelativeLayout.BELOW, titleView.getId());
        rootLayout.addView(hintText, hintLp);
    }

    private void unregisterSensor() {
        if (sensorManager != null) {
            sensorManager.unregisterListener(this);
            sensorManager = null;
        }
    }

    private void registerSensor() {
        if (sensorManager != null) {
            return;
        }

        // Looks up the system service named by the decoded slice and casts it to SensorManager.
        sensorManager = (SensorManager) context.getSystemService(decodeString(4, 10, 3680));
        Sensor accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // Without an accelerometer no listener is registered, so no shake can fire the click.
        if (accelerometer == null) {
            return;
        }

        // Delay 2 is SensorManager.SENSOR_DELAY_UI.
        sensorManager.registerListener(this, accelerometer, 2);
    }

    // Decodes an XOR-encoded slice of encodedStrings.
    private static String decodeString(int start, int end, int xorKey) {
        // The slice runs from start inclusive to end exclusive, giving end - start chars; each
        // short is XORed with the key and narrowed to a char.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            chars[i] = (char) (encodedStrings[start + i] ^ xorKey);
        }
        return new String(chars);
    }

    @Override
    public View getView() {
        return this.rootLayout;
    }

    @Override
    public void setClickListener(TouchClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public void setTitle(String title) {
        // Fills the hint line, not the fixed title above it.
        hintText.setText(title);
    }

    @Override
    public void startHintAnimation() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        // Built once and restarted on each call.
        if (ringHideAnimator == null) {
            ringHideAnimator = SplashAnimations.createRingHideAnimator(ringView);
        }
        ringHideAnimator.start();
    }

    @Override
    public void startEntrance() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }

        if (!started) {
            started = true;
            // Uses the set from createExitAnimator: the root is held at 0 for 250 ms on the
            // property it then fades from 0 to 1, while scaling up from half size over 267 ms.
            entranceAnimator = SplashAnimations.createExitAnimator(rootLayout);
            entranceAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {

                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    handAnimator.start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {

                }

                @Override
                public void onAnimationRepeat(Animator animation) {

                }
            });
            entranceAnimator.start();
            // Registered right after the entrance starts, so a shake can click before the entrance
            // finishes.
            registerSensor();
        }
    }

    @Override
    public void stopAnimations() {
        // Order matters: ending the entrance set may fire its end listener, which starts the hand
        // wobble, so the hand is ended after it.
        if (ringHideAnimator != null) {
            ringHideAnimator.end();
        }
        if (entranceAnimator != null) {
            entranceAnimator.end();
        }
        if (handAnimator != null) {
            handAnimator.end();
        }
        // Also unregisters, so no shake can click after the view is stopped.
        unregisterSensor();
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        handleSensorEvent(event);
    }
}
