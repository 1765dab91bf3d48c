/*
 * Overlay with a pill at the top left and a 32dp close button at the top right; the pill holds an
 * action label, a thin divider and a title. Both parts start hidden. setTip decides which pill
 * pieces show, and showCloseButton reveals the close button. Taps on the action label go to the
 * AdCallback set through setListener as onAdClick, and taps on the close button go as
 * onCloseClick. With no callback set, these taps are ignored.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ad.banner.TouchClickListener;

public class ClickTipView extends RelativeLayout {

    private static short[] strings = { 20294, -31485 };

    // 按区间异或解码字符串表
    private static String decode(int s, int e, int k) {
        char[] cs = new char[e - s];
        for (int i = 0; i < e - s; ++i) {
            cs[i] = (char) (strings[s + i] ^ k);
        }
        return new String(cs);
    }

    private TextView actionText;
    private TextView titleText;
    private LinearLayout tipLayout;
    /**
     * May stay null, and each click handler checks it before forwarding.
     */
    private AdView.AdCallback listener;
    private View divider;
    private LinearLayout closeLayout;

    public ClickTipView(Context context) {
        super(context);
        this.initViews();
    }

    private void initViews() {
        LinearLayout tipPill = new LinearLayout(getContext());
        // Pads the pill by 4dp left and right, with no vertical padding.
        tipPill.setPadding(DisplayUtils.dpToPx(getContext(), 4), 0, DisplayUtils.dpToPx(getContext(), 4), 0);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(-2, -2);
        tipPill.setOrientation(LinearLayout.HORIZONTAL);
        this.actionText = new TextView(getContext());
        this.actionText.setText(decode(0, 2, 7307));
        this.actionText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        this.actionText.setTextColor(Color.WHITE);
        this.actionText.setPadding(DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 6), DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 6));
        // The same object is registered as both touch and click listener. The view and int[] it
        // hands to onTouchClick are passed to onAdClick unchanged.
        TouchClickListener clickListener = new TouchClickListener() {
            @Override
            public void onTouchClick(View v, int[] position) {
                if (ClickTipView.this.listener != null) {
                    ClickTipView.this.listener.onAdClick(v, position);
                }
            }
        };
        this.actionText.setOnClickListener(clickListener);
        this.actionText.setOnTouchListener(clickListener);
        tipPill.addView(this.actionText, lp);
        this.divider = new TextView(getContext());
        this.divider.setBackgroundColor(Color.WHITE);
        // The divider is 1px wide (not dp) and spans the pill's height minus 6dp at top and
        // bottom.
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(1, -1);
        lp2.setMargins(0, DisplayUtils.dpToPx(getContext(), 6), 0, DisplayUtils.dpToPx(getContext(), 6));
        tipPill.addView(this.divider, lp2);
        this.titleText = new TextView(getContext());
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        this.titleText.setTextColor(Color.WHITE);
        this.titleText.setPadding(DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 6), DisplayUtils.dpToPx(getContext(), 10), DisplayUtils.dpToPx(getContext(), 6));
        tipPill.addView(this.titleText, lp);
        // The pill stays hidden until setTip shows it.
        tipPill.setVisibility(View.GONE);
        this.tipLayout = tipPill;

        RelativeLayout.LayoutParams rlp = new RelativeLayout.LayoutParams(-2, -2);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        tipPill.setBackgroundResource(R.drawable.opos_mob_drawable_rectangle_btn_background);
        this.addView(tipPill, rlp);
        this.closeLayout = new LinearLayout(this.getContext());
        ImageView closeImage = new ImageView(this.getContext());
        closeImage.setScaleType(ImageView.ScaleType.CENTER);
        closeImage.setImageResource(R.drawable.opos_mob_drawable_close);
        // The close icon sits centred, without scaling, in a 32dp square.
        LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(DisplayUtils.dpToPx(this.getContext(), 32), DisplayUtils.dpToPx(this.getContext(), 32));
        this.closeLayout.addView(closeImage, lp3);
        RelativeLayout.LayoutParams rlp2 = new RelativeLayout.LayoutParams(-2, -2);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        rlp2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        this.closeLayout.setBackgroundResource(R.drawable.opos_mob_drawable_circlr_btn);
        TouchClickListener closeClickListener = new TouchClickListener() {
            @Override
            public void onTouchClick(View v, int[] position) {
                if (ClickTipView.this.listener != null) {
                    ClickTipView.this.listener.onCloseClick(v, position);
                }
            }
        };
        this.closeLayout.setOnTouchListener(closeClickListener);
        this.closeLayout.setOnClickListener(closeClickListener);
        this.addView(this.closeLayout, rlp2);
        // Only showCloseButton makes this visible, and nothing here hides it again.
        this.closeLayout.setVisibility(View.GONE);
    }

    public void showCloseButton() {
        this.closeLayout.setVisibility(View.VISIBLE);
    }

    public void setListener(AdView.AdCallback callback) {
        this.listener = callback;
    }

    /**
     * Visibility by case: with both a label and text, the label, divider and title show. With the
     * label only, the label shows. With text only, the title shows. With neither, the whole pill
     * is hidden.
     */
    public void setTip(boolean buttonVisible, String msg) {
        if (buttonVisible) {
            this.actionText.setVisibility(View.VISIBLE);
        } else {
            this.actionText.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        }
        // TextUtils.isEmpty treats a null msg as empty, so null also hides the title and divider.
        this.titleText.setText(msg);
        if (TextUtils.isEmpty(msg)) {
            this.titleText.setVisibility(View.GONE);
            this.divider.setVisibility(View.GONE);
        } else {
            this.titleText.setVisibility(View.VISIBLE);
        }
        // Runs after the hiding branches, so the divider ends up visible only when both the label
        // and the text are present.
        if (!TextUtils.isEmpty(msg) && buttonVisible) {
            this.divider.setVisibility(View.VISIBLE);
        }
        if (TextUtils.isEmpty(msg) && !buttonVisible) {
            this.tipLayout.setVisibility(View.GONE);
        } else {
            this.tipLayout.setVisibility(View.VISIBLE);
        }
    }

}
