/*
 * Builds a rounded, horizontal ad-feedback strip. It holds an optional dislike label (text or
 * icon), a down arrow in a square box and, when the style enables it, a divider and a count. A
 * Style chosen through create or createCompact fixes every size and colour, and setupViews builds
 * all child views once in the constructor. bindData and updateContent afterwards only toggle
 * visibility, attach or clear listeners and fill the label. Clicks on the arrow box or the label
 * go through one TouchClickListener to the AdCallback given to setListener.
 */
package com.ixtavio.mobad.ad.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.heytap.msp.mobad.api.R;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.BitmapHelper;
import com.ixtavio.mobad.ad.banner.TouchClickListener;
import com.ixtavio.mobad.ui.data.IconInfo;

/**
 * 负责点击行为的content"展示"或"不喜欢"此广告
 * 负责背景框的绘制
 * 负责箭头的绘制
 * 负责分割线的绘制
 * 负责计数tip的展示
 */
public class DislikeView extends LinearLayout {

    /**
     * countText exists only when style.showDivider is true, so it stays null for the compact
     * style.
     */
    private TextView dislikeText, countText;
    /**
     * Created together with countText, so it is null exactly when countText is null.
     */
    private View divider;
    private FrameLayout arrowContainer;

    // 箭头
    private TextView arrowView;

    private Style style;

    /**
     * Read at click time, so setListener may be called before or after bindData.
     */
    private AdView.AdCallback listener;

    /**
     * 将箭头与不喜欢文本的点击转发给回调
     */
    TouchClickListener clickListener = new TouchClickListener() {
        // This anonymous class declares its own table and decode, which shadow the outer static
        // ones, so the indices in onTouchClick refer to this 25-entry table.
        private final short[] encodedTable = {8221, 8254, 8246, 8254, 8197, 8248, 8225, 8211, 8240, 8227, 8206, 8207,
                8231, 8196, 8196, 8197, 8227, 8192, 8194, 8202, 8226, 8205, 8200, 8194, 8202};

        // XORs entries start to end-1 with key, one char each; decode(0, 10, k) gives 10 chars
        // from entries 0 to 9. end must lie between start and the table length, or an exception is
        // thrown.
        private String decode(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedTable[start + index] ^ key);
            }
            return new String(chars);
        }

        @Override
        public void onTouchClick(View v, int[] motionArray) {
            // Tag and message are rebuilt from the table at run time on every click.
            Logger.debug(decode(0, 10, 8273), decode(10, 25, 8289));
            // With no listener set, a click is only logged.
            if (listener != null) {
                listener.onClick(v, motionArray);
            }
        }
    };

    /**
     * 构造方法
     *
     * @param context 上下文
     * @param style   描述容器支持的样式
     */
    public DislikeView(Context context, Style style) {
        super(context);
        this.style = style;
        setupViews();
    }

    /**
     * 创建标准样式的不喜欢视图
     */
    public static DislikeView create(Context context) {
        // Arguments follow the constructor order: text 14, title min width 28, icon 43, title
        // height 20, padding 10 and 10, corner 14, background 0x26000000, divider on, arrow box 14
        // with a 7.42 by 4.15 glyph.
        Style style = new Style(14, 28, 43, 20, 10,
                10, 14f, 0x26000000, true, 14, 7.42f, 4.15f);
        return new DislikeView(context, style);
    }

    /**
     * 创建不喜欢的布局
     */
    private void setupViews() {
        // The rounded background is a GradientDrawable, with its radius converted from dp to
        // pixels.
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(style.backgroundColor);
        drawable.setCornerRadius(DisplayUtils.dpToPx(getContext(), style.cornerRadius));
        BitmapHelper.setBackgroundCompat(this, drawable);
        // Only horizontal padding is set; height comes from the children and their margins.
        setPadding(DisplayUtils.dpToPx(getContext(), style.paddingStart), 0,
                DisplayUtils.dpToPx(getContext(), style.paddingEnd), 0);
        setOrientation(LinearLayout.HORIZONTAL);

        dislikeText = new TextView(getContext());
        // The colour string is built by the outer decode, and Color.parseColor throws
        // IllegalArgumentException if it cannot be parsed.
        dislikeText.setTextColor(Color.parseColor(decode(0, 7, 10084)));
        dislikeText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize);
        dislikeText.setGravity(Gravity.CENTER);
        dislikeText.setMaxEms(6);
        dislikeText.setEllipsize(TextUtils.TruncateAt.END);
        dislikeText.setSingleLine();
        // Starts hidden, and updateContent treats VISIBLE as the sign that the label has already
        // been filled.
        dislikeText.setVisibility(GONE);


        LayoutParams dislikeParams = new LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        dislikeParams.gravity = Gravity.CENTER_VERTICAL;

        addView(dislikeText, dislikeParams);

        arrowContainer = new FrameLayout(getContext());

        arrowView = new TextView(getContext());
        // The TextView only holds the arrow drawable as its background and shows no text.
        arrowView.setBackgroundResource(R.drawable.opos_mobad_feedback_down_vector);

        FrameLayout.LayoutParams arrowParams = new FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(getContext(), style.arrowWidth),
                DisplayUtils.dpToPx(getContext(), style.arrowHeight));
        arrowParams.gravity = Gravity.CENTER;
        arrowContainer.addView(arrowView, arrowParams);

        // The square box is larger than the glyph (14 dp against 7.42 by 4.15 in the standard
        // style), and the click listeners go on the box, so the tap area is wider than the arrow.
        int containerSize = DisplayUtils.dpToPx(getContext(), style.arrowSize);
        LayoutParams containerParams = new LayoutParams(
                containerSize, containerSize);
        containerParams.leftMargin = DisplayUtils.dpToPx(getContext(), 2);
        containerParams.gravity = Gravity.CENTER_VERTICAL;
        addView(arrowContainer, containerParams);

        if (style.showDivider) { //显示分割线时生成计数
            divider = new TextView(getContext());
            divider.setBackgroundColor(0xffffffff);

            LayoutParams dividerParams = new LayoutParams(
                    DisplayUtils.dpToPx(getContext(), 1), DisplayUtils.dpToPx(getContext(), 12));
            // Gives a 1 by 12 dp white line, 4 dp from the arrow, with 8 dp above and below.
            dividerParams.setMargins(DisplayUtils.dpToPx(getContext(), 4), DisplayUtils.dpToPx(getContext(), 8),
                    0, DisplayUtils.dpToPx(getContext(), 8));
            dividerParams.gravity = Gravity.CENTER_VERTICAL;
            addView(divider, dividerParams);

            countText = new TextView(getContext());
            countText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, style.textSize);
            countText.setTextColor(Color.WHITE);
            countText.setGravity(Gravity.CENTER);
            countText.setMinWidth(DisplayUtils.dpToPx(getContext(), 28));

            LayoutParams countTextParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    DisplayUtils.dpToPx(getContext(), 20));
            countTextParams.leftMargin = DisplayUtils.dpToPx(getContext(), 4);
            countTextParams.gravity = Gravity.CENTER_VERTICAL;
            addView(countText, countTextParams);

        }
    }


    /**
     * 紧凑型不喜欢的样式
     */
    public static DislikeView createCompact(Context context) {
        // paddingEnd is 0 here, which triggers the padding change in updateContent when the arrow
        // is hidden.
        Style style = new Style(10, 21, 30, 14, 4,
                0, 3f, 0xB2000000, false, 12, 6.36f, 3.56f);
        return new DislikeView(context, style);
    }


    /**
     * 设置不喜欢的点击回调
     */
    public void setListener(AdView.AdCallback listener) {
        Logger.debug(decode(19, 29, 2975), decode(7, 19, 3740) + listener);
        this.listener = listener;
    }

    /**
     * @param isShow 是否显示箭头并响应点击
     * @param countDownValue 计数展示内容,为空时隐藏计数与分割线
     * @param isShowDislike 是否显示不喜欢标签
     * @param badgeIcon 不喜欢标签的图标
     * @param disLike 无图标时显示的不喜欢文本
     */
    public void bindData(boolean isShow, String countDownValue, boolean isShowDislike, IconInfo badgeIcon, String disLike) {
        // The compact style never builds the count views, so this whole step is skipped there;
        // divider needs no separate check because it is created with countText.
        if (countText != null) {
            if (TextUtils.isEmpty(countDownValue)) {
                countText.setVisibility(GONE);
                divider.setVisibility(GONE);
            } else {
                countText.setText(countDownValue);
                countText.setVisibility(VISIBLE);

                if (!TextUtils.isEmpty(countDownValue)) {
                    divider.setVisibility(VISIBLE);
                }
            }
        }

        // The count is refreshed on every call, but the label is filled only under the rules in
        // updateContent.
        updateContent(isShow, isShowDislike, badgeIcon, disLike);
    }

    /**
     *
     * @param isShow 是否显示箭头并响应点击
     * @param isShowDislike 是否显示不喜欢标签
     * @param badgeIcon 图标
     * @param dislikeLabel 显示不喜欢文本
     */
    public void updateContent(boolean isShow, boolean isShowDislike, IconInfo badgeIcon, String dislikeLabel) {
        // The same listener object is registered for both click and touch events on the arrow box
        // and the label.
        if (isShow) {
            arrowContainer.setVisibility(VISIBLE);
            arrowContainer.setOnClickListener(clickListener);
            arrowContainer.setOnTouchListener(clickListener);
            dislikeText.setOnClickListener(clickListener);
            dislikeText.setOnTouchListener(clickListener);
        } else {
            // With the arrow gone and no end padding, the end padding is set equal to the start
            // padding; in the compact style both sides become 4 dp.
            if (style.paddingEnd == 0) {
                setPadding(DisplayUtils.dpToPx(getContext(), style.paddingStart),
                        0, DisplayUtils.dpToPx(getContext(), style.paddingStart), 0);
            }
            // Only the label's listeners are cleared here; the box keeps its listeners, but a GONE
            // view receives no touches.
            arrowContainer.setVisibility(GONE);
            dislikeText.setOnClickListener(null);
            dislikeText.setOnTouchListener(null);
        }

        // The label is filled only while it is hidden. Once visible, later calls change neither
        // its icon nor its text, and passing false for isShowDislike does not hide it.
        if (isShowDislike && dislikeText.getVisibility() != VISIBLE) {
            Drawable labelDrawable = null;

            // An icon without a non-empty url falls back to the text label.
            if (badgeIcon != null && !TextUtils.isEmpty(badgeIcon.url)) {
                labelDrawable = BitmapHelper.loadDrawable(getContext(), badgeIcon.url);
            }

            Logger.debug(decode(49, 59, 6798), decode(29, 45, 5732) + (labelDrawable != null ? labelDrawable : decode(45, 49, 4112)));
            // The layout params are changed in place, and the visibility change below requests a
            // new layout that applies them.
            ViewGroup.LayoutParams titleParams = dislikeText.getLayoutParams();
            if (labelDrawable != null) {
                // The icon is drawn as the label's background with a fixed width: 43 dp in the
                // standard style, 30 dp in the compact one.
                BitmapHelper.setBackgroundCompat(dislikeText, labelDrawable);
                titleParams.width = DisplayUtils.dpToPx(getContext(), style.iconSize);
            } else {
                // The text label wraps its content but is at least 28 dp (standard) or 21 dp
                // (compact) wide, and is cut with an ellipsis after 6 ems.
                dislikeText.setText(dislikeLabel);
                dislikeText.setMinWidth(DisplayUtils.dpToPx(getContext(), style.titleMinWidth));
                titleParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
            }

            titleParams.height = DisplayUtils.dpToPx(getContext(), style.titleHeight);
            dislikeText.setVisibility(VISIBLE);
        }
    }

    /**
     * 描述容器支持的样式
     */
    static class Style {
        /**
         * Sizes are in dp: text size through COMPLEX_UNIT_DIP, the rest through
         * DisplayUtils.dpToPx. backgroundColor is ARGB.
         */
        public final int textSize;
        public final int titleHeight;
        public final int titleMinWidth;
        public final int iconSize;
        public final int paddingStart;
        public final int paddingEnd;
        public final float cornerRadius;
        public final int backgroundColor;
        public final boolean showDivider;
        public final int arrowSize;
        public final float arrowWidth;
        public final float arrowHeight;

        /**
         * The parameter order differs from the field order, with titleMinWidth before iconSize and
         * titleHeight, so callers must follow this signature.
         */
        public Style(int textSize, int titleMinWidth, int iconSize, int titleHeight, int paddingStart, int paddingEnd, float cornerRadius, int backgroundColor,
                     boolean showDivider, int arrowSize, float arrowWidth, float arrowHeight) {
            this.textSize = textSize;
            this.titleHeight = titleHeight;
            this.titleMinWidth = titleMinWidth;
            this.iconSize = iconSize;
            this.paddingStart = paddingStart;
            this.paddingEnd = paddingEnd;
            this.cornerRadius = cornerRadius;
            this.backgroundColor = backgroundColor;
            this.showDivider = showDivider;
            this.arrowSize = arrowSize;
            this.arrowWidth = arrowWidth;
            this.arrowHeight = arrowHeight;
        }
    }

    /**
     * Used by setupViews, setListener and updateContent; it indexes the static table below.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for(int index = 0; index < end - start; index++) {
            chars[index] = (char)(encodedTable[start + index] ^ key);
        }
        return new String(chars);
    }
    /**
     * One shared table holds every string for the outer decode, each read as a slice given by
     * start and end indices.
     */
    private static short[] encodedTable = {10055, 10018, 10018, 10018, 10018, 10018, 10018, 3823, 3833, 3816, 3792, 3829, 3823, 3816, 3833, 3826, 3833, 3822, 3772, 3027, 3056, 3064, 3056, 3019, 3062, 3055, 3037, 3070, 3053, 5635, 5633, 5648, 5672, 5643, 5635, 5643, 5664, 5654, 5637, 5651, 5637, 5638, 5640, 5633, 5721, 4222, 4197, 4220, 4220, 6850, 6881, 6889, 6881, 6874, 6887, 6910, 6860, 6895, 6908};}
