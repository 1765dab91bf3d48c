/*
 * Loads a native ad through the heytap NativeAd SDK and, once one arrives, builds an overlay view
 * for it on top of the host Activity. The constructor creates the NativeAd with this object as its
 * listener. loadAd asks the SDK for ads, and onAdSuccess keeps the first item in nativeAdData and
 * calls showAd. showAd inflates the layout, fills in the text, images and button, wires the click
 * and close handlers, and reports the impression. The host learns of clicks, closes, shows and
 * failures through the AdCallback, and the Context passed in must be an Activity because showAd
 * and every handler cast it.
 */
package com.ralnotor.skl;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.AQuery;
import com.heytap.msp.mobad.api.ad.NativeAd;
import com.heytap.msp.mobad.api.listener.INativeAdListener;
import com.heytap.msp.mobad.api.params.INativeAdData;
import com.heytap.msp.mobad.api.params.INativeAdFile;
import com.heytap.msp.mobad.api.params.NativeAdError;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.ralnotor.tm.AdCallback;
import com.ixtavio.mobaddemo.R;

import java.util.List;

public class opNativeAd implements INativeAdListener {

    /**
     * Shared table read by the static decode: each call passes a start and end index and gets one
     * text back. The slices used run back to back from 0 to 159. The click listeners inside showAd
     * declare their own ENCODED, which shadows this one within those classes.
     */
    private static short[] ENCODED = {-11660, -11677, -11677, -11677, -11650, -11677, -11261, -31197, 23550, -30948, -24164,
            -29956, -32567, -29262, 22950, -11089, 16794, 24428, -21374, 11161, -14480, -3951, 11596, -3666, -10450,
            -946, -2437, -16351, -3922, -28685, -28679, -28682, -28686, -28743, -28674, -28700, -28714, -28685, -28735,
            -28682, -28677, -28674, -28685, -28737, -28738, 6509, 6509, 6435, 6456, 6463, 6439, 6417, 6452, 6509, 6509,
            6496, 6496, 4139, 4139, 4197, 4222, 4217, 4193, 4183, 4210, 4139, 4139, 4135, 4135, 4135, 4135, 1285, 1285,
            1355, 1360, 1367, 1359, 1401, 1372, 1285, 1285, 1290, 1290, 1290, 1290, 3457, 3457, 3535, 3540, 3539, 3531,
            3581, 3544, 3457, 3457, 3471, 3471, 3471, 3471, 15024, 15024, 15081, 15075, 15084, 15080, 15011, 15082,
            15080, 15097, 15044, 15072, 15082, 15051, 15076, 15073, 15080, 15102, 15013, 15012, 15011, 15102, 15076,
            15095, 15080, 15013, 15012, 15024, 15024, 1967, 1960, 1974, 22216, 22247, 22258, 22255, 22256, 22243, 22215,
            22242, 22256, 22247, 22248, 22245, 22243, 22192, 22194, 22198, 22238, 22197, 22196, 22198, 22215, 22245,
            22258, 22255, 22256, 22255, 22258, 22271};

    private AQuery mAQuery;

    private Context actcontext;

    /**
     * Set only by onAdSuccess and replaced on each successful load. showAd and every click handler
     * read it, so handlers always act on the latest ad rather than the one they were built for.
     */
    private INativeAdData nativeAdData ;

    private AdCallback adCallback;

    /**
     * Holds the 28 characters of ENCODED from index 131 up to 159.
     */
    private static String TAG = decode(131, 159, 22150);
    /**
     * Replaced by a new FrameLayout on every showAd. The click handlers read this field when they
     * run, so they detach whichever container is current at that moment.
     */
    public FrameLayout nativeAdContainer;

    private NativeAd mNativeAdvanceAd;

    /**
     * Building the object does not request an ad. A separate loadAd call is needed, and the ad
     * appears on screen by itself once the SDK reports success.
     */
    public opNativeAd(Context actcon, String id, AdCallback callback) {
        super();
        this.actcontext = actcon;
        this.adCallback = callback;

        mAQuery = new AQuery(actcontext);

        // Runs the global ImageLoader setup with the default configuration on every construction.
        // It has to happen before showImage, which goes through the same singleton.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(actcontext));

        initData(id);
    }

    /**
     * Delegates to the SDK. The null check does not trigger after normal construction, because
     * initData always assigns the field. Results come back asynchronously through onAdSuccess,
     * onAdFailed or onAdError.
     */
    public void loadAd(){
        if(mNativeAdvanceAd != null){
            mNativeAdvanceAd.loadAd();
        }
    }



    /**
     * Does nothing unless an ad has been received and the SDK still reports it valid. Otherwise it
     * replaces any earlier overlay and then, as its final steps, reports the show to both the SDK
     * and the callback.
     */
    public void showAd() {
        System.out.println(decode(45, 57, 6480));
        if (nativeAdData != null && nativeAdData.isAdValid()) {
            System.out.println(decode(57, 71, 4118));
            // An earlier overlay that is still attached is emptied and detached, so that repeated
            // loads do not stack containers on the Activity.
            if (nativeAdContainer != null && (ViewGroup) nativeAdContainer.getParent() != null) {
                nativeAdContainer.removeAllViews();
                ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
            }

            nativeAdContainer = new FrameLayout(actcontext);

            int sw = ((Activity)actcontext).getWindowManager().getDefaultDisplay().getWidth();
            int sh = ((Activity)actcontext).getWindowManager().getDefaultDisplay().getHeight();
            int swHalf = 1*sw/2;

            FrameLayout.LayoutParams vlp;
            // Portrait takes three quarters of the width, so a 1080x1920 screen gives an ad 810
            // wide. Landscape uses the full height as the width, so 1920x1080 gives 1080. Height
            // always wraps the content, and the overlay is centred.
            if (sh > sw) {
                int adWidth =3*sw/4;
                vlp = new FrameLayout.LayoutParams(adWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
            } else {
                int halfHeight = 1*sh/2;
                vlp = new FrameLayout.LayoutParams(sh, FrameLayout.LayoutParams.WRAP_CONTENT);
            }
            vlp.gravity = Gravity.CENTER;

            System.out.println(decode(71, 85, 1336));
            // The layout is inflated without a parent, and only the native_ad_container1 subtree
            // is kept.
            ViewGroup includedView = (ViewGroup) LayoutInflater.from(actcontext)
                    .inflate(R.layout.native_insert, null);
            View v = includedView.findViewById(R.id.native_ad_container1);
            // A view can have only one parent. Without detaching it from the inflated root first,
            // addView would throw IllegalStateException.
            includedView.removeView(v);
            nativeAdContainer.addView(v);
            // The container must be attached to the Activity before the lookups below. Those
            // lookups go through the Activity's view tree, so the image views are found only after
            // this step.
            System.out.println(decode(85, 99, 3516));
            ((Activity)actcontext).addContentView(nativeAdContainer, vlp);
            v.setVisibility(View.VISIBLE);

            // 填充数据
            System.out.println(decode(99, 128, 14989) + nativeAdData.getImgFiles());
            // Only the first image file is shown, and an absent or empty list skips the big image.
            // The logo is shown only when a logo file exists.
            if (nativeAdData.getImgFiles() != null && nativeAdData.getImgFiles().size() > 0) {
                INativeAdFile iNativeAdFile = nativeAdData.getImgFiles().get(0);
                System.out.println(decode(128, 131, 2010) + iNativeAdFile.getUrl());
                // The view is found through the whole Activity window. If another view there
                // shares the id img_iv1, the first match found is the one that gets the image.
                showImage(iNativeAdFile.getUrl(), (ImageView) ((Activity)actcontext).findViewById(R.id.img_iv1));
            }

            if (nativeAdData.getLogoFile() != null) {
                showImage(nativeAdData.getLogoFile().getUrl(), (ImageView) ((Activity)actcontext).findViewById(R.id.logo_iv1));
            }
            System.out.println(nativeAdData.getTitle());
            System.out.println(nativeAdData.getDesc());


            TextView title_tv = nativeAdContainer.findViewById(R.id.title_tv1);
            TextView desc_tv = nativeAdContainer.findViewById(R.id.desc_tv1);

            // A null title or description becomes an empty string, so the text views never show
            // "null".
            title_tv.setText(nativeAdData.getTitle() != null ? nativeAdData.getTitle() : "");
            desc_tv.setText(nativeAdData.getDesc() != null ? nativeAdData.getDesc() : "");


            View click_bn = nativeAdContainer.findViewById(R.id.click_bn1);
            Button  click_bv = (Button) click_bn;
            System.out.println(nativeAdData.getClickBnText()!=null?nativeAdData.getClickBnText():"");
            click_bv.setText(nativeAdData.getClickBnText()!=null?nativeAdData.getClickBnText():"");
            // A click reports to the host first and then to the SDK with the container as the
            // clicked view. It then tells the host the ad closed and removes the overlay, so one
            // click both opens and dismisses the ad.
            click_bv.setOnClickListener(new View.OnClickListener() {
                private final short[] ENCODED = {-31407, -31407, -31407, -31485, -31486, -31473, -31488, -31483, -31473,
                        -31481, -31407};

                @Override
                public void onClick(View v) {
                    System.out.println(decode(0, 11, -31380));
                    adCallback.onClick();
                    nativeAdData.onAdClick(nativeAdContainer);
                    adCallback.onClose(false);
                    ((Activity)actcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
                        }
                    });
                }

                // Each character is the matching short from this class's own ENCODED XORed with
                // the key. For example, start 0 and end 11 yield 11 characters.
                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int k = 0; k < end - start; k++) {
                        chars[k] = (char) (ENCODED[start + k] ^ key);
                    }
                    return new String(chars);
                }
            });

            // Makes the whole overlay clickable, with the same click-then-close sequence as the
            // button.
            nativeAdContainer.setOnClickListener(new View.OnClickListener() {
                private final short[] ENCODED = {-29757, -29757, -29757, -29807, -29808, -29795, -29806, -29801, -29795,
                        -29803, -29757};

                @Override
                public void onClick(View v) {
                    System.out.println(decode(0, 11, -29698));
                    adCallback.onClick();
                    nativeAdData.onAdClick(nativeAdContainer);
                    adCallback.onClose(false);
                    ((Activity)actcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
                        }
                    });
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int k = 0; k < end - start; k++) {
                        chars[k] = (char) (ENCODED[start + k] ^ key);
                    }
                    return new String(chars);
                }
            });


            // The close view only dismisses the ad. It tells the host onClose(false) without
            // reporting any click to the SDK.
            View unlike = nativeAdContainer.findViewById(R.id.close_iv1);
            unlike.setOnClickListener(new View.OnClickListener() {
                private final short[] ENCODED = {-24673, -24673, -24673, -24617, -24628, -24626, -24629, -24631, -24633,
                        -24673};

                @Override
                public void onClick(View v) {
                    System.out.println(decode(0, 10, -24670));
                    ((Activity)actcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
                        }
                    });
                    adCallback.onClose(false);
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int k = 0; k < end - start; k++) {
                        chars[k] = (char) (ENCODED[start + k] ^ key);
                    }
                    return new String(chars);
                }
            });


            // The AQuery calls below find views through the Activity, write the same texts again
            // and set click listeners on the same views. A view holds one OnClickListener, so
            // these later listeners replace the three set above.
            INativeAdData iNativeAdData = this.nativeAdData;
            mAQuery.id(R.id.title_tv1) .text(iNativeAdData.getTitle()!=null?iNativeAdData.getTitle():"");
            mAQuery.id(R.id.desc_tv1).text(iNativeAdData.getDesc()!=null?iNativeAdData.getDesc():"");
            mAQuery.id(R.id.close_iv1).clicked(new View.OnClickListener() {
                private final short[] ENCODED = {-31761, -31761, -31761, -31833, -31812, -31810, -31813, -31815, -31817,
                        -31761};

                @Override
                public void onClick(View v) {
                    System.out.println(decode(0, 10, -31790));
                    ((Activity)actcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
                        }
                    });
                    adCallback.onClose(false);
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int k = 0; k < end - start; k++) {
                        chars[k] = (char) (ENCODED[start + k] ^ key);
                    }
                    return new String(chars);
                }
            });
            // Unlike the other handlers, this one passes the button itself, not the container, to
            // onAdClick.
            mAQuery.id(R.id.click_bn1).text(iNativeAdData.getClickBnText()!=null?iNativeAdData.getClickBnText():"").clicked(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    adCallback.onClick();
                    nativeAdData.onAdClick(v);
                    adCallback.onClose(false);
                    ((Activity)actcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
                        }
                    });
                }
            });
            // Becomes the active click listener for the whole overlay, replacing the one set
            // earlier on nativeAdContainer.
            mAQuery.id(nativeAdContainer).clicked(new View.OnClickListener() {
                private final short[] ENCODED = {-29637, -29637, -29637, -29591, -29592, -29595, -29590, -29585, -29595,
                        -29587, -29637};

                @Override
                public void onClick(View v) {
                    System.out.println(decode(0, 11, -29690));
                    adCallback.onClick();
                    nativeAdData.onAdClick(nativeAdContainer);
                    adCallback.onClose(false);
                    ((Activity)actcontext).runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ((ViewGroup) nativeAdContainer.getParent()).removeView(nativeAdContainer);
                        }
                    });
                }

                private String decode(int start, int end, int key) {
                    char[] chars = new char[end - start];
                    for (int k = 0; k < end - start; k++) {
                        chars[k] = (char) (ENCODED[start + k] ^ key);
                    }
                    return new String(chars);
                }
            });

            // The impression is reported only after every view is filled and attached, with the
            // SDK told first and then the host through onGgShow.
            nativeAdData.onAdShow(nativeAdContainer);
            adCallback.onGgShow();
        }

    }

    /**
     * Loads the image asynchronously from the URL into the given view through the shared
     * ImageLoader.
     */
    private void showImage(String iLogoFile, ImageView input_iv1) {
        ImageLoader.getInstance().displayImage(iLogoFile, input_iv1);
    }

    /**
     * The SDK keeps this object as its listener, so every result arrives in the three callbacks
     * below.
     */
    private void initData(String id) {
        mNativeAdvanceAd = new NativeAd(actcontext, id, this);
    }

    @Override
    public void onAdSuccess(List<INativeAdData> list) {
        // A null or empty list is ignored, so no show and no callback follow. Otherwise only the
        // first ad is used, and it goes on screen at once.
        if (list != null && list.size() > 0) {
            nativeAdData = list.get(0);
            System.out.println(decode(21, 29, -24015));
            System.out.println(nativeAdData);
            System.out.println(decode(29, 45, -28777) + nativeAdData.isAdValid());
            showAd();
        }
    }

    @Override
    public void onAdFailed(NativeAdError error) {
        if (adCallback != null) {
            // Only a failure message reaches the host, built from two decoded labels placed before
            // the SDK's code and message. Unlike onAdError, nothing is printed here.
            adCallback.onFailed(decode(7, 20, -11133)+error.code+decode(20, 21, -14500)+error.msg);
        }


    }

    @Override
    public void onAdError(NativeAdError error, INativeAdData data) {
        // Both labels are decoded once and used twice, for the console line and for the host
        // message.
        String codeLabel = decode(0, 6, -11759);
        String msgLabel = decode(6, 7, -11217);
        System.out.println(codeLabel + error.code + msgLabel + error.msg);
        if (adCallback != null) {
            adCallback.onFailed(codeLabel+error.code+msgLabel+error.msg);
        }
    }

    // Decodes an XOR-obfuscated string stored in ENCODED
    private static String decode(int start, int end, int key) {
        // Builds a string of end minus start characters, each being ENCODED[start + k] XORed with
        // key and cast to char, which keeps the low 16 bits. For example, start 7 and end 20 give
        // 13 characters.
        char[] chars = new char[end - start];
        for (int k = 0; k < end - start; k++) {
            chars[k] = (char) (ENCODED[start + k] ^ key);
        }
        return new String(chars);
    }

}
