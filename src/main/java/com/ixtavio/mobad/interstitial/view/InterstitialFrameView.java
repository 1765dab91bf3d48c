/*
 * Wraps a full-screen ad view in a FrameLayout that fills its parent and can overlay a floating
 * icon. The constructor takes the first material of the ad data and asks InterstitialAdFactory for
 * the inner ad. setListener passes the callback down to that ad. onMaterialLoaded forwards the
 * response, makes the inner view the container's only child, and adds the icon when the material
 * asks for one. Icon clicks go through clickListener to the listener given at construction, and
 * destroy tears down the inner ad and icon and empties the container.
 */
package com.ixtavio.mobad.interstitial.view;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.ui.AdView;
import com.ixtavio.mobad.ui.data.AdResponse;

/**
 * 广告视图包装,帧布局铺满
 */
public class InterstitialFrameView implements AdView {
    /**
     * Character table read by decode, by index range and XOR key.
     */
    private static short[] ENCODED = {7523, 7492, 7518, 7503, 7512, 7513, 7518, 7491, 7518, 7491, 7499, 7494, 7549, 7491,
            7502, 7501, 7503, 7518, 7523, 7495, 7514, 7494, 2263, 2258, 2258, 2198, 2246, 2259, 2264, 2258, 2263, 2264,
            2242, 7399, 7360, 7386, 7371, 7388, 7389, 7386, 7367, 7386, 7367, 7375, 7362, 7417, 7367, 7370, 7369, 7371,
            7386, 7399, 7363, 7390, 7362, 2909, 2911, 2894, 2920, 2911, 2900, 2910, 2911, 2888, 2924, 2899, 2911, 2893,
            2842, 3000, 2979, 2982, 2979, 2978, 3002, 3053, 2990, 3007, 2984, 2988, 3001, 2980, 3003, 2984, 2969, 2996,
            3005, 2984, 3041, 3053, 3005, 2977, 2984, 2988, 3006, 2984, 3053, 2990, 2981, 2984, 2990, 2982, 3053, 2980,
            2987, 3053, 2996, 2978, 3000, 3007, 3053, 2990, 3007, 2984, 2988, 3001, 2980, 3003, 2984, 2969, 2996, 3005,
            2984, 3053, 2980, 3006, 3053, 3003, 2980, 2985, 2984, 2978, 3053, 2978, 3007, 3053, 3001, 2984, 2976, 3005,
            2977, 2988, 3001, 2984, 7883, 7916, 7926, 7911, 7920, 7921, 7926, 7915, 7926, 7915, 7907, 7918, 7893, 7915,
            7910, 7909, 7911, 7926, 7883, 7919, 7922, 7918};
    private Activity activity;
    private AdItemData adData;
    /**
     * Inner ad built by InterstitialAdFactory; when it is null, onMaterialLoaded reports error 1.
     */
    private AdView adapter;
    private FloatIconView iconView;
    private AdCallback listener;
    /**
     * Receiver for icon clicks, supplied by the constructor; it may be null.
     */
    private FloatIconView.OnIconClickListener actionListener;
    private FrameLayout container;
    private MaterialData material;
    /**
     * This fixed listener is handed to FloatIconView and forwards each click to actionListener,
     * checking it for null every time.
     */
    private FloatIconView.OnIconClickListener clickListener = new FloatIconView.OnIconClickListener() {
        @Override
        public void onIconClick(View view, int[] coordinates) {
            if (actionListener != null) {
                actionListener.onIconClick(view, coordinates);
            }
        }
    };

    // 按区间与密钥还原字符串
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public InterstitialFrameView(Activity activity, AdItemData data,
        FloatIconView.OnIconClickListener acListener) {
        this.activity = activity;
        this.container = new FrameLayout(activity);
        this.actionListener = acListener;
        // Attaching the container to a window is reported as onViewAttached. The listener field is
        // read at attach time, so a callback set later through setListener still receives it.
        container.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                if (null != listener) {
                    listener.onViewAttached();
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {

            }
        });

        this.adData = data;
        // Only the first material is used; an empty material list makes get(0) throw here.
        this.material = adData.getMaterialDataList().get(0);
        // The listener field is still null at this point, so the inner ad gets its callback only
        // when setListener is called.
        adapter = InterstitialAdFactory.createFullScreenAd(this.activity, adData, material, listener);
    }

    private void addIcon(MaterialData materialData) {
        // An icon is added only when the float icon has an image with a non-empty URL.
        if (materialData != null && materialData.getFloatIcon() != null && materialData.getFloatIcon().getImage() != null
                && !android.text.TextUtils.isEmpty(materialData.getFloatIcon().getImage().getUrl())) {
            // An icon already in the container is kept, and no second one is added.
            if (this.iconView != null && container.indexOfChild(iconView.getView()) >= 0) {
                return;
            }

            Logger.debug(decode(0, 22, 7466), decode(22, 33, 2230));
            iconView = new FloatIconView(activity, clickListener);
            iconView.setData(new FloatIconView.IconData(materialData.getFloatIcon().getImage().getUrl(), 75, 75));
            View v = iconView.getView();
            v.setVisibility(View.VISIBLE);
            // The icon is 75 dp square, and dpToPx converts that to pixels for the screen.
            android.widget.FrameLayout.LayoutParams param = new android.widget.FrameLayout.LayoutParams(
                DisplayUtils.dpToPx(activity, 75f), DisplayUtils.dpToPx(activity, 75f));

            // Position 0 places the icon on the right. In portrait it sits at the bottom with 16
            // dp and 140 dp margins; in landscape it is centered vertically 37 dp in from the
            // edge. Any other value uses left margins, with a 140 dp top margin in portrait.
            if (materialData.getFloatIcon().getPosition() == 0) {
                param.gravity = Gravity.RIGHT;
                if (DisplayUtils.isPortrait(activity)) {
                    param.gravity |= Gravity.BOTTOM;
                    param.rightMargin = DisplayUtils.dpToPx(activity, 16f);
                    param.bottomMargin = DisplayUtils.dpToPx(activity, 140f);
                } else {
                    param.gravity |= Gravity.CENTER_VERTICAL;
                    param.rightMargin = DisplayUtils.dpToPx(activity, 37f);
                }
            } else {
                param.gravity = Gravity.LEFT;
                if (DisplayUtils.isPortrait(activity)) {
                    param.gravity = Gravity.TOP;
                    param.leftMargin = DisplayUtils.dpToPx(activity, 16f);
                    param.topMargin = DisplayUtils.dpToPx(activity, 140f);

                } else {
                    param.gravity |= Gravity.CENTER_VERTICAL;
                    param.leftMargin = DisplayUtils.dpToPx(activity, 37f);
                }
            }

            container.addView(v, param);
        }
    }

    @Override
    public void setListener(AdCallback callback) {
        this.listener = callback;
        if (adapter != null) {
            adapter.setListener(callback);
        }
    }

    @Override
    public void onMaterialLoaded(AdResponse response) {
        String tag = decode(33, 55, 7342);
        Logger.debug(tag, decode(55, 69, 2874));
        // Nothing happens when the ad data or its first material is missing.
        if (adData != null && material != null) {
            if (adapter != null) {
                // The inner ad receives the response before its view is placed.
                adapter.onMaterialLoaded(response);
                View v = adapter.getView();
                // The container is rebuilt only when the inner view is not yet a child, so
                // repeated loads do not stack views. removeAllViews also drops an earlier icon,
                // which addIcon then adds again.
                if (container.indexOfChild(v) < 0) {
                    container.removeAllViews();
                    container.addView(v, new FrameLayout.LayoutParams(-1, -1));

                    if (material.isShowFloatIcon()) {
                        addIcon(material);
                    }
                }
            } else {
                // Without an inner ad, the failure is reported to the callback as error code 1.
                Logger.warn(tag, decode(69, 144, 3021));
                if (listener != null) {
                    listener.onError(1);
                }
            }
        }
    }

    @Override
    public void pause() {
    }

    @Override
    public View getView() {
        // Callers attach the container, not the inner ad's view.
        return container;
    }

    @Override
    public void destroy() {
        // Exceptions during teardown are logged and not rethrown.
        try {
            if (null != adapter) {
                adapter.destroy();
            }

            if (iconView != null) {
                iconView.destroy();
            }

            container.removeAllViews();
        } catch (Exception e) {
            Logger.error(decode(144, 166, 7810), "", e);
        }
    }

    /**
     * This wrapper reports no exposure itself.
     */
    @Override
    public void reportExposure() {

    }

}
