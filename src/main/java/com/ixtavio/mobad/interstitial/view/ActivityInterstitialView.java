/*
 * Builds an interstitial ad view in code on an Activity. A full-size root RelativeLayout holds a
 * content layout with id 1, which subclasses fill in buildLayout. The closing control is either a
 * button in the content's top-right corner or a divider and icon centred below the content. The
 * constructor creates the empty layouts and then calls buildLayout, so a subclass's own field
 * initializers have not yet run when buildLayout executes. Clicks go to the AdCallback listener,
 * and every view bound through the bind methods shares one touchPosition array that is passed with
 * each click.
 */
package com.ixtavio.mobad.interstitial.view;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.resource.drawable.DrawableLoader;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.view.widget.custom.CustomTextView;
import com.ixtavio.cmn.view.widget.custom.TouchPositionListener;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.AdData3;

public abstract class ActivityInterstitialView implements AdView {
    /**
     * Shared character table for the static decrypt; each call reads the half-open range [offset,
     * offset2), so every range used below must stay within this array.
     */
    private static short[] strings = {7933, 7906, 7933, 7905, 7885, 7935, 7933, 7926, 7911, 7934, 7927, 7885, 7920, 7931, 7912, 7885, 7911, 7931, 7885, 7931, 7932, 7910, 7927, 7904, 7905, 7910, 7931, 7910, 7931, 7923, 7934, 7885, 7921, 7934, 7933, 7905, 7927, 7885, 7920, 7932, 7885, 7920, 7925, 7885, 7931, 7935, 7925, 7868, 7906, 7932, 7925, 8854, 8845, 8837, 8845, 8837, 8845, 8837, 1651, 1644, 1651, 1647, 1603, 1649, 1651, 1656, 1641, 1648, 1657, 1603, 1662, 1653, 1638, 1603, 1641, 1653, 1603, 1653, 1650, 1640, 1657, 1646, 1647, 1640, 1653, 1640, 1653, 1661, 1648, 1603, 1663, 1648, 1653, 1663, 1655, 1603, 1662, 1650, 1603, 1650, 1651, 1646, 1649, 1661, 1648, 1603, 1637, 1657, 1648, 1648, 1651, 1643, 1603, 1662, 1659, 1603, 1653, 1649, 1659, 1586, 1644, 1650, 1659, 8533, 8522, 8533, 8521, 8549, 8535, 8533, 8542, 8527, 8534, 8543, 8549, 8536, 8531, 8512, 8549, 8527, 8531, 8549, 8531, 8532, 8526, 8543, 8520, 8521, 8526, 8531, 8526, 8531, 8539, 8534, 8549, 8537, 8534, 8531, 8537, 8529, 8549, 8536, 8532, 8549, 8522, 8520, 8543, 8521, 8521, 8543, 8542, 8549, 8515, 8543, 8534, 8534, 8533, 8525, 8549, 8536, 8541, 8549, 8531, 8535, 8541, 8468, 8522, 8532, 8541, 1598, 1569, 1598, 1570, 1550, 1596, 1598, 1589, 1572, 1597, 1588, 1550, 1587, 1592, 1579, 1550, 1572, 1592, 1550, 1592, 1599, 1573, 1588, 1571, 1570, 1573, 1592, 1573, 1592, 1584, 1597, 1550, 1584, 1589, 1550, 1571, 1597, 1550, 1587, 1590, 1550, 1592, 1596, 1590, 1663, 1569, 1599, 1590, 6334, 6331, 6291, 6287, 6385, 6315, 6320, 6319, 6290, 6334, 6317, 6328, 6326, 6321, 6399, 6370, 3680, 3651, 3665, 3655, 3691, 3660, 3670, 3655, 3664, 3665, 3670, 3659, 3670, 3659, 3651, 3662, 3681, 3664, 3655, 3651, 3670, 3659, 3668, 3655, 3661, 3666, 3661, 3665, 3709, 3663, 3661, 3654, 3671, 3662, 3655, 3709, 3648, 3659, 3672, 3709, 3671, 3659, 3709, 3659, 3660, 3670, 3655, 3664, 3665, 3670, 3659, 3670, 3659, 3651, 3662, 3709, 3649, 3662, 3661, 3665, 3655, 3709, 3648, 3660, 3709, 3648, 3653, 3709, 3659, 3663, 3653, 3596, 3666, 3660, 3653};

    private int mode;
    protected Activity activity;
    /**
     * Each TouchPositionListener bound below writes into this one array, so a click reports
     * whatever the most recent touch on any bound view stored.
     */
    protected int[] touchPosition = new int[4];
    protected ImageView closeButton;
    protected AdView.AdCallback listener;
    /**
     * Gets id 1 in initViews; the BELOW 1 rules for the divider and centre icon resolve against
     * it, so it must stay a sibling of them in rootLayout.
     */
    protected RelativeLayout contentLayout;
    protected RelativeLayout rootLayout;
    protected CustomTextView titleText;
    protected RelativeLayout bottomLayout;
    protected ImageView centerIcon;
    protected ImageView dividerLine;

    /**
     * Invoked from the constructor after initViews, so the root, content and bottom layouts
     * already exist when it runs.
     */
    public abstract void buildLayout();

    public ActivityInterstitialView(Activity activity, int mode, AdView.AdCallback listener) {
        this.activity = activity;
        this.listener = listener;
        this.mode = mode;
        // Must come before buildLayout, because subclasses add children to the layouts created
        // here.
        initViews();
        buildLayout();
    }

    /**
     * Reports onClose, not onPrimaryClick, together with the shared touch position; updateIcon
     * uses it for whichever close control is showing.
     */
    private void bindPrimaryClick(View view) {
        if (view != null) {
            // The touch listener is set together with the click listener because Android delivers
            // the touch events before the click, so touchPosition is filled by the time onClick
            // reads it.
            view.setOnTouchListener(new TouchPositionListener(touchPosition));
            view.setOnClickListener(new View.OnClickListener() {
                private final short[] strings = {-29209, -29244, -29226, -29248, -29204, -29237, -29231, -29248, -29225, -29226, -29231, -29236, -29231, -29236, -29244, -29239, -29210, -29225, -29248, -29244, -29231, -29236, -29229, -29248, -28718, -28707, -28706, -28734, -28716, -28783, -28718, -28707, -28712, -28718, -28710, -28783, -28706, -28733, -28712, -28714, -28712, -28705};

                // Reads the anonymous class's own table, which shadows the outer static one of the
                // same name.
                private String decrypt(int offset, int offset2, int xor) {
                    char[] chars = new char[offset2 - offset];

                    for (int i = 0; i < offset2 - offset; i++) {
                        chars[i] = (char) (strings[offset + i] ^ xor);
                    }

                    return new String(chars);
                }

                @Override
                public void onClick(View v) {
                    Logger.debug(decrypt(0, 24, -29275), decrypt(24, 42, -28751));
                    // The listener field is read when the click happens, so a listener set later
                    // through setListener is the one notified.
                    listener.onClose(v, touchPosition);
                }
            });
        }
    }

    /**
     * Sends onPrimaryClick with the shared touch position; a null view is ignored.
     */
    protected void bindClickListener(View view) {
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
     * Same wiring as bindClickListener but reports onSecondaryClick.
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
     * Adds the divider first, then the icon, both centred below the content layout. Worked
     * numbers: in portrait the divider starts 12dp above the content's bottom edge and is 44dp
     * tall, so it ends 32dp below the edge. The icon starts 28dp below, so the two overlap by 4dp.
     * In landscape the figures are 37 - 12 = 25 against 21, again a 4dp overlap.
     */
    private void addCenterIcon(RelativeLayout layout) {
        addDividerLine(layout);
        // The icon is created once and reused; removeIcons detaches it before updateIcon calls
        // this again, which avoids adding a view that already has a parent.
        if (this.centerIcon == null) {
            this.centerIcon = new ImageView(this.activity);
            this.centerIcon.setAlpha(0.7f);
            this.centerIcon.setImageDrawable(DrawableLoader.loadDrawable(this.activity, decrypt(0, 51, 7826)));
            this.centerIcon.setScaleType(ImageView.ScaleType.FIT_XY);
        }

        RelativeLayout.LayoutParams mIconRelativeLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.activity, 37.0f), DisplayUtils.dpToPx(this.activity, 37.0f));
        mIconRelativeLayout.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Anchors to id 1, the content layout set up in initViews.
        mIconRelativeLayout.addRule(RelativeLayout.BELOW, 1);
        if (DisplayUtils.isPortrait(this.activity)) {
            mIconRelativeLayout.topMargin = DisplayUtils.dpToPx(this.activity, 28.0f);
        } else {
            mIconRelativeLayout.topMargin = DisplayUtils.dpToPx(this.activity, 21.0f);
        }
        layout.addView(this.centerIcon, mIconRelativeLayout);
    }

    private void addDividerLine(RelativeLayout layout) {
        if (this.dividerLine == null) {
            this.dividerLine = new ImageView(this.activity);
            this.dividerLine.setAlpha(0.35f);
            // Color.parseColor throws IllegalArgumentException if the decoded text is not a colour
            // string it accepts.
            this.dividerLine.setImageDrawable(new ColorDrawable(Color.parseColor(decrypt(51, 58, 8885))));
        }

        RelativeLayout.LayoutParams dividerLineLayoutParams = null;

        if (DisplayUtils.isPortrait(this.activity)) {
            dividerLineLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.activity, 1.0f), DisplayUtils.dpToPx(this.activity, 44.0f));
        } else {
            dividerLineLayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.activity, 1.0f), DisplayUtils.dpToPx(this.activity, 37.0f));
        }
        dividerLineLayoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        dividerLineLayoutParams.addRule(RelativeLayout.BELOW, 1);
        // The negative margin pulls the divider up so it overlaps the bottom of the content
        // layout.
        dividerLineLayoutParams.topMargin = DisplayUtils.dpToPx(this.activity, -12.0f);
        layout.addView(this.dividerLine, dividerLineLayoutParams);
    }

    private void initViews() {
        this.rootLayout = new RelativeLayout(this.activity);
        this.rootLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));

        this.contentLayout = new RelativeLayout(this.activity);
        // This id is the anchor for the BELOW 1 rules in addCenterIcon and addDividerLine.
        this.contentLayout.setId(1);
        // Created but not attached here; subclasses decide where it goes.
        this.bottomLayout = new RelativeLayout(this.activity);
    }

    /**
     * Creates a new title view on every call, with id 3; it stays GONE until setTitle runs. Its
     * BELOW 2 rule only takes effect if rl holds a sibling with id 2.
     */
    protected void addTitleText(RelativeLayout rl) {
        this.titleText = new CustomTextView(this.activity, decrypt(58, 123, 1564), decrypt(123, 189, 8506));
        this.titleText.setId(3);
        this.titleText.setGravity(Gravity.CENTER);
        this.titleText.setTextColor(Color.WHITE);
        this.titleText.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16.0f);
        this.titleText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        this.titleText.setSingleLine();
        this.titleText.setVisibility(View.GONE);
        RelativeLayout.LayoutParams titleTextRelativeLayout = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.activity, 240.0f), DisplayUtils.dpToPx(this.activity, 34.0f));
        titleTextRelativeLayout.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        titleTextRelativeLayout.addRule(RelativeLayout.BELOW, 2);
        rl.addView(this.titleText, titleTextRelativeLayout);
    }

    /**
     * A null text view is ignored; text that StringUtils.isEmpty reports as empty is shown as "".
     */
    protected void setTextOrEmpty(TextView textView, String text) {
        if (textView != null) {
            textView.setText(StringUtils.isEmpty(text) ? "" : text);
        }
    }

    /**
     * Clears every closing control, then adds one. Mode 2 places the centre icon in rootLayout.
     * Mode 1 and every other value place the close button in contentLayout. The parameter shadows
     * the mode field.
     */
    protected void updateIcon(int mode) {
        removeIcons();
        switch (mode) {
            case 1:
                addCloseButton(this.contentLayout);
                bindPrimaryClick(this.closeButton);
                break;
            case 2:
                addCenterIcon(this.rootLayout);
                bindPrimaryClick(this.centerIcon);
                break;
            default:
                addCloseButton(this.contentLayout);
                bindPrimaryClick(this.closeButton);
                break;
        }
    }

    /**
     * Each view is detached from the parent it is added to by the add methods;
     * ViewGroup.removeView does nothing for a view that is not its child.
     */
    private void removeIcons() {
        if (this.closeButton != null) {
            this.contentLayout.removeView(this.closeButton);
        }
        if (this.dividerLine != null) {
            this.rootLayout.removeView(this.dividerLine);
        }
        if (this.centerIcon != null) {
            this.rootLayout.removeView(this.centerIcon);
        }
    }

    @Override
    public void onViewShown() {
    }

    @Override
    public void release() {
    }

    /**
     * Existing click bindings pick up the new listener because they read the field when clicked.
     */
    @Override
    public void setListener(AdView.AdCallback listener) {
        this.listener = listener;
    }

    @Override
    public View getView() {
        return getRootLayout();
    }

    /**
     * A null creative leaves the title hidden; titleText must already exist, which means
     * addTitleText has to run first.
     */
    protected void setTitle(AdData3 creative) {
        if (creative != null) {
            this.titleText.setText(creative.title);
            this.titleText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The tag view is wrap-sized, right-aligned and placed above id 3, the title text, so it only
     * positions correctly if the title is a sibling in bottomLayout.
     */
    protected void addExternalView(AdData3 creative, RelativeLayout bottomLayout) {
        RelativeLayout.LayoutParams layout = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        layout.addRule(RelativeLayout.ABOVE, 3);
        layout.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        TagViewFactory.createTagView(creative, bottomLayout, layout);
    }

    /**
     * Default content size is 264 x 258 dp.
     */
    protected void showContentDefault(boolean isPortrait, int iconStyle) {
        showContentWithSize(isPortrait, iconStyle, 264, 258);
    }

    /**
     * Detaches the content layout, optionally sets its background, sizes it, computes a top margin
     * and then re-attaches it horizontally centred. The isPortrait argument only controls the
     * background. The margin branch asks DisplayUtils for the orientation, so the two can
     * disagree.
     */
    protected void showContentWithSize(boolean isPortrait, int iconStyle, int widthDp, int heightDp) {
        final RelativeLayout.LayoutParams rlt;
        removeContentLayout();
        if (isPortrait) {
            ClickChecker.setBackground(this.contentLayout, DrawableLoader.loadDrawable(this.activity, decrypt(189, 237, 1617)));
        }
        rlt = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.activity, widthDp), DisplayUtils.dpToPx(this.activity, heightDp));

        if (DisplayUtils.isPortrait(this.activity)) {
            // Outside full screen the status bar height is subtracted. For example, if dpToPx
            // gives 382 px for 191dp and the status bar is 48 px, topMargin becomes 334 px.
            if (DisplayUtils.isFullScreen(this.activity)) {
                rlt.topMargin = DisplayUtils.dpToPx(this.activity, 191.0f);
            } else {
                rlt.topMargin = DisplayUtils.dpToPx(this.activity, 191.0f) - DisplayUtils.getStatusBarHeight(this.activity);
            }
            Logger.debug(decrypt(253, 277, 3618), decrypt(237, 253, 6367) + rlt.topMargin);
        } else {
            // In landscape the margin depends on iconStyle: 1 gives 53dp, 2 gives 29dp, and any
            // other value gives 38dp, each reduced by the status bar height when not full screen.
            switch (iconStyle) {
                case 1:
                    if (DisplayUtils.isFullScreen(this.activity)) {
                        rlt.topMargin = DisplayUtils.dpToPx(this.activity, 53.0f);
                    } else {
                        rlt.topMargin = DisplayUtils.dpToPx(this.activity, 53.0f) - DisplayUtils.getStatusBarHeight(this.activity);
                    }
                    break;
                case 2:
                    if (DisplayUtils.isFullScreen(this.activity)) {
                        rlt.topMargin = DisplayUtils.dpToPx(this.activity, 29.0f);
                    } else {
                        rlt.topMargin = DisplayUtils.dpToPx(this.activity, 29.0f) - DisplayUtils.getStatusBarHeight(this.activity);
                    }
                    break;
                default:
                    if (DisplayUtils.isFullScreen(this.activity)) {
                        rlt.topMargin = DisplayUtils.dpToPx(this.activity, 38.0f);
                    } else {
                        rlt.topMargin = DisplayUtils.dpToPx(this.activity, 38.0f) - DisplayUtils.getStatusBarHeight(this.activity);
                    }
                    break;
            }
            Logger.debug(decrypt(253, 277, 3618), decrypt(237, 253, 6367) + rlt.topMargin);
        }
        rlt.addRule(RelativeLayout.CENTER_HORIZONTAL);
        // Safe to add again only because removeContentLayout detached it first; adding a view that
        // still has a parent throws IllegalStateException.
        this.rootLayout.addView(this.contentLayout, rlt);
    }

    private void removeContentLayout() {
        if (this.contentLayout != null) {
            this.rootLayout.removeView(this.contentLayout);
        }
    }

    public RelativeLayout getRootLayout() {
        return rootLayout;
    }

    /**
     * Reuses one button instance. The 37dp square sits at the parent's top-right, and the -4dp and
     * -5dp margins push it past the corner.
     */
    protected void addCloseButton(RelativeLayout layout) {
        if (this.closeButton == null) {
            this.closeButton = new ImageView(this.activity);
            this.closeButton.setAlpha(0.7f);
            this.closeButton.setImageDrawable(DrawableLoader.loadDrawable(this.activity, decrypt(277, 328, 3618)));
            this.closeButton.setScaleType(ImageView.ScaleType.FIT_XY);
        }
        RelativeLayout.LayoutParams closeButtonlayoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(this.activity, 37.0f), DisplayUtils.dpToPx(this.activity, 37.0f));
        closeButtonlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        closeButtonlayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        closeButtonlayoutParams.topMargin = DisplayUtils.dpToPx(this.activity, -4.0f);
        closeButtonlayoutParams.rightMargin = DisplayUtils.dpToPx(this.activity, -5.0f);
        layout.addView(this.closeButton, closeButtonlayoutParams);
    }

    // Decodes an XOR-encoded string from the table.
    private static String decrypt(int offset, int offset2, int xor) {
        // The length is offset2 - offset; a reversed range throws NegativeArraySizeException and a
        // range past the table's end throws ArrayIndexOutOfBoundsException.
        char[] chars = new char[offset2 - offset];

        for (int i = 0; i < offset2 - offset; i++) {
            chars[i] = (char) (strings[offset + i] ^ xor);
        }

        return new String(chars);
    }
}
