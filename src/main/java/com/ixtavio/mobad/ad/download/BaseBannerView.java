/*
 * Shared base for banner templates: it builds a 57 dp AdBannerLayout plus an 18 dp icon and two
 * candidate ad-mark text views. Subclasses fill it through setData and then place the icon and
 * mark with addIconView and addTextView. visibilityListener reacts to layout passes by moving the
 * mark and icon between the top and bottom edges, depending on whether the container lies in the
 * top bar area. It also forwards visibility and a once-per-setData exposure to the BannerListener.
 * Touch positions recorded by TouchListener feed the click reports, and markDestroyed stops
 * layout-driven updates.
 */
package com.ixtavio.mobad.ad.download;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.res.loader.ResourceUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.device.ScreenTouchHelper;
import com.ixtavio.cmn.ext.view.widget.AdTextView;
import com.ixtavio.cmn.ext.view.widget.TouchListener;
import com.ixtavio.mobad.cmn.jump.BaseView;
import com.ixtavio.mobad.cmn.report.ClickChecker;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;

/**
 * markView, markDrawable, defaultMark, context, touchPoints and adItemData are not declared here,
 * so they come from BaseView.
 */
public abstract class BaseBannerView extends BaseView
{
    /**
     * Set by the first visibility notification after setData that says shown. Reset only by
     * setData.
     */
    private boolean hasExposed = false;
    /**
     * Receives visibility, exposure, close and click events; it is assigned once in the
     * constructor.
     */
    protected BannerListener listener;
    /**
     * Written by markDestroyed and read in onLayoutChanged, possibly from another thread, hence
     * volatile. Nothing here sets it back to false.
     */
    protected volatile boolean destroyed = false;
    /**
     * String table that decryptString slices by half-open index range, for colors, mark types and
     * drawable names.
     */
    private static short[] encodedStrings = {5886, 5787, 5787, 5787, 5787, 5787, 5787, 2122, 2133, 2122, 2134, 2170, 2120, 2122, 2113, 2128, 2121, 2112, 2170, 2119, 2124, 2143, 2170, 2128, 2124, 2170, 2119, 2116, 2123, 2123, 2112, 2135, 2170, 2129, 2122, 2133, 2170, 2118, 2121, 2122, 2134, 2112, 2170, 2119, 2123, 2170, 2124, 2120, 2114, 2059, 2133, 2123, 2114, 9730, 9757, 9730, 9758, 9778, 9728, 9730, 9737, 9752, 9729, 9736, 9778, 9743, 9732, 9751, 9778, 9752, 9732, 9778, 9743, 9740, 9731, 9731, 9736, 9759, 9778, 9743, 9730, 9753, 9753, 9730, 9728, 9778, 9742, 9729, 9730, 9758, 9736, 9778, 9743, 9731, 9778, 9732, 9728, 9738, 9795, 9757, 9731, 9738, 5649, 5650, 5634, 7618, 7620, 2792, 2795, 2811, 2768, 2798, 2815, 2790, 7316, 7314, 7337, 7319, 7302, 7327, 3383, 3368, 3383, 3371, 3335, 3381, 3383, 3388, 3373, 3380, 3389, 3335, 3386, 3377, 3362, 3335, 3373, 3377, 3335, 3387, 3381, 3382, 3335, 3391, 3388, 3372, 3335, 3372, 3383, 3368, 3335, 3380, 3383, 3391, 3383, 3335, 3377, 3381, 3391, 3446, 3368, 3382, 3391, 5419, 5428, 5419, 5431, 5403, 5417, 5419, 5408, 5425, 5416, 5409, 5403, 5414, 5421, 5438, 5403, 5425, 5421, 5403, 5415, 5417, 5418, 5403, 5411, 5408, 5424, 5403, 5414, 5419, 5424, 5424, 5419, 5417, 5403, 5416, 5419, 5411, 5419, 5403, 5421, 5417, 5411, 5482, 5428, 5418, 5411, 5038, 5041, 5038, 5042, 5022, 5036, 5038, 5029, 5044, 5037, 5028, 5022, 5027, 5032, 5051, 5022, 5044, 5032, 5022, 5026, 5036, 5039, 5022, 5027, 5029, 5022, 5037, 5038, 5030, 5038, 5022, 5032, 5036, 5030, 5103, 5041, 5039, 5030};
    /**
     * Root view returned by getContainer: full width and 57 dp tall. It reports layout and
     * visibility changes to visibilityListener.
     */
    protected AdBannerLayout adContainer;
    /**
     * Not assigned in this class; updateDescription does nothing until a subclass sets it.
     */
    protected AdTextView descriptionView;
    protected ImageView iconView;
    /**
     * Keeps the mark and icon in step with the container's screen position and turns visibility
     * reports into exposure events.
     */
    private AdBannerLayout.VisibilityListener visibilityListener = new AdBannerLayout.VisibilityListener(){
        private static String decryptString(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
                chars[index] = (char) (encodedStrings[start + index] ^ key);
            }
            return new String(chars);
        }

        private static short[] encodedStrings = {747, 712, 730, 716, 747, 712, 711, 711, 716, 731, 746, 731, 716, 712, 733, 704, 735, 716, 99, 102, 114, 119, 98, 115, 85, 122, 121, 101, 115, 84, 120, 87, 120, 114, 90, 121, 113, 121, 95, 112, 88, 115, 115, 114, 54, 3056, 3069, 3056, 2996, 3066, 3067, 3040, 2996, 3063, 3068, 3061, 3066, 3059, 3057, 2996, 3044, 3067, 3047, 3069, 3040, 3069, 3067, 3066, 2996, 9710, 9713, 9710, 9714, 9694, 9708, 9710, 9701, 9716, 9709, 9700, 9694, 9699, 9704, 9723, 9694, 9716, 9704, 9694, 9699, 9696, 9711, 9711, 9700, 9715, 9694, 9699, 9710, 9717, 9717, 9710, 9708, 9694, 9698, 9709, 9710, 9714, 9700, 9694, 9699, 9711, 9694, 9704, 9708, 9702, 9647, 9713, 9711, 9702, 2322, 2317, 2322, 2318, 2338, 2320, 2322, 2329, 2312, 2321, 2328, 2338, 2335, 2324, 2311, 2338, 2312, 2324, 2338, 2335, 2332, 2323, 2323, 2328, 2319, 2338, 2313, 2322, 2317, 2338, 2334, 2321, 2322, 2318, 2328, 2338, 2335, 2323, 2338, 2324, 2320, 2330, 2387, 2317, 2323, 2330, 3682, 3687, 3699, 3702, 3683, 3698, 3639, 3698, 3707, 3698, 3706, 3698, 3705, 3683, 3684, 3639, 3687, 3704, 3684, 3710, 3683, 3710, 3704, 3705, 7165, 7164, 7143, 7091, 7136, 7163, 7164, 7140, 7091, 7164, 7165, 7091, 7143, 7163, 7158, 7091, 7143, 7164, 7139, 7091, 7164, 7157, 7091, 7136, 7152, 7137, 7158, 7158, 7165};
        // Last top-bar state applied to the mark and icon. It starts false, so a container first
        // laid out outside the top bar causes no work.
        public boolean visible = false;

        @Override
        public void onLayoutChanged() {
            // After markDestroyed, layout passes no longer touch the views.
            if (!destroyed) {
                updateVisibility();
            }
        }

        // Moves the mark and the icon to the bottom or top edge depending on the banner's screen position
        public void updateVisibility() {
            boolean inTopBar;
            int ruleRes;
            String tag = decryptString(0, 18, 681);
            Logger.debug(tag, decryptString(18, 45, 22));
            boolean isInTopBarArea = ScreenTouchHelper.isInTopBarArea(context, adContainer);
            // Only a change of top-bar state does work; repeated layout passes in the same state
            // return here.
            if (visible == isInTopBarArea) {
                Logger.debug(tag, decryptString(45, 69, 2964) + visible);
                return;
            } else if (markView == null || iconView == null) {
                Logger.debug(tag, decryptString(188, 217, 7059));
                return;
            } else {
                inTopBar = isInTopBarArea;
            }
            // Recorded before the rules are rewritten. When in the top bar the mark goes to the
            // bottom edge, otherwise to the top.
            visible = inTopBar;
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markView.getLayoutParams();
            if (visible) {
                // The opposite rule is removed first, because RelativeLayout would honor both top
                // and bottom alignment at once and stretch the view.
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            markView.setLayoutParams(layoutParams);

            RelativeLayout.LayoutParams layoutParams2 = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
            if (visible) {
                // The icon swaps to a state-specific drawable as well as moving, so the image
                // matches the edge it sits on.
                iconView.setImageDrawable(ResourceUtils.getDrawable(context, decryptString(69, 118, 9601)));
                layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
                ruleRes = RelativeLayout.ALIGN_PARENT_BOTTOM;
            } else {
                iconView.setImageDrawable(ResourceUtils.getDrawable(context, decryptString(118, 164, 2429)));
                layoutParams2.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                ruleRes = RelativeLayout.ALIGN_PARENT_TOP;
            }
            layoutParams2.addRule(ruleRes);
            iconView.setLayoutParams(layoutParams2);
            Logger.debug(tag, decryptString(164, 188, 3607));
        }

        @Override
        public void onVisibilityChanged(boolean shown) {
            // Every report is forwarded; filtering out repeats is left to the listener.
            if (listener != null) {
                listener.onVisibilityChanged(shown);
            }
            // Exposure is reported at most once per setData, on the first notification that says
            // shown.
            if (shown && !hasExposed) {
                if (listener != null) {
                    listener.onAdExposed(adContainer, adItemData);
                }
                hasExposed = true;
            }
        }
    };

    /**
     * Mark view used when getIconDrawable resolves a drawable; sized 26 by 12 dp in initViews.
     */
    protected TextView tagView;

    /**
     * Fallback mark view that shows defaultMark and the item's mark text; it wraps its content.
     */
    protected TextView titleView;

    // Decodes an XOR-encoded slice of encodedStrings
    private static String decryptString(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    public BaseBannerView(Context context, BannerListener listener) {
        super(context);
        this.listener = listener;
        // initViews runs first, so every view field is assigned before initLayout is called.
        initViews();
        initLayout();
    }

    private void initViews() {
        adContainer = new AdBannerLayout(context);
        adContainer.setVisibilityListener(visibilityListener);
        adContainer.setLayoutParams(new RelativeLayout.LayoutParams(-1, DisplayUtils.dpToPx(context, 57.0f)));
        // On API 29 and up, force dark is disabled so the system does not recolor the banner in
        // dark mode.
        if (Build.VERSION.SDK_INT >= 29) {
            adContainer.setForceDarkAllowed(false);
        }
        iconView = new ImageView(context);
        iconView.setScaleType(ImageView.ScaleType.FIT_XY);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 18.0f), DisplayUtils.dpToPx(context, 18.0f));
        iconView.setLayoutParams(layoutParams);
        // Must run before the two setLayoutParams calls below, because it creates tagView and
        // titleView.
        initTextViews();
        layoutParams = new RelativeLayout.LayoutParams(DisplayUtils.dpToPx(context, 26.0f), DisplayUtils.dpToPx(context, 12.0f));
        tagView.setLayoutParams(layoutParams);
        layoutParams = new RelativeLayout.LayoutParams(-2, -2);
        titleView.setLayoutParams(layoutParams);
    }

    /**
     * Both views get the same style: 4 by 2 dp padding, text size 8 in unit 1 (dp), centered, at
     * most 6 ems, single line with end ellipsis, and GONE until updateTextView picks one.
     */
    private void initTextViews() {
        tagView = new TextView(context);
        tagView.setPadding(DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f), DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f));
        tagView.setTextColor(Color.parseColor(decryptString(0, 7, 5853)));
        tagView.setTextSize(1, 8.0f);
        tagView.setGravity(Gravity.CENTER);
        tagView.setMaxEms(6);
        tagView.setEllipsize(TextUtils.TruncateAt.END);
        tagView.setSingleLine();
        tagView.setVisibility(View.GONE);

        titleView = new TextView(context);
        titleView.setPadding(DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f), DisplayUtils.dpToPx(context, 4.0f), DisplayUtils.dpToPx(context, 2.0f));
        titleView.setTextColor(Color.parseColor(decryptString(0, 7, 5853)));
        titleView.setTextSize(1, 8.0f);
        titleView.setGravity(Gravity.CENTER);
        titleView.setMaxEms(6);
        titleView.setEllipsize(TextUtils.TruncateAt.END);
        titleView.setSingleLine();
        titleView.setVisibility(View.GONE);
    }

    @Override
    public void clear() {
        // Only children are removed; the views stay in their fields and can be added again, which
        // addView needs because a view with a parent cannot be added.
        adContainer.removeAllViews();
    }

    /**
     * Despite the name, a click here reports a close, not an ad click; data is not read.
     */
    protected void bindClickListener(View view, AdItemData data) {
        if (view != null) {
            // The TouchListener records touch coordinates into the shared touchPoints array that
            // click reports carry.
            view.setOnTouchListener(new TouchListener(touchPoints));
            view.setOnClickListener(new View.OnClickListener(){
                private static String decryptString(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int index = 0; index < end - start; index++) {
                        chars[index] = (char) (encodedStrings[start + index] ^ key);
                    }
                    return new String(chars);
                }
            
                private static short[] encodedStrings = {-25976, -25941, -25927, -25937, -25976, -25941, -25948, -25948, -25937, -25928, -25975, -25928, -25937, -25941, -25922, -25949, -25924, -25937, -28994, -29007, -29006, -29010, -29000, -28931, -28994, -29007, -29004, -28994, -29002, -28931, -29006, -29009, -29004, -28998, -29004, -29005};
            
                @Override
                public void onClick(View view) {
                    Logger.debug(decryptString(0, 18, -25910), decryptString(18, 36, -28963));
                    if (listener != null) {
                        listener.onCloseClick();
                    }
                }
            });
        }
    }

    protected void bindItemClick(View view, AdItemData data, ClickType clickType) {
        if (view != null) {
            view.setOnTouchListener(new TouchListener(touchPoints));
            view.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    // ClickChecker decides, per item and click type, whether the click counts.
                    // Rejected clicks are dropped silently.
                    if (ClickChecker.canClick(data, clickType)) {
                        // touchPoints is passed as the array itself, so it holds whatever the last
                        // touch recorded.
                        listener.onAdClick(view, touchPoints, data, clickType);
                    }
                }
            });
        }
    }

    protected void setTextSafe(TextView textView, String content) {
        if (textView != null) {
            // Null or empty content becomes "", so stale text from an earlier item is cleared
            // rather than kept.
            if (StringUtils.isEmpty(content)) {
                content = "";
            }
            textView.setText(content);
        }
    }

    protected void addTextView(AdItemData data, boolean isTopBar) {
        // The mark drawable is chosen with the inverse of isTopBar. The mark then goes to the top
        // edge in the top bar, to the bottom otherwise, and always to the right.
        updateTextView(data, !isTopBar);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) markView.getLayoutParams();
        if (isTopBar) {
            // removeRule exists only from API 17; older versions clear a rule by setting its
            // anchor to 0.
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        // markView must not already have a parent, as ViewGroup.addView throws otherwise; clear
        // empties the container before a rebind.
        adContainer.addView(markView, layoutParams);
    }

    public void onMaterialDismiss(String label) {
        MaterialData materialData;

        // Without a first material there is nothing to match, so the call is ignored.
        if (adItemData == null || adItemData.getMaterialDataList() == null || adItemData.getMaterialDataList().size() <= 0) {
            return;
        }
        materialData = adItemData.getMaterialDataList().get(0);
        // Refreshes the description only when the label equals the first material's key; an empty
        // key never matches.
        if (materialData != null && !StringUtils.isEmpty(materialData.getMaterialKey()) && materialData.getMaterialKey().equals(label)) {
            updateDescription(adItemData, true);
        }
    }

    /**
     * Mirrors addTextView for the icon: it is pinned left, on the top edge in the top bar and the
     * bottom edge otherwise, with a state-specific drawable.
     */
    protected void addIconView(boolean isTopBar) {
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iconView.getLayoutParams();
        if (isTopBar) {
            iconView.setImageDrawable(ResourceUtils.getDrawable(context, decryptString(7, 53, 2085)));
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        } else {
            iconView.setImageDrawable(ResourceUtils.getDrawable(context, decryptString(53, 102, 9837)));
            if (Build.VERSION.SDK_INT >= 17) {
                layoutParams.removeRule(RelativeLayout.ALIGN_PARENT_TOP);
            } else {
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
            }
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        }
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        adContainer.addView(iconView, layoutParams);
    }

    public RelativeLayout getContainer() {
        return adContainer;
    }

    protected void updateTextView(AdItemData data, boolean showIcon) {
        // When the mark is off or data is null, whichever view was picked last time is hidden.
        if (data != null && data.isShowAdMark()) {
            markDrawable = getIconDrawable(data, showIcon);
            // A resolved drawable selects tagView. Otherwise titleView gets defaultMark and, if
            // present, the item's mark text.
            if (markDrawable != null) {
                ClickChecker.applyMark(tagView, markDrawable);
                markView = tagView;
            } else {
                ClickChecker.applyMark(titleView, defaultMark);
                if (!StringUtils.isEmpty(data.getAdMarkText())) {
                    titleView.setText(data.getAdMarkText());
                }
                markView = titleView;
            }

            // Both candidates get the same fixed id, so whichever is active carries the id.
            markView.setId(1010);
            markView.setVisibility(View.VISIBLE);
        } else {
            markView.setVisibility(View.GONE);
        }
    }

    /**
     * Maps the mark type to a drawable. Two type values share one resource, two others pick a
     * resource by the flag, and any other non-empty type goes to getFallbackMarkDrawable. A null
     * item or empty type returns null.
     */
    protected Drawable getIconDrawable(AdItemData data, boolean isTopBar) {
        if (data != null) {
            String type = data.getMarkType();
            if (!StringUtils.isEmpty(type)) {
                String resName;
                // Each branch accepts either of two encoded type values.
                if (type.equals(decryptString(105, 107, 7584)) || type.equals(decryptString(114, 120, 7414))) {
                    resName = decryptString(209, 247, 5057);
                } else if (type.equals(decryptString(102, 105, 5750)) || type.equals(decryptString(107, 114, 2703))) {
                    resName = isTopBar ? decryptString(120, 163, 3416) : decryptString(163, 209, 5444);
                } else {
                    // other types are resolved by the base view
                    return getFallbackMarkDrawable(data);
                }
                return ResourceUtils.getDrawable(context, resName);
            }
        }
        return null;
    }

    @Override
    public void markDestroyed() {
        // One-way flag: later layout changes are ignored, but bound data and listeners stay in
        // place.
        destroyed = true;
    }

    protected void updateDescription(AdItemData data, boolean showIcon) {
        if (descriptionView != null && data != null) {
            // The action text comes from ClickChecker and depends on showIcon; onMaterialDismiss
            // passes true.
            descriptionView.setText(ClickChecker.getActionText(context, data, showIcon));
            descriptionView.setVisibility(View.VISIBLE);
        }
    }

    public void setData(AdItemData data, boolean isTopBar) {
        adItemData = data;
        // Resets the exposure flag, so the next "shown" report after a rebind fires onAdExposed
        // again.
        hasExposed = false;
    }
}
