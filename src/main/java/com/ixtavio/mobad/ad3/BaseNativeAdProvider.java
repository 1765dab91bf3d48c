/*
 * Native-ad layer over the base provider that delivers load results and errors to an AdFactory.
 * When no factory was given, the result and error methods use AdFactory.EMPTY, so subclasses can
 * call them without null checks. getNativeAdSource exposes the same factory as a BannerAdListener
 * when it implements that interface.
 */
package com.ixtavio.mobad.ad3;

import android.content.Context;

import com.ixtavio.cmn.an.log.LogTool;
import com.ixtavio.mobad.model.data.AdError2;
import com.ixtavio.mobad.api.nativead.AdFactory;
import com.ixtavio.mobad.api.nativead.AdItem;
import com.ixtavio.mobad.api.ad.BannerAdListener;
import com.ixtavio.mobad.cmn.jump.AdActionHandler;
import com.ixtavio.mobad.model.data.AdData;

import java.util.List;

public abstract class BaseNativeAdProvider extends BaseAdProvider {
    private static short[] $ = {9923, 9956, 9982, 9967, 9976, 9928, 9963, 9977, 9967, 9924, 9963, 9982, 9955, 9980,
            9967, 9931, 9966, 6814, 6815, 6788, 6809, 6806, 6793, 6847, 6814, 6833, 6804, 6838, 6801, 6809, 6812, 6805,
            6804, 6864, 6814, 6801, 6788, 6809, 6790, 6805, 6833, 6804, 6837, 6786, 6786, 6815, 6786, 6861, 6491, 6524,
            6502, 6519, 6496, 6480, 6515, 6497, 6519, 6492, 6515, 6502, 6523, 6500, 6519, 6483, 6518, 9360, 9361, 9354,
            9367, 9368, 9351, 9393, 9360, 9407, 9370, 9388, 9371, 9375, 9370, 9351};
    /**
     * Volatile, so a value written on one thread is seen by reads on others.
     */
    protected volatile String requestId;
    protected int sourceType;
    protected AdFactory adSource;

    // XOR-decodes a slice of the string table.
    private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
    }

    public BaseNativeAdProvider(Context context, String posId, int sourceType, AdActionHandler actionHandler, AdFactory adSource) {
        super(context, posId, actionHandler);
        this.sourceType = sourceType;
        this.adSource = adSource;
    }

    /**
     * Leaves sourceType at its default of 0.
     */
    public BaseNativeAdProvider(Context context, String posId, AdActionHandler actionHandler, AdFactory adSource) {
        super(context, posId, actionHandler);
        this.adSource = adSource;
    }

    protected void handleError(AdError2 error) {
        String tag = $(0, 17, 9866);
        // A null error is dropped without logging or forwarding.
        if(error == null) {
            return;
        }

        try {
            LogTool.d(tag, $(17, 48, 6896) + error.toString());
            this.getAdSource().onError(error);
        }
        catch(Exception e) {
            LogTool.w(tag, "", e);
        }
    }

    protected void onAdListLoaded(AdData adData, List<AdItem> adItems) {
        String tag = $(48, 65, 6418);
        try {
            LogTool.d(tag, $(65, 80, 9470));
            // Returns quietly unless both the response and the item list are present. An empty
            // list is still forwarded.
            if(adData == null) {
                return;
            }
            else if(adItems == null) {
                return;
            }

            this.getAdSource().onLoad(adItems);
        }
        catch(Exception e) {
            LogTool.w(tag, "", e);
        }
    }

    public AdFactory getAdSource() {
        // Falls back to AdFactory.EMPTY, so callers never see null.
        return this.adSource == null ? AdFactory.EMPTY : this.adSource;
    }

    public BannerAdListener getNativeAdSource() {
        // Returns BannerAdListener.NONE when there is no factory or it does not implement
        // BannerAdListener; otherwise returns the factory cast to that interface.
        return this.adSource == null || !(this.adSource instanceof BannerAdListener) ? BannerAdListener.NONE : ((BannerAdListener)this.adSource);
    }
}
