/*
 * Loads one native ad through the ad SDK and shows it as a banner laid over the host activity's
 * content. The constructor builds the ad object with this class as its load listener, loadAd sends
 * a request, and onAdSuccess keeps the first returned item and calls showAd, which inflates the
 * layout, places it and binds the ad data and click views. Results and user actions go back
 * through the AdCallback given at construction. The Context must be an Activity, because showing
 * and hiding cast it to add or remove views, and nativeAdContainer is the state every show, hide
 * and close path shares.
 */
package com.ralnotor.skl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAdvanceAd;
import com.heytap.msp.mobad.api.listener.INativeAdvanceInteractListener;
import com.heytap.msp.mobad.api.listener.INativeAdvanceLoadListener;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.INativeAdvanceData;
import com.heytap.msp.mobad.api.params.NativeAdvanceContainer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralnotor.tm.AdCallback;
import com.ixtavio.mobaddemo.R;

import java.util.ArrayList;
import java.util.List;

public class opNativeAd_banner  implements INativeAdvanceLoadListener {
    /**
     * Read only through decodeString by start and end index, so reordering or resizing entries
     * changes every logged or reported string. It must stay declared above TAG, or TAG's
     * initializer would read a null array during static initialization.
     */
    private static short[] encodedStrings = {-30652, 21913, -30341, -20485, -31589, -29010, -31787, 22465, -9528, 20477, 20747,
            -23835, 9726, -13639, -2419, 11088, -2126, -11982, -1454, -3993, -14787, -2382, 16810, 16773, 16784, 16781,
            16786, 16769, 16805, 16768, 16786, 16773, 16778, 16775, 16769, 16850, 16848, 16852, 16828, 16855, 16854,
            16852, 16805, 16775, 16784, 16781, 16786, 16781, 16784, 16797};
    private NativeAdvanceAd mNativeAdvanceAd;
    private Context actcontext;
    private AdCallback adCallback;
    private AQuery mAQuery;
    INativeAdvanceData mINativeAdData;
    private INativeAdvanceData adData;
    /**
     * Decoded from entries 22 up to 50 when the class initializes.
     */
    private static String TAG = decodeString(22, 50, 16868);
    /**
     * Replaced by a new FrameLayout on each successful showAd.
     */
    public FrameLayout nativeAdContainer;

    public opNativeAd_banner(Context activityRef,String codeid, AdCallback adCallback){
        this.actcontext = activityRef;
        this.adCallback = adCallback;
        mAQuery = new AQuery(actcontext);
        // showImage relies on this ImageLoader initialization.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(actcontext));
        initData(codeid);
    }

    public void loadAd(){
        // Results arrive later in onAdSuccess or onAdFailed.
        if(mNativeAdvanceAd != null)
            mNativeAdvanceAd.loadAd();
    }

    /**
     * Runs on the calling thread and clears the container even when it is detached, unlike
     * hideBanner, which posts its work to the UI thread.
     */
    public void hidebanner(){
        if(nativeAdContainer != null){
            nativeAdContainer.removeAllViews();
            if((ViewGroup) nativeAdContainer.getParent()!=null){
                ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
            }
        }
    }

    public void showAd(){
        // Returns silently, reporting nothing to the callback, when no usable ad is stored.
        if( adData == null || !adData.isAdValid() ){
            return;
        }
        // Detaches any earlier banner so repeated calls never stack several containers on screen.
        if(nativeAdContainer != null){
            nativeAdContainer.removeAllViews();
            if((ViewGroup) nativeAdContainer.getParent()!=null){
                ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
            }
        }
        nativeAdContainer = new FrameLayout(actcontext);
        FrameLayout.LayoutParams lp;
        int screenWidth = ((Activity) actcontext).getWindowManager().getDefaultDisplay().getWidth();
        int screenHeight = ((Activity) actcontext).getWindowManager().getDefaultDisplay().getHeight();
        int halfWidth = screenWidth*1/2;
        // Taller than wide means the banner spans the full width.
        if(screenHeight>screenWidth){
            int bannerWidth = screenWidth*3/4;
            lp = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,FrameLayout.LayoutParams.WRAP_CONTENT);
        }else{
            // In landscape the banner takes half the width and is centred by a quarter-width
            // margin, e.g. a 1920 px width gives bannerWidth 960 and leftMargin 480.
            int bannerWidth = screenWidth*2/4;
            lp = new FrameLayout.LayoutParams(bannerWidth,FrameLayout.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = bannerWidth/2;
        }
        // Negative Y becomes a top margin as a percentage of screen height, e.g. -10 on a 1080 px
        // screen gives -108; zero pins the banner to the top and positive Y pins it to the bottom.
        if(ChggManager.getInstance().BannerAD_Y<0){
            lp.topMargin = (ChggManager.getInstance().BannerAD_Y*screenHeight/100);
        }else if(ChggManager.getInstance().BannerAD_Y==0){
            lp.gravity = Gravity.TOP;
        }else
            lp.gravity = Gravity.BOTTOM;
        LayoutInflater inflater = LayoutInflater.from(actcontext);
        // Inflated without a root, then native_ad_container is removed from its inflated parent,
        // because Android refuses to add a view that still has a parent.
        ViewGroup view = (ViewGroup)inflater.inflate(R.layout.native_banner,/*root*/ null);
        View v = view.findViewById(R.id.native_ad_container);
        view.removeView(v);
        nativeAdContainer.addView(v);
        ((Activity) actcontext).addContentView(nativeAdContainer, lp);
        // Forces the container visible whatever state the layout file gives it.
        v.setVisibility(View.VISIBLE);
        mINativeAdData = adData;

        //替换为广告logo
        if (mINativeAdData.getLogoFile() != null) {
            ImageView ivLogo = (ImageView) nativeAdContainer.findViewById(R.id.logo_iv);
            showImage(mINativeAdData.getLogoFile().getUrl(), ivLogo);
        }
        //替换为广告图标
        System.out.println(mINativeAdData.getTitle());
        System.out.println(mINativeAdData.getDesc());
        System.out.println(mINativeAdData.getClickBnText());
        // Only the first icon file is used.
        if (mINativeAdData.getIconFiles() != null) {
            if (mINativeAdData.getIconFiles().size() > 0) {
                INativeAdFile icon = mINativeAdData.getIconFiles().get(0);
                ImageView ivIcon = (ImageView) nativeAdContainer.findViewById(R.id.icon_iv);
             showImage(icon.getUrl(), ivIcon);
            }
        }

        //替换文字
        mAQuery.id(R.id.title_tv).text(mINativeAdData.getTitle() != null ? mINativeAdData.getTitle() : "");
        mAQuery.id(R.id.desc_tv).text(mINativeAdData.getDesc() != null ? mINativeAdData.getDesc() : "");
        mAQuery.id(R.id.action_bn).text(mINativeAdData.getClickBnText() != null ? mINativeAdData.getClickBnText() : "");

        // The same texts are set again on views looked up inside this banner's own container.
        TextView tilte = (TextView) nativeAdContainer.findViewById(R.id.title_tv);
        TextView desc = (TextView) nativeAdContainer.findViewById(R.id.desc_tv);
        TextView action_bn = (TextView) nativeAdContainer.findViewById(R.id.action_bn);

        tilte.setText(adData.getTitle() != null ? adData.getTitle() : "");
        desc.setText(adData.getDesc() != null ? adData.getDesc() : "");
        action_bn.setText(adData.getClickBnText() != null ? adData.getClickBnText() : "");
        //不喜欢按钮
        View closeView = nativeAdContainer.findViewById(R.id.close_iv1);
        // Closing removes the banner on the UI thread, reports onClose(false), disables
        // show_native_ad_bn and then releases the ad data, so the callback fires before release.
        closeView.setOnClickListener(new View.OnClickListener() {
            private final short[] encodedStrings = {-27202, -27202, -27202, -27146, -27155, -27153, -27158, -27160,
                    -27162, -27202};

            @Override
            public void onClick(View v) {
                System.out.println(decodeString(0, 10, -27261));
                    ((Activity) actcontext).runOnUiThread(new Runnable() {
                        public void run() {
                            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
                        }
                    });
                adCallback.onClose(false);
                mAQuery.id(R.id.show_native_ad_bn).enabled(false);
                if(mINativeAdData != null){
                    mINativeAdData.release();
                }
            }

            // Decodes an XOR-masked slice of this listener's string table.
            private String decodeString(int start, int end, int key) {
                // Each output char is one table entry XORed with key and cut to 16 bits; end is
                // exclusive.
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }
        });

        // Forwards SDK events to the callback: clicks go to onClick, impressions to onGgShow, and
        // errors to onFailed with the code and message joined into one string.
        mINativeAdData.setInteractListener(new INativeAdvanceInteractListener() {
            private final short[] encodedStrings = {-26432, -26432, -26432, -26478, -26477, -26466, -26479, -26476,
                    -26466, -26474, -26432, -6169, -16025, -5625, -8142, -6782, 8545, 19316, -19446, -19427, -19444,
                    -19390, -17040, -17103, -17105, -17093, -17050, 17023, 17023, 17023, 16941, 16940, 16901, 16933,
                    16913, 16938, 16941, 16949, 17023};

            @Override
            public void onClick() {
                adCallback.onClick();
                System.out.println(decodeString(0, 11, -26371));
            }

            @Override
            public void onShow() {
                adCallback.onGgShow();
                System.out.println(decodeString(27, 39, 16962));
            }

            @Override
            public void onError(int i, String s) {
                // The message is built as prefix, code, separator and then SDK message.
                adCallback.onFailed(decodeString(11, 22, -19336) + i + decodeString(22, 27, -17060) + s);
            }

            // Decodes an XOR-masked slice of this listener's string table.
            private String decodeString(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encodedStrings[start + index] ^ key);
                }
                return new String(chars);
            }

        });

        // Both the action button and the ad container are passed to bindToView as clickable views,
        // after the interaction listener above has been set.
        NativeAdvanceContainer adActionView = (NativeAdvanceContainer) nativeAdContainer.findViewById(R.id.native_ad_container);
        List<View> clickViewList = new ArrayList();
        clickViewList.add(nativeAdContainer.findViewById(R.id.action_bn));
        clickViewList.add(adActionView);
        mINativeAdData.bindToView(actcontext, adActionView, clickViewList);
    }


    /**
     * Can be called from any thread because the removal is posted to the activity's UI thread; it
     * does nothing when the container is missing or already detached.
     */
    public void hideBanner(){

        ((Activity) actcontext).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if(nativeAdContainer != null && (ViewGroup)nativeAdContainer.getParent()!=null){
                    nativeAdContainer.removeAllViews();
                    ((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
                }
            }
        });

    }

    /**
     * Loads the URL into the view asynchronously through the ImageLoader set up in the
     * constructor.
     */
    private void showImage(String url, final ImageView imageView){
        ImageLoader.getInstance().displayImage(url, imageView);
    }

    private void initData(String codeid) {
        // Passing this as the listener routes load results back to onAdSuccess and onAdFailed.
        mNativeAdvanceAd = new NativeAdvanceAd(actcontext, codeid, this);
    }

    @Override
    public void onAdSuccess(List<INativeAdvanceData> list) {
        // A null or empty list is ignored; otherwise only the first item is kept and shown at
        // once, so a successful load needs no separate show call.
        if (list != null && list.size() > 0) {
            adData = list.get(0);
            System.out.println(decodeString(14, 22, -23507));
            showAd();
        }
    }

    @Override
    public void onAdFailed(int i, String s) {
        // Failures are dropped when there is no callback; otherwise the message is prefix, code,
        // one separator character and the SDK text.
        if(adCallback != null)
            adCallback.onFailed(decodeString(0, 13, -9500) + i + decodeString(13, 14, -13675) + s);
    }

    // Decodes an XOR-masked slice of the class's string table.
    private static String decodeString(int start, int end, int key) {
        // Builds end minus start chars, e.g. (14, 22) gives eight, each from one table entry XORed
        // with key; indices past the table throw ArrayIndexOutOfBoundsException.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedStrings[start + index] ^ key);
        }
        return new String(chars);
    }
}
