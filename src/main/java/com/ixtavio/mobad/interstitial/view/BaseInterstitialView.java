/*
 * Builds a centred interstitial card in code on a Context. The root fills the screen and holds a
 * wrap-sized content layout, which in turn holds an inner layout (id 1) for subclass content and
 * an optional white background layer. The closing control is either a close button inside the
 * inner layout or a divider and icon below it in the content layout. Close clicks send onClose
 * with a null position, while primary and secondary clicks pass the shared touchPosition array.
 * The constructor runs initViews and then buildLayout, and nothing appears in the root until
 * showContent attaches the content layout.
 */
package com.ixtavio.mobad.interstitial.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.resource.drawable.DrawableLoader;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.view.widget.custom.CornerImageView;
import com.ixtavio.cmn.view.widget.custom.CustomTextView;
import com.ixtavio.cmn.view.widget.custom.TouchPositionListener;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.BitmapHelper;
import com.ixtavio.mobad.ui.data.AdData3;

public abstract class BaseInterstitialView implements AdView {
    /**
     * Shared character table for the static decrypt; callers pass half-open ranges that must stay
     * inside it.
     */
    private static short[] strings = {2761, 2770, 2778, 2770, 2778, 2770, 2778, 6778, 6757, 6778, 6758, 6730, 6776, 6778, 6769, 6752, 6777, 6768, 6730, 6775, 6780, 6767, 6730, 6752, 6780, 6730, 6780, 6779, 6753, 6768, 6759, 6758, 6753, 6780, 6753, 6780, 6772, 6777, 6730, 6774, 6777, 6778, 6758, 6768, 6730, 6775, 6779, 6730, 6775, 6770, 6730, 6780, 6776, 6770, 6715, 6757, 6779, 6770, 1690, 1669, 1690, 1670, 1706, 1688, 1690, 1681, 1664, 1689, 1680, 1706, 1687, 1692, 1679, 1706, 1664, 1692, 1706, 1692, 1691, 1665, 1680, 1671, 1670, 1665, 1692, 1665, 1692, 1684, 1689, 1706, 1686, 1689, 1690, 1670, 1680, 1706, 1687, 1691, 1706, 1687, 1682, 1706, 1692, 1688, 1682, 1755, 1669, 1691, 1682};

    private int mode;

    protected Context context;
    protected int[] touchPosition = new int[4];
    /**
     * Private here, unlike the Activity-based view, so subclasses can only replace it through
     * setListener.
     */
    private AdView.AdCallback listener;

    protected ImageView closeButton;
    protected TextView subtitleText;
    protected TextView descriptionText;
    protected CustomTextView titleText;
    protected RelativeLayout rootLayout;
    /**
     * Gets id 1 in initViews; the divider and centre icon use BELOW 1, so they resolve only as its
     * siblings in contentLayout.
     */
    protected RelativeLayout innerLayout;
    protected RelativeLayout contentLayout;
    /**
     * Filled with a white corner image by initBackground; subclasses attach it through
     * addBackgroundLayout.
     */
    protected RelativeLayout backgroundLayout;
    protected ImageView dividerLine;
    protected ImageView centerIcon;

    /**
     * Runs from the constructor after initViews and before subclass field initializers.
     */
    public abstract void buildLayout();

    public BaseInterstitialView(Context context, int mode, AdView.AdCallback listener) {
        this.context = context;
        this.listener = listener;
        this.mode = mode;
        initViews();
        buildLayout();
    }

    /**
     * Sets no touch listener, and onClick passes null instead of touchPosition, so listeners must
     * accept a null position on close.
     */
    private void bindCloseClick(View closeButton) {
        if (closeButton != null) {
            closeButton.setOnClickListener(new View.OnClickListener() {
                private final short[] strings = {-18389, -18424, -18406, -18420, -18386, -18396, -18390, -18405, -18420, -18424, -18403, -18432, -18401, -18420, -29780, -29789, -29792, -29764, -29782, -29713, -29780, -29789, -29786, -29780, -29788, -29713, -29792, -29763, -29786, -29784, -29786, -29791};

                // Reads the anonymous class's own table, shadowing the static one.
                private String decrypt(int offset, int offset2, int xor) {
                    char[] chars = new char[offset2 - offset];

                    for (int i = 0; i < offset2 - offset; i++) {
                        chars[i] = (char) (strings[offset + i] ^ xor);
                    }

                    return new String(chars);
                }

                @Override
                public void onClick(View v) {
                    Logger.debug(decrypt(0, 14, -18327), decrypt(14, 32, -29745));
                    listener.onClose(v, null);
                }
            });
        }
    }

    /**
     * Binds both touch capture and click, so onPrimaryClick sees the coordinates of the touch that
     * produced it.
     */
    protected void bindPrimaryClick(View view) {
        if (view != null) {
            view.setOnTouchListener(new TouchPositionListener(touchPosition));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onPrimaryClick(v, touchPosition);
                }
            });
        }
    }

    /**
     * Same wiring as bindPrimaryClick but reports onSecondaryClick.
     */
    protected void bindSecondaryClick(View view) {
        if (view != null) {
            view.setOnTouchListener(new TouchPositionListener(touchPosition));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onSecondaryClick(v, touchPosition);
                }
            });
        }
    }

    /**
     * The same backgroundLayout instance is added each time, so a second call without removing it
     * throws IllegalStateException.
     */
    protected void addBackgroundLayout(RelativeLayout.LayoutParams lp) {
        this.innerLayout.addView(this.backgroundLayout, lp);
    }

    /**
     * A 1dp wide line, 44dp tall in portrait or 37dp in landscape, pulled 12dp up into the bottom
     * of innerLayout. It is created once and reused across calls.
     */
    private void addDividerLine(RelativeLayout layout) {
        RelativeLayout.LayoutParams dividerLineLayoutParams;

        if (dividerLine == null) {
            dividerLine = new ImageView(context);
            dividerLine.setAlpha(0.35f);
            dividerLine.setImageDrawable(new ColorDrawable(Color.parseColor(decrypt(0, 7, 2794))));
        }

        if (DisplayUtils.isPortrait(context)) {
            dividerLineLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 1.0f), DisplayUtils.dpToPx(context, 44.0f));
        } else {
            dividerLineLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 1.0f), DisplayUtils.dpToPx(context, 37.0f));
        }
        dividerLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerLineLayoutParams.addRule(RelativeLayout.BELOW, 1);
        dividerLineLayoutParams.topMargin = DisplayUtils.dpToPx(context, -12f);

        layout.addView(dividerLine, dividerLineLayoutParams);
    }

    /**
     * Detaches innerLayout first so it can be re-added with new parameters without an
     * IllegalStateException.
     */
    private void addInnerLayout(RelativeLayout.LayoutParams lp) {
        removeInnerLayout();
        this.contentLayout.addView(innerLayout, lp);
    }

    /**
     * Builds the three nested layouts and the background; innerLayout's id 1 is the anchor for the
     * icon rules.
     */
    private void initViews() {
        rootLayout = new RelativeLayout(context);
        rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        contentLayout = new RelativeLayout(context);

        innerLayout = new RelativeLayout(context);
        innerLayout.setId(1);

        backgroundLayout = new RelativeLayout(context);
        initBackground();
    }

    /**
     * A white ColorDrawable stretched by FIT_XY to fill backgroundLayout, with 14.0f passed to
     * CornerImageView.
     */
    private void initBackground() {
        CornerImageView cornerImage = new CornerImageView(context, 14.0f);
        cornerImage.setScaleType(ImageView.ScaleType.FIT_XY);
        cornerImage.setImageDrawable(new ColorDrawable(Color.WHITE));

        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        this.backgroundLayout.addView(cornerImage, lp);
    }

    private void removeContentLayout() {
        if (this.contentLayout != null) {
            this.rootLayout.removeView(this.contentLayout);
        }
    }

    private void removeInnerLayout() {
        if (this.innerLayout != null) {
            this.contentLayout.removeView(this.innerLayout);
        }
    }

    /**
     * The close button is removed from innerLayout, the divider and icon from contentLayout,
     * matching where each is added.
     */
    private void removeIcons() {
        if (this.closeButton != null) {
            this.innerLayout.removeView(this.closeButton);
        }
        if (this.dividerLine != null) {
            this.contentLayout.removeView(this.dividerLine);
        }
        if (this.centerIcon != null) {
            this.contentLayout.removeView(this.centerIcon);
        }
    }

    /**
     * Reuses one instance, placed 37dp square at innerLayout's top-right and pushed past the
     * corner by the -4dp and -5dp margins.
     */
    private void addCloseButton() {
        if (closeButton == null) {
            closeButton = new ImageView(context);
            closeButton.setAlpha(0.7f);
            closeButton.setImageDrawable(DrawableLoader.loadDrawable(context, decrypt(7, 58, 6677)));
            closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        RelativeLayout.LayoutParams closeButtonlayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 37.0f), DisplayUtils.dpToPx(context, 37.0f));
        closeButtonlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonlayoutParams.topMargin = DisplayUtils.dpToPx(context, -4.0f);
        closeButtonlayoutParams.rightMargin = DisplayUtils.dpToPx(context, -5.0f);
        innerLayout.addView(closeButton, closeButtonlayoutParams);
    }

    /**
     * In portrait the divider reaches 32dp below innerLayout and the icon starts at 28dp; in
     * landscape the divider ends at 25dp and the icon starts at 21dp, so both overlap by 4dp.
     */
    private void addCenterIcon() {
        addDividerLine(contentLayout);
        if (centerIcon == null) {
            centerIcon = new ImageView(context);
            centerIcon.setAlpha(0.7f);
            centerIcon.setImageDrawable(DrawableLoader.loadDrawable(context, decrypt(58, 109, 1781)));
            centerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        RelativeLayout.LayoutParams mIconRelativeLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 37.0f), DisplayUtils.dpToPx(context, 37.0f));

        mIconRelativeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        mIconRelativeLayout.addRule(RelativeLayout.BELOW, 1);
        if (DisplayUtils.isPortrait(context)) {
            mIconRelativeLayout.topMargin = DisplayUtils.dpToPx(context, 28.0f);
        } else {
            mIconRelativeLayout.topMargin = DisplayUtils.dpToPx(context, 21.0f);
        }

        contentLayout.addView(centerIcon, mIconRelativeLayout);
    }

    /**
     * A null view is ignored; empty text as judged by StringUtils.isEmpty becomes "".
     */
    protected void setTextOrEmpty(TextView textView, String text) {
        if (textView != null) {
            textView.setText(StringUtils.isEmpty(text) ? "" : text);
        }
    }

    /**
     * Clears all closing controls, then adds the centre icon for mode 2 or the close button for
     * any other value, and binds either to onClose.
     */
    protected void updateIcon(int mode) {
        removeIcons();
        switch (mode) {
            case 1:
                addCloseButton();
                bindCloseClick(this.closeButton);
                break;
            case 2:
                addCenterIcon();
                bindCloseClick(this.centerIcon);
                break;
            default:
                addCloseButton();
                bindCloseClick(this.closeButton);
                break;
        }
    }

    @Override
    public void onViewShown() {
    }

    @Override
    public void release() {
    }

    @Override
    public void setListener(AdView.AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return getRootLayout();
    }

    /**
     * No null check and no visibility change; this class never assigns titleText, so a subclass
     * must create it before this is called.
     */
    protected void setTitle(AdData3 creative) {
        titleText.setText(creative.title);
    }

    /**
     * The returned tag view, if any, gets id 5 so other views can position relative to it.
     */
    protected void addExternalView(AdData3 creative, RelativeLayout bottomLayout, RelativeLayout.LayoutParams layoutParams) {
        View externalView = BitmapHelper.addTagView(creative, bottomLayout, layoutParams);

        if (externalView != null) {
            externalView.setId(5);
        }
    }

    /**
     * Order matters: the content layout is detached from the root, innerLayout is re-added into it
     * with the new parameters, and then the content is attached to the root centred.
     */
    protected void showContent(RelativeLayout.LayoutParams innerLayoutParams) {
        removeContentLayout();
        addInnerLayout(innerLayoutParams);
        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        lp.addRule(RelativeLayout.CENTER_IN_PARENT);
        this.rootLayout.addView(this.contentLayout, lp);
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    // Decodes an XOR-encoded string from the table.
    private static String decrypt(int offset, int offset2, int xor) {
        // The length is offset2 - offset; a reversed or out-of-table range throws, so every call
        // passes fixed bounds inside the table.
        char[] chars = new char[offset2 - offset];

        for (int i = 0; i < offset2 - offset; i++) {
            chars[i] = (char) (strings[offset + i] ^ xor);
        }

        return new String(chars);
    }
}
