/*
 * Draws the top bar of the portrait dialog: a DislikeView on the left, a rounded title pill on the
 * right, and a sound toggle icon just left of the pill. AdDialogView gives it a listener once and
 * calls bind on each load. bind forwards content to the DislikeView, refreshes the title and
 * updates the toggle from soundState. Tapping the toggle reports to the listener only when it is
 * an AdInteractionListener.
 */
package com.ixtavio.mobad.dialog;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.IconInfo;
import com.ixtavio.mobad.ad.view.DislikeView;
import com.ixtavio.mobad.ad.banner.TextProvider;
import com.ixtavio.mobad.ad.banner.TouchClickListener;
import com.ixtavio.mobad.reward.AdInteractionListener;

/**
 * 顶部声音开关栏
 */
public class SoundBarView extends RelativeLayout {
    /**
     * Starts at 0, matching the sound-off drawable set in initViews, so a first bind with state 0
     * changes nothing.
     */
    private int soundState;
    private DislikeView soundControl;
    private TextView titleText;
    private TextView soundToggle;
    private AdView.AdCallback eventListener;

    public SoundBarView(Context context) {
        super(context);
        this.soundState = 0;
        initViews();
    }

    private void initViews() {
        // The whole bar, its children included, is drawn at 70% opacity.
        setAlpha(0.7f);
        soundControl = DislikeView.create(getContext());
        RelativeLayout.LayoutParams ctrlLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 28));
        ctrlLp.addRule(ALIGN_PARENT_LEFT);
        ctrlLp.leftMargin = DisplayUtils.dpToPx(getContext(), 22);
        addView(soundControl, ctrlLp);

        GradientDrawable bkg = new GradientDrawable();
        // The colour string comes from decode, and Color.parseColor throws
        // IllegalArgumentException if it is not in a format it accepts.
        String themeColor = decode(0, 9, 6448);
        int color = Color.parseColor(themeColor);
        bkg.setColor(color);
        bkg.setCornerRadius(DisplayUtils.dpToPx(getContext(), 14));
        titleText = new TextView(getContext());
        // The id lets the toggle's LEFT_OF rule place it next to the title.
        titleText.setId(View.generateViewId());
        titleText.setBackground(bkg);
        titleText.setTextColor(Color.WHITE);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        titleText.setGravity(Gravity.CENTER);
        titleText.setEllipsize(TextUtils.TruncateAt.END);
        titleText.setSingleLine();
        titleText.setMinWidth(DisplayUtils.dpToPx(getContext(), 60));
        int padSize = DisplayUtils.dpToPx(getContext(), 8);
        titleText.setPadding(padSize, 0, padSize, 0);
        RelativeLayout.LayoutParams titleLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, DisplayUtils.dpToPx(getContext(), 28));
        titleLp.addRule(ALIGN_PARENT_RIGHT);
        titleLp.rightMargin = DisplayUtils.dpToPx(getContext(), 22);
        addView(titleText, titleLp);

        soundToggle = new TextView(getContext());
        // Reports true only when soundState is exactly 1. States 0 and 2, and any value above 2,
        // report false.
        final TouchClickListener soundClick = new TouchClickListener() {
            @Override
            public void onTouchClick(View v, int[] clickPos) {
                if (eventListener instanceof AdInteractionListener) {
                    ((AdInteractionListener) eventListener).onViewAction(v, clickPos, soundState == 1);
                }
            }
        };
        soundToggle.setOnClickListener(soundClick);
        soundToggle.setOnTouchListener(soundClick);
        soundToggle.setBackground(getContext().getResources().getDrawable(R.drawable.opos_mobad_drawable_sound_off));
        RelativeLayout.LayoutParams toggleLp = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(getContext(), 15.7f),
                DisplayUtils.dpToPx(getContext(), 13.68f));
        toggleLp.addRule(CENTER_VERTICAL);
        toggleLp.addRule(LEFT_OF, titleText.getId());
        // The toggle is vertically centred and kept 12 dp left of the title pill.
        toggleLp.rightMargin = DisplayUtils.dpToPx(getContext(), 12);
        this.addView(soundToggle, toggleLp);
    }

    private static short[] encodedStrings = {6419, 6402, 6406, 6400, 6400, 6400, 6400, 6400, 6400};
    /**
     * Same scheme as AdDialogView.decode: each entry in [i, i2) is XORed with i3 to give one char.
     */
    private static String decode(int i, int i2, int i3) {
        char[] cArr = new char[i2 - i];
        for (int i4 = 0; i4 < i2 - i; i4++) {
            cArr[i4] = (char) (encodedStrings[i + i4] ^ i3);
        }
        return new String(cArr);
    }

    /**
     * The listener is also passed to the DislikeView, so both parts of the bar report to the same
     * callback.
     */
    public void setEventListener(AdView.AdCallback listener) {
        eventListener = listener;
        soundControl.setListener(eventListener);
    }

    /**
     * The title text comes from TextProvider and does not depend on any of the arguments.
     */
    public void bind(boolean flag, int soundState, String reason, boolean showLabel, IconInfo logo, String info) {
        soundControl.bindData(flag, reason, showLabel, logo, info);
        titleText.setText(TextProvider.getButtonText(getContext()));
        updateSoundState(soundState);
    }

    /**
     * Nothing happens when the state is unchanged. For example, binding 2 then 2 keeps the toggle
     * GONE, while binding 2 then 0 makes it visible again with the sound-off icon.
     */
    private void updateSoundState(int soundState) {
        if (this.soundState != soundState) {
            this.soundState = soundState;
            // 0：静音图标，2：隐藏开关，其他：声音图标
            soundToggle.setVisibility(VISIBLE);
            if (this.soundState == 0) {
                soundToggle.setBackground(getContext().getResources().getDrawable(R.drawable.opos_mobad_drawable_sound_off));
            } else if (this.soundState == 2) {
                soundToggle.setVisibility(GONE);
            } else {
                soundToggle.setBackground(getContext().getResources().getDrawable(R.drawable.opos_mobad_drawable_sound_on));
            }
        }
    }
}
