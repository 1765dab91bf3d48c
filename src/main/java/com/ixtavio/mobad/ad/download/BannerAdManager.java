/*
 * Builds and drives one banner slot: the constructor keeps the application context and callback
 * and creates a hidden ScaleFrameLayout, which getView hands out. bindAd takes the first material
 * of the first ad item and picks a template view by creative type. It reuses one cached template
 * per type and attaches the template's container. Template events come back through itemListener,
 * and ExposureHelper events come through an anonymous ExposureCallback. Both are forwarded to the
 * callback only while it is non-null. destroy posts teardown to the main thread and drops the
 * callback at once, so no events reach the caller after it returns.
 */
package com.ixtavio.mobad.ad.download;

import android.content.Context;
import android.view.View;
import android.widget.RelativeLayout;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.device.ScreenTouchHelper;
import com.ixtavio.mobad.ad.BannerAdCallback;
import com.ixtavio.mobad.cmn.report.ClickType;
import com.ixtavio.mobad.exposure.monitor.ExposureCallback;
import com.ixtavio.mobad.exposure.monitor.ExposureHelper;
import com.ixtavio.mobad.model.data.AdData;
import com.ixtavio.mobad.model.data.AdItemData;
import com.ixtavio.mobad.model.data.MaterialData;
import com.ixtavio.mobad.service.ServiceExecutor;

import java.util.List;

public class BannerAdManager
{
    // Decodes an XOR-encoded slice of encodedStrings
    private static String decryptString(int start, int end, int key) {
        // The result has end minus start characters, so every call site passes a half-open slice
        // of the table.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Shared string table that decryptString slices by index range; for example, decryptString(0,
     * 14, …) reads entries 0 to 13.
     */
    private static short[] encodedStrings = {3808, 3779, 3788, 3788, 3783, 3792, 3830, 3783, 3791, 3794, 3790, 3779, 3798, 3783, 9347, 9368, 9375, 9351, 9394, 9361, 9374, 9374, 9365, 9346, 9407, 9374, 9380, 9375, 9344, 9421, 7908, 7879, 7880, 7880, 7875, 7892, 7922, 7875, 7883, 7894, 7882, 7879, 7890, 7875, 5082, 5069, 5062, 5068, 5069, 5082, 5000, 5065, 5068, 5100, 5065, 5084, 5065, 5013, 9687, 9716, 9723, 9723, 9712, 9703, 9665, 9712, 9720, 9701, 9721, 9716, 9697, 9712};
    /**
     * Set once in the constructor; every template and the ExposureHelper are built with this
     * context.
     */
    private Context appContext;
    /**
     * Cleared by destroy; every forwarding site checks it for null, so late events are dropped
     * instead of throwing.
     */
    private BannerAdCallback callback;
    /**
     * The template container currently inside bannerContainer, or null when nothing is attached;
     * releaseViews relies on it to detach the previous ad.
     */
    private RelativeLayout contentView;
    /**
     * Created lazily, at most once per manager, and only when a bound material enables exposure
     * checks; after release it keeps its reference and is reused by later binds.
     */
    private ExposureHelper exposureHelper;
    /**
     * The only view exposed to callers, created once in the constructor and never replaced.
     */
    private ScaleFrameLayout bannerContainer;
    /**
     * One cached template per creative type (2, 3, 6, 7), created on the first bind of that type
     * and reused after that.
     */
    private BannerTemplateView typeTwoView;
    private IconTemplateView typeThreeView;
    private MediumImageTemplateView typeSixView;
    private SmallImageTemplateView typeSevenView;
    
    /**
     * Single listener shared by all four templates, so the callback cannot tell which template
     * raised an event.
     */
    private BannerListener itemListener = new BannerListener(){
        
        // Starts false, so a first "not visible" report is swallowed. Only changes are forwarded:
        // true, true, false forwards true and then false.
        private boolean lastValue = false;
        @Override
        public void onVisibilityChanged(boolean visible) {
            // lastValue is updated only while a callback exists, so changes seen after destroy are
            // not recorded.
            if (lastValue != visible && callback != null) {
                lastValue = visible;
                callback.onVisibilityChanged(visible);
            }
        }

        @Override
        public void onCloseClick() {
            if (callback != null) {
                callback.onCloseClick();
            }
        }

        @Override
        public void onAdExposed(View view, AdItemData data) {
            if (callback != null) {
                callback.onAdExposed(view, data);
            }
        }

        @Override
        public void onAdClick(View view, int[] position, AdItemData data, ClickType clickType) {
            if (callback != null) {
                callback.onAdClick(view, position, data, clickType);
            }
        }
    };

    public BannerAdManager(Context context, BannerAdCallback callBack) {
        appContext = context.getApplicationContext();
        callback = callBack;
        // initContainer reads the screen width, so the container's size is fixed at construction
        // and does not follow later rotations.
        initContainer();
    }

    private void initExposureHelper(MaterialData material) {
        // Materials without exposure checks leave the helper null, which makes checkExposure a
        // no-op.
        if (material.isExposureCheckEnabled() && exposureHelper == null) {
            exposureHelper = new ExposureHelper(appContext, new ExposureCallback() {

                @Override
                public void onExposureEvent(int event) {
                    if (callback != null) {
                        callback.onExposureEvent(event);
                    }
                }

                @Override
                public void onExposureStateChanged(boolean state) {
                    if (callback != null) {
                        callback.onExposureStateChanged(state);
                    }
                }
            });
        }
    }

    private void initContainer() {
        int screenWidth = DisplayUtils.getScreenWidth(appContext);
        // The config gets screen width, half the width, and the width divided by 57 dp in pixels.
        // For example, 1080 px with 57 dp equal to 171 px gives 1080, 540 and about 6.32.
        bannerContainer = new ScaleFrameLayout(appContext, new ScaleFrameLayout.ScaleConfig(screenWidth, screenWidth / 2, ((float) screenWidth) / ((float) DisplayUtils.dpToPx(appContext, 57.0f))));
        bannerContainer.setVisibility(View.GONE);
    }

    /**
     * Marks every cached template destroyed, not only the one in use, then detaches the current
     * content and releases the exposure helper while keeping its reference.
     */
    private void releaseViews() {
        BannerTemplateView bannerTemplateView = typeTwoView;
        if (bannerTemplateView != null) {
            bannerTemplateView.markDestroyed();
        }
        IconTemplateView iconTemplateView = typeThreeView;
        if (iconTemplateView != null) {
            iconTemplateView.markDestroyed();
        }
        MediumImageTemplateView mediumImageTemplateView = typeSixView;
        if (mediumImageTemplateView != null) {
            mediumImageTemplateView.markDestroyed();
        }
        SmallImageTemplateView smallImageTemplateView = typeSevenView;
        if (smallImageTemplateView != null) {
            smallImageTemplateView.markDestroyed();
        }
        RelativeLayout relativeLayout = contentView;
        if (relativeLayout != null) {
            bannerContainer.removeView(relativeLayout);
            contentView = null;
        }
        ExposureHelper exposureHelper = this.exposureHelper;
        if (exposureHelper != null) {
            exposureHelper.release();
        }
    }

    private void attachContentView() {
        RelativeLayout relativeLayout = contentView;
        if (relativeLayout != null) {
            // -1, -1 are MATCH_PARENT, so the template fills the scaled container.
            bannerContainer.addView(relativeLayout, new RelativeLayout.LayoutParams(-1, -1));
            bannerContainer.setVisibility(View.VISIBLE);
            bannerContainer.invalidate();
        }
    }

    /**
     * Runs later on the main thread, after destroy has already nulled the callback. It removes
     * every child and hides the container instead of detaching only contentView.
     */
    private void clearViewsAsync() {
        ServiceExecutor.runOnMainThread(new Runnable() {
            @Override
            public void run() {
                if (typeTwoView != null) {
                    typeTwoView.markDestroyed();
                }
                if (typeThreeView != null) {
                    typeThreeView.markDestroyed();
                }
                if (typeSevenView != null) {
                    typeSevenView.markDestroyed();
                }
                if (typeSixView != null) {
                    typeSixView.markDestroyed();
                }
                ScaleFrameLayout scaleFrameLayout = bannerContainer;
                if (scaleFrameLayout != null) {
                    scaleFrameLayout.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                }
                if (exposureHelper != null) {
                    exposureHelper.release();
                }
            }
        });
    }

    /**
     * True only when the container is shown and ScreenTouchHelper places it in the top bar area.
     * Any exception is logged and yields false.
     */
    private boolean isContainerShown() {
        String tag = decryptString(0, 14, 3746);
        boolean shown = false;
        try 
        {
            if (bannerContainer.isShown() && ScreenTouchHelper.isInTopBarArea(appContext, bannerContainer)) {
                shown = true;
            }
        } 
        catch (Exception e) 
        {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decryptString(14, 30, 9456) + shown);
        return shown;
    }

    public View getView() {
        return bannerContainer;
    }

    /**
     * Null data or an empty item list changes nothing. Only item 0 and its material 0 are used,
     * and an exception from a missing material list is caught and logged. Order matters:
     * releaseViews detaches the old content before the chosen template is refilled and attached
     * again.
     */
    public void bindAd(AdData adData) {
        String tag = decryptString(30, 44, 7846);
        try {
            Logger.debug(tag, decryptString(44, 58, 5032), adData);
            RelativeLayout relativeLayout;
            if (adData == null) {
                return;
            }
            List<AdItemData> adItems = adData.getAdItemList();
            if (adItems != null) {
                if (adItems.size() > 0) {
                    AdItemData adItemData = adItems.get(0);
                    MaterialData material = adItemData.getMaterialDataList().get(0);
                    if (material == null) {
                        return;
                    }
                    initExposureHelper(material);
                    releaseViews();
                    int type = material.getCreativeType();
                    if (type == 2) {
                        if (typeTwoView == null) {
                            typeTwoView = new BannerTemplateView(appContext, itemListener);
                        }
                        // Measured before the new content is attached, so on the first bind, while
                        // the container is still GONE, templates receive false.
                        typeTwoView.setData(adItemData, isContainerShown());
                        relativeLayout = typeTwoView.getContainer();
                    } else {
                        if (type == 3) {
                            if (typeThreeView == null) {
                                typeThreeView = new IconTemplateView(appContext, itemListener);
                            }
                            typeThreeView.setData(adItemData, isContainerShown());
                            relativeLayout = typeThreeView.getContainer();
                        } else {
                            if (type == 6) {
                                if (typeSixView == null) {
                                    typeSixView = new MediumImageTemplateView(appContext, itemListener);
                                }
                                typeSixView.setData(adItemData, isContainerShown());
                                relativeLayout = typeSixView.getContainer();
                            } else {
                                // By this point releaseViews has already removed the previous
                                // content, so an unsupported type leaves the container empty but
                                // keeps its current visibility.
                                if (type != 7) {
                                    // unsupported type: the content view is already cleared, nothing to attach
                                    return;
                                }
                                if (typeSevenView == null) {
                                    typeSevenView = new SmallImageTemplateView(appContext, itemListener);
                                }
                                typeSevenView.setData(adItemData, isContainerShown());
                                relativeLayout = typeSevenView.getContainer();
                            }
                        }
                    }
                    // Reached only for types 2, 3, 6 and 7, so contentView always holds a template
                    // container here.
                    contentView = relativeLayout;
                    attachContentView();
                }
            }
        } catch (Exception e) {
            Logger.error(tag, "", e);
        }
    }

    /**
     * Only the icon template (type 3) receives dismiss labels; the other templates never see them.
     */
    public void onMaterialDismiss(String label) {
        IconTemplateView iconTemplateView = typeThreeView;
        if (iconTemplateView != null) {
            iconTemplateView.onMaterialDismiss(label);
        }
    }

    public void destroy() {
        try 
        {
            // Teardown is posted and may run after destroy returns; the callback is nulled right
            // away, so events are dropped from this point on.
            clearViewsAsync();
            if (callback != null) {
                callback = null;
            }
        } 
        catch (Exception e) 
        {
            Logger.error(decryptString(58, 72, 9621), "", e);
        }
    }

    /**
     * Does nothing until a material with exposure checks has been bound; tracking is always done
     * on bannerContainer, not on the template.
     */
    public void checkExposure() {
        ExposureHelper exposureHelper = this.exposureHelper;
        if (exposureHelper != null) {
            exposureHelper.track(bannerContainer);
        }
    }
}
