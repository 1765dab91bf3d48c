/*
 * Builds a fallback ad view that picks one of three fixed aspect-ratio layouts, sizes itself to
 * fit the host express view, and fills the chosen layout with the ad's media, texts and click
 * handlers. initialize stores the ad and the host, attaches this view to the host, and runs
 * setupLayout. setupLayout chooses a template from the host's expected size, computes the pixel
 * size and calls the matching inflate method; initialize then applies colors for the current
 * global theme. Resource names and color strings are XOR-decoded from slices of one shared table.
 * onThemeChanged later recolors the same views, and setDialog supplies the dialog that logo and
 * close clicks dismiss.
 */
package com.bykv.vk.openvk.core.banner;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bykv.vk.cache.utils.ResourceUtils;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.nativeexpress.BackupView;
import com.bykv.vk.openvk.core.nativeexpress.ExpressTemplate;
import com.bykv.vk.openvk.core.nativeexpress.NativeExpressView;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.core.model.ExpressSlot;
import com.bykv.vk.openvk.core.model.ViewEventListener;
import com.bykv.vk.openvk.core.device.CommonParams;
import com.bykv.vk.openvk.downloadnew.core.DownloadController;
import com.bykv.vk.openvk.image.ImageLoader;

/**
 * Fields such as context, adInfo, width, height, tag and closeView are not declared here, so they
 * come from BackupView or its ancestors, as do the helpers getVideoView, bindClickListener,
 * registerContainer and performClickAction.
 */
class TemplateExpressView extends BackupView {

    /**
     * Every string this class needs is stored here as back-to-back slices. Each caller passes its
     * own start, end and key, so the bounds and key at a call site must stay paired with the
     * entries they read; inserting or removing entries shifts every later slice.
     */
    private static short[] ENCODED = {6593, 6593, 6634, 6615, 6612, 6614, 6622, 6592, 6597, 6634, 6620, 6619, 6598, 6608,
            6599, 6593, 6634, 6617, 6612, 6604, 6618, 6592, 6593, 6532, 3993, 3993, 4018, 3980, 3977, 4018, 3982, 3970,
            3971, 3993, 3980, 3972, 3971, 3976, 3999, 4723, 4723, 4696, 4709, 4722, 4696, 4718, 4714, 4704, 2282, 2282,
            2241, 2300, 2283, 2241, 2301, 2290, 2289, 2285, 2299, 5928, 5928, 5891, 5950, 5929, 5891, 5941, 5951, 5939,
            5938, 8498, 8498, 8473, 8484, 8499, 8473, 8498, 8495, 8498, 8490, 8483, 242, 242, 217, 228, 243, 217, 226,
            227, 245, 229, 4675, 4675, 4712, 4693, 4674, 4712, 4691, 4696, 4672, 4697, 4699, 4696, 4694, 4691, 8433,
            8433, 8410, 8423, 8432, 8410, 8417, 8428, 8438, 8425, 8428, 8430, 8416, 425, 425, 386, 444, 441, 386, 433,
            434, 442, 434, 5050, 5035, 5114, 5035, 5114, 5035, 5114, 5887, 5887, 5844, 5865, 5866, 5864, 5856, 5886,
            5883, 5844, 5858, 5861, 5880, 5870, 5881, 5887, 5844, 5863, 5866, 5874, 5860, 5886, 5887, 5817, 2543, 2543,
            2500, 2554, 2559, 2500, 2552, 2548, 2549, 2543, 2554, 2546, 2549, 2558, 2537, 3903, 3903, 3860, 3881, 3902,
            3860, 3874, 3878, 3884, 3619, 3619, 3592, 3637, 3618, 3592, 3636, 3643, 3640, 3620, 3634, 2169, 2169, 2130,
            2159, 2168, 2130, 2148, 2158, 2146, 2147, 9630, 9630, 9653, 9608, 9631, 9653, 9630, 9603, 9630, 9606, 9615,
            4655, 4655, 4612, 4665, 4654, 4612, 4671, 4670, 4648, 4664, 459, 459, 480, 477, 458, 480, 475, 464, 456,
            465, 467, 464, 478, 475, 8599, 8599, 8636, 8577, 8598, 8636, 8583, 8586, 8592, 8591, 8586, 8584, 8582, 6767,
            6767, 6724, 6778, 6783, 6724, 6775, 6772, 6780, 6772, 4080, 4080, 4059, 4070, 4069, 4071, 4079, 4081, 4084,
            4059, 4077, 4074, 4087, 4065, 4086, 4080, 4059, 4072, 4069, 4093, 4075, 4081, 4080, 4023, 972, 972, 999,
            985, 988, 999, 987, 983, 982, 972, 985, 977, 982, 989, 970, 7203, 7203, 7176, 7221, 7202, 7176, 7230, 7226,
            7216, 6838, 6838, 6813, 6816, 6839, 6813, 6817, 6830, 6829, 6833, 6823, 7844, 7844, 7823, 7858, 7845, 7823,
            7860, 7861, 7843, 7859, 2622, 2622, 2581, 2600, 2623, 2581, 2606, 2595, 2617, 2598, 2595, 2593, 2607, 8426,
            8426, 8385, 8447, 8442, 8385, 8434, 8433, 8441, 8433, 8421, 8437, 8323, 8437, 8323, 8437, 8323, 9768, 9768,
            9731, 9768, 9781, 9768, 9776, 9785, 9790, 9789, 9774, 9731, 9791, 9776, 9779, 9775, 9785, 9731, 9772, 9774,
            9785, 9775, 9775, 9731, 9786, 9779, 9774, 9731, 9784, 9789, 9774, 9783, 5196, 5161, 5161, 5212, 5212, 5212,
            5212, 5212, 5212, 7863, 7890, 7890, 7853, 7853, 7853, 7853, 7853, 7853, 10002, 10002, 10041, 9986, 9999,
            10005, 9994, 9999, 9997, 9987, 10041, 9999, 9989, 9993, 9992, 2535, 2535, 2508, 2551, 2554, 2528, 2559,
            2554, 2552, 2550, 2508, 2554, 2544, 2556, 2557, 2508, 2554, 2557, 2535, 2550, 2529, 2508, 2557, 2554, 2548,
            2555, 2535, 4589, 4586, 4592, 4577, 4598, 4581, 4583, 4592, 4589, 4587, 4586};

    /**
     * Host view that supplies the expected size in setupLayout and receives forwarded view events;
     * it stays null until initialize runs.
     */
    private NativeExpressView expressView;
    private DownloadController downloader;
    /**
     * Chosen once in setupLayout; the theme methods branch on its type, so it must be set before
     * any recoloring.
     */
    private ExpressTemplate template;
    /**
     * Holds what inflate returns with attachToRoot true, which is this view itself, so a
     * background color set here replaces the white set in initialize.
     */
    private View contentView;
    /**
     * Assigned only by templates A and B, so it stays null when template 3 is inflated.
     */
    private TextView titleView;
    private TextView descriptionView;
    /**
     * Assigned by every template; the theme methods swap its drawable without a null check.
     */
    private ImageView logoView;
    /**
     * Null until setDialog is called, and in that case dismiss clicks do nothing.
     */
    private Dialog dialog;
    private int mode = 1;

    // XOR-decodes the slice [start, end) of ENCODED with the given key.
    private static String decodeString(int start, int end, int key) {
        // The result has end minus start characters, so start is inclusive and end exclusive; end
        // below start would make a negative array size, and end must not exceed the table length.
        char[] chars = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            // The XOR is computed as an int and the cast keeps its low 16 bits as one char.
            chars[i] = (char) (ENCODED[start + i] ^ key);
        }
        return new String(chars);
    }

    public TemplateExpressView(Context context) {
        super(context);
        this.context = context;
    }

    // Picks the template whose aspect ratio is closest to the requested size.
    private ExpressTemplate adaptTemplate(int width, int height) {
        try {
            // Float division does not throw on zero: a height of 0 gives Infinity or NaN. With NaN
            // every delta is NaN, no comparison succeeds, and the first template is returned; a
            // width of 0 gives ratio 0, which is nearest 0.6666667 and so selects type 2.
            float ratio = Float.valueOf(width) / Float.valueOf(height);
            ExpressTemplate matched = templates[0];
            float diff = Float.MAX_VALUE;
            for (ExpressTemplate candidate : templates) {
                float delta = Math.abs(candidate.ratio - ratio);
                // Using <= lets a later template win a tie. A requested ratio of 1.25 is 0.25 away
                // from both 1 and 1.5, so type 3 is chosen.
                if (delta <= diff) {
                    diff = delta;
                    matched = candidate;
                }
            }
            return matched;
        } catch (Throwable t) {
            return templates[0];
        }
    }

    private void loadImage(ImageView imageView) {
        // Requires at least one image, because get(0) is read without a size check.
        ExpressSlot slot = adInfo.getImages().get(0);
        ImageLoader.from(slot).into(imageView);
    }

    /**
     * Order matters: the first entry is the fallback, and ties go to later entries. Each entry
     * holds a type, a width-over-height ratio and a default size in dp that setupLayout converts;
     * 300/450 gives 0.6666667 and 300/200 gives 1.5.
     */
    private final static ExpressTemplate[] templates = new ExpressTemplate[] {
            new ExpressTemplate(1, 1F, 300, 300),
            new ExpressTemplate(2, 0.6666667f, 300, 450),
            new ExpressTemplate(3, 1.5f, 300, 200),
    };

    private void setupLayout() {
        template = adaptTemplate(
                expressView.getExpectExpressWidth(),
                expressView.getExpectExpressHeight()
        );
        // Only when both expected dimensions are positive is one of them kept; the other comes
        // from the template ratio, not from the request.
        if (expressView.getExpectExpressWidth() > 0 && expressView.getExpectExpressHeight() > 0) {
            // Portrait or square keeps the requested width. For a 300x400 request the ratio 0.75
            // picks type 2 (distance 0.083 against 0.25), so the height becomes 300 / 0.6666667,
            // about 450 dp, not 400.
            if (expressView.getExpectExpressWidth() <= expressView.getExpectExpressHeight()) {
                width = CommonParams.dpToPx(context, expressView.getExpectExpressWidth());
                height = CommonParams.dpToPx(context, expressView.getExpectExpressWidth() / template.ratio);
            } else {
                // Landscape keeps the requested height. For 300x200 the ratio 1.5 picks type 3,
                // giving a width of 200 * 1.5 = 300 dp.
                width = CommonParams.dpToPx(context, expressView.getExpectExpressHeight() * template.ratio);
                height = CommonParams.dpToPx(context, expressView.getExpectExpressHeight());
            }
        } else {
            // A zero or negative expected size uses the template's default dp size; for 0x0 the
            // NaN ratio picks type 1, so the view is 300x300 dp.
            width = CommonParams.dpToPx(context, template.width);
            height = CommonParams.dpToPx(context, template.height);
        }

        // Scales both sides down together to fit the screen width. For example, 1200x1800 px on a
        // 1080 px screen gives factor 0.9, so the result is 1080x1620.
        if (width > 0 && width > CommonParams.getScreenWidth(context)) {
            float scaleFactor = (float) CommonParams.getScreenWidth(context) / width;
            width = CommonParams.getScreenWidth(context);
            // intValue truncates, so the scaled height may lose up to one pixel.
            height = Float.valueOf(height * scaleFactor).intValue();
        }

        // initialize adds this view to the host before calling setupLayout, so layout params
        // normally already exist; the null branch covers other callers, and both paths overwrite
        // width and height.
        ViewGroup.LayoutParams layoutParams = getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new ViewGroup.LayoutParams(width, height);
        }
        layoutParams.width = width;
        layoutParams.height = height;
        setLayoutParams(layoutParams);

        // The final else inflates template A for any type outside 1 to 3.
        if (template.type == 1) {
            inflateTemplateA();
        } else if (template.type == 2) {
            inflateTemplateB();
        } else if (template.type == 3) {
            inflateTemplateC();
        } else {
            inflateTemplateA();
        }
    }

    /**
     * Null targets are ignored. The listener reads the dialog field when clicked, so a dialog set
     * after binding is still dismissed.
     */
    private void bindDismiss(View target) {
        if (target == null) return;
        target.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (dialog != null) {
                    dialog.dismiss();
                }
            }
        });
    }

    private void inflateTemplateA() {
        // With attachToRoot true, the layout's children are added to this view and the call
        // returns this view. Each lookup below therefore searches inside this view for an id
        // resolved from a decoded resource name.
        this.contentView = LayoutInflater
                .from(context)
                .inflate(
                        ResourceUtils.getLayoutId(context, decodeString(0, 24, 6581)), TemplateExpressView.this, true);
        FrameLayout base = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(24, 39, 4077)));
        ImageView visual = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(39, 48, 4615)));
        logoView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(48, 59, 2206)));
        ImageView icon = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(59, 69, 5980)));
        titleView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(69, 80, 8518)));
        descriptionView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(80, 90, 134)));
        TextView actionBar = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(90, 104, 4663)));
        TextView actionHotspot = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(104, 117, 8325)));

        TextView rateText = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(117, 127, 477)));
        // Fills the ad label view from the ad data.
        CommonParams.bindAdLabel(rateText, adInfo);

        // 15 dp is converted to pixels and truncated to int, then passed as all four amounts to
        // expandTouchArea on the logo.
        int radii = (int) CommonParams.dpToPxFloat(context, 15.0F);
        CommonParams.expandTouchArea(logoView, radii, radii, radii, radii);
        bindDismiss(logoView);

        actionHotspot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickAction();
            }
        });

        if (!TextUtils.isEmpty(adInfo.getButtonText())) {
            actionBar.setText(adInfo.getButtonText());
        }

        // A video ad shows the base container and hides the image. If getVideoView returns null,
        // the base stays visible with whatever children the layout gave it.
        if (adInfo.getVideo() != null) {
            View video = getVideoView();
            if (video != null) {
                base.removeAllViews();
                // The video gets the full view width and a 16:9 height using integer division; a
                // width of 1080 px gives 9720 / 16 = 607.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, (9 * this.width) / 16);
                layoutParams.gravity = Gravity.CENTER;
                base.addView(video, 0, layoutParams);
            }
            CommonParams.setViewVisibility(visual, View.GONE);
            CommonParams.setViewVisibility(base, View.VISIBLE);
        } else {
            // Without a video, the first image goes into the image view and the base container is
            // hidden.
            loadImage(visual);
            CommonParams.setViewVisibility(visual, View.VISIBLE);
            CommonParams.setViewVisibility(base, View.GONE);
        }

        ImageLoader.from(adInfo.getIcon()).into(icon);

        // Title and description come from inherited getters rather than directly from adInfo.
        titleView.setText(getTitle());
        descriptionView.setText(getDescription());

        // The whole view, the action bar and the hotspot all receive the shared click handling,
        // and the base container is registered with the parent class.
        bindClickListener(TemplateExpressView.this, true);
        bindClickListener(actionBar, true);
        bindClickListener(actionHotspot, true);
        registerContainer(base);
    }

    /**
     * Colors are parsed from decoded strings. The type 3 layout has no title view, so only its
     * description is recolored.
     */
    private void applyDarkTextColors() {
        if (template.type == 3) {
            descriptionView.setTextColor(Color.parseColor(decodeString(353, 360, 8390)));
            // The logo drawable is looked up by a decoded name and differs between type 3 and the
            // other types.
            logoView.setImageResource(ResourceUtils.getDrawableId(getContext(), decodeString(360, 392, 9820)));
        } else {
            titleView.setTextColor(Color.parseColor(decodeString(392, 401, 5231)));
            descriptionView.setTextColor(Color.parseColor(decodeString(401, 410, 7828)));
            logoView.setImageResource(ResourceUtils.getDrawableId(getContext(), decodeString(410, 425, 10086)));
        }
    }

    /**
     * Null checks guard the text views, but logoView is always read, so a layout must already have
     * been inflated.
     */
    private void applyLightTextColors() {
        if (template.type == 3) {
            if (descriptionView != null) descriptionView.setTextColor(Color.WHITE);
        } else {
            if (titleView != null) titleView.setTextColor(Color.WHITE);
            if (descriptionView != null) descriptionView.setTextColor(Color.WHITE);
        }
        logoView.setImageResource(
                ResourceUtils.getDrawableId(getContext(), decodeString(425, 452, 2451)));
    }

    /**
     * Mode 1 selects light text on a parsed background color; any other value selects dark text on
     * white. Both branches paint contentView, which is this view.
     */
    private void updateBackground(int backgroundMode) {
        if (backgroundMode == 1) {
            applyLightTextColors();
            contentView.setBackgroundColor(Color.parseColor(decodeString(127, 134, 5017)));
        } else {
            applyDarkTextColors();
            contentView.setBackgroundColor(Color.WHITE);
        }
    }

    /**
     * Template B repeats template A step by step with its own layout and id names, so behavior
     * changes must be made in both.
     */
    private void inflateTemplateB() {
        this.contentView = LayoutInflater
                .from(context)
                .inflate(
                        ResourceUtils.getLayoutId(context, decodeString(134, 158, 5771)), TemplateExpressView.this, true);
        FrameLayout base = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(158, 173, 2459)));
        ImageView visual = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(173, 182, 3915)));
        logoView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(182, 193, 3671)));
        ImageView icon = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(193, 203, 2061)));
        titleView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(203, 214, 9706)));
        descriptionView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(214, 224, 4699)));
        TextView actionBar = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(224, 238, 447)));
        TextView actionHotspot = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(238, 251, 8675)));

        TextView rateText = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(251, 261, 6683)));
        CommonParams.bindAdLabel(rateText, adInfo);

        int radii = (int) CommonParams.dpToPxFloat(context, 15.0F);
        CommonParams.expandTouchArea(logoView, radii, radii, radii, radii);
        bindDismiss(logoView);

        actionHotspot.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickAction();
            }
        });

        if (!TextUtils.isEmpty(adInfo.getButtonText())) {
            actionBar.setText(adInfo.getButtonText());
        }

        if (adInfo.getVideo() != null) {
            View video = getVideoView();
            if (video != null) {
                base.removeAllViews();
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width, (9 * this.width) / 16);
                layoutParams.gravity = Gravity.CENTER;
                base.addView(video, 0, layoutParams);
            }
            CommonParams.setViewVisibility(visual, View.GONE);
            CommonParams.setViewVisibility(base, View.VISIBLE);
        } else {
            loadImage(visual);
            CommonParams.setViewVisibility(visual, View.VISIBLE);
            CommonParams.setViewVisibility(base, View.GONE);
        }

        ImageLoader.from(adInfo.getIcon()).into(icon);

        titleView.setText(getTitle());
        descriptionView.setText(getDescription());

        bindClickListener(TemplateExpressView.this, true);
        bindClickListener(actionBar, true);
        bindClickListener(actionHotspot, true);
        registerContainer(base);
    }

    /**
     * Template C has no title, icon or action bar. Its one text control runs performClickAction,
     * while the dialog is dismissed only through the logo.
     */
    private void inflateTemplateC() {
        this.contentView = LayoutInflater
                .from(context)
                .inflate(
                        ResourceUtils.getLayoutId(context, decodeString(261, 285, 3972)), TemplateExpressView.this, true);
        FrameLayout base = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(285, 300, 952)));
        ImageView visual = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(300, 309, 7255)));
        logoView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(309, 320, 6850)));
        descriptionView = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(320, 330, 7888)));
        TextView dismiss = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(330, 343, 2634)));

        TextView rateText = this.contentView.findViewById(ResourceUtils.getId(context, decodeString(343, 353, 8350)));
        CommonParams.bindAdLabel(rateText, adInfo);

        int radii = (int) CommonParams.dpToPxFloat(context, 15.0F);
        CommonParams.expandTouchArea(logoView, radii, radii, radii, radii);
        bindDismiss(logoView);

        dismiss.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                performClickAction();
            }
        });

        if (adInfo.getVideo() != null) {
            View video = getVideoView();
            if (video != null) {
                base.removeAllViews();
                // The video is 12 dp narrower than the view and still 16:9. If 12 dp converts to
                // 36 px, a width of 1080 gives 1044 by 9396 / 16 = 587.
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(this.width - CommonParams.dpToPx(context, 12.0F), (9 * (this.width - CommonParams.dpToPx(context, 12.0F))) / 16);
                layoutParams.gravity = Gravity.CENTER;
                base.addView(video, 0, layoutParams);
            }
            CommonParams.setViewVisibility(visual, View.GONE);
            CommonParams.setViewVisibility(base, View.VISIBLE);
        } else {
            loadImage(visual);
            CommonParams.setViewVisibility(visual, View.VISIBLE);
            CommonParams.setViewVisibility(base, View.GONE);
        }

        descriptionView.setText(getDescription());

        bindClickListener(TemplateExpressView.this, true);
        bindClickListener(contentView, true);
        bindClickListener(dismiss, true);
        registerContainer(base);
    }

    /**
     * Can be called before or after initialize, because the dismiss listeners read this field only
     * when a click happens.
     */
    public void setDialog(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    protected void handleViewEvent(View view, int what, ViewEventListener listener) {
        // Events are forwarded to the host view and are dropped while no host is set.
        if (expressView != null) {
            expressView.handleViewEvent(view, what, listener);
        }
    }

    /**
     * The order matters: the ad and host must be stored before setupLayout reads the expected size
     * and ad content, and setupLayout must run before updateBackground, which needs template,
     * contentView and logoView.
     */
    void initialize(AdInfo adInfo, NativeExpressView expressView, DownloadController controller) {
        setBackgroundColor(Color.WHITE);

        this.adInfo = adInfo;
        this.expressView = expressView;
        this.downloader = controller;
        // The inherited tag is set from a decoded slice.
        this.tag = decodeString(452, 463, 4484);

        // Gives the inherited closeView the same dialog-dismiss behavior as the logo; a null
        // closeView is skipped.
        bindDismiss(closeView);

        // Attaching first gives this view wrap-content layout params, which setupLayout then
        // overwrites with the computed size.
        expressView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setupLayout();
        // Applies the theme the global config reports at creation; later changes arrive through
        // onThemeChanged.
        updateBackground(GlobalConfig.getInstance().getThemeStatus());
    }

    @Override
    public void onThemeChanged(int theme) {
        // The parent handles the theme change first, then the views are recolored. This needs
        // initialize to have run, since template and contentView are set there.
        super.onThemeChanged(theme);
        updateBackground(theme);
    }

}
