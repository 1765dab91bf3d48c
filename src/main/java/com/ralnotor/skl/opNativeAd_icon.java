/*
 * Loads one native ad for a placement id and, when the SDK returns it, overlays an icon-style view
 * on the hosting Activity at a position given as percentages of the screen. loadAd stores the
 * position and callback and starts a NativeAd with this object as listener. onAdSuccess keeps the
 * first returned item and calls showAd, which fills the image, logo, title, description and button
 * text, wires click and close handlers, and reports the impression. Click handlers report a click
 * and close the overlay, while the close icon only closes it. Load errors reach the callback as
 * code plus message.
 */
package com.ralnotor.skl;

import android.app.Activity;
import android.content.Context;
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

public class opNativeAd_icon implements  INativeAdListener {
 
    /**
     * Placement id handed to each NativeAd created in loadAd.
     */
    String id;
	private AdCallback adCallback;
	private NativeAd mNativeAdvanceAd;
	/**
	 * First item from the latest successful load; showAd draws only when it is non-null and
	 * reports itself valid.
	 */
	private INativeAdData adData;
	/**
	 * Cast to Activity in showAd and in every handler, so it must be an Activity.
	 */
	private Context actcontext;
	 /**
	  * Shared table for the static decode: each logged or reported text is a slice of it, XORed
	  * with a mask.
	  */
	 private static short[] strings = {-10804, -10789, -10789, -10789, -10810, -10789, -3599, -30206, 22495, -29891, -21059, -31011, -29464, -32365, 21895, -10098, 19899, 21325, -24413, 10168, -9360, -9595, 1880, -9286, -710, -10662, -9105, -5579, -9542, -29655, -29661, -29652, -29656, -29597, -29660, -29634, -29684, -29655, -29669, -29652, -29663, -29660, -29655, -29595, -29596, 318, 318, 368, 363, 364, 372, 322, 359, 318, 318, 307, 307, 3808, 3808, 3758, 3765, 3762, 3754, 3740, 3769, 3808, 3808, 3820, 3820, 3820, 3820, 5729, 5729, 5679, 5684, 5683, 5675, 5661, 5688, 5729, 5729, 5742, 5742, 5742, 5742, 856, 856, 790, 781, 778, 786, 804, 769, 856, 856, 854, 854, 854, 854, 4954, 4954, 4867, 4873, 4870, 4866, 4937, 4864, 4866, 4883, 4910, 4874, 4864, 4897, 4878, 4875, 4866, 4884, 4943, 4942, 4937, 4884, 4878, 4893, 4866, 4943, 4942, 4954, 4954, 5677, 5674, 5684, 25129, 25094, 25107, 25102, 25105, 25090, 25126, 25091, 25105, 25094, 25097, 25092, 25090, 25169, 25171, 25175, 25151, 25172, 25173, 25175, 25126, 25092, 25107, 25102, 25105, 25102, 25107, 25118 };
	/**
	 * Decoded from the slice 131 to 159 of the shared table.
	 */
	private static String TAG = decode(131,159,25191);
    /**
     * Current overlay; showAd replaces it on each call, and the click handlers and hideNativeIcon
     * detach it from its parent.
     */
    public FrameLayout nativeAdContainer;
	private AQuery mAQuery;
	/**
	 * Percentages of screen width and height used as the overlay's left and top margins.
	 */
	int x,y;
	
	public opNativeAd_icon(Context actcon,String posId) {
		actcontext = actcon;
		id = posId;
		//创建AQuery对象
		mAQuery = new AQuery(actcontext);
															    
		// ImageLoader is a process-wide singleton and must be initialised before showImage calls
		// displayImage.
		ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(
				actcontext);
		ImageLoader.getInstance().init(config);
		
	}
     
	/**
	 * 加载广告，不一定成功
	 * @param callback 广告响应回调
	 */
	public void loadAd(int x, int y, AdCallback callback) {
        // Stored here and read later by showAd, which runs from onAdSuccess once the load
        // completes.
        this.x = x;
        this.y = y;
		this.adCallback = callback;
		// A new NativeAd per call, with this object as listener, so results arrive in onAdSuccess,
		// onAdFailed or onAdError.
		this.mNativeAdvanceAd = new NativeAd(actcontext, id, this);
        if (this.mNativeAdvanceAd != null) {
            this.mNativeAdvanceAd.loadAd();
        }
    }
  
       
	/**
	 * 展示广告
	 */
	public void showAd() {
		    System.out.println(decode(45,57,259));
        // With no data or invalid data nothing is drawn and no callback fires.
        if(adData != null && adData.isAdValid()) {
			
			System.out.println(decode(57,71,3805));

		   // Detaches the previous overlay first, so repeated calls do not stack containers on the
		   // screen.
		   if(nativeAdContainer != null &&(ViewGroup)nativeAdContainer.getParent() != null ) {
		   		//先移除
				nativeAdContainer.removeAllViews();
				((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
		   }

 
		   nativeAdContainer = new FrameLayout(actcontext);
		   
		   // Pixel size of the display turns the stored percentages into margins, e.g. width 1080
		   // and x 25 give leftMargin 1080*25/100 = 270.
		   int screenWidth = ((Activity)actcontext).getWindowManager().getDefaultDisplay().getWidth();  
           int screenHeight = ((Activity)actcontext).getWindowManager().getDefaultDisplay().getHeight();  


           //设置FrameLayout.LayoutParams对象参数  
            FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(  
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT );  
  
             //设置view的left坐标为x%屏幕宽度  
            vlp.leftMargin = screenWidth*x/100;  
            //设置view的top坐标为y%屏幕高度  
            vlp.topMargin = screenHeight*y/100;  

			
		    System.out.println(decode(71,85,5724));
		   	LayoutInflater layoutInflater = LayoutInflater.from(actcontext);
			// Inflated with no parent; only the native_ad_container1 subtree is kept, and it is
			// removed from its inflated parent first because a view can have just one parent.
			ViewGroup nativeAdLayout = (ViewGroup)layoutInflater.inflate(R.layout.native_icon, null);
			
        	View nativeAdImageLayout = nativeAdLayout.findViewById(R.id.native_ad_container1);
		    nativeAdLayout.removeView(nativeAdImageLayout);
		    nativeAdContainer.addView(nativeAdImageLayout);
	
		   
		    System.out.println(decode(85,99,869));
		   ((Activity)actcontext).addContentView(nativeAdContainer,vlp);
		   nativeAdImageLayout.setVisibility(View.VISIBLE);
		  
		  System.out.println(decode(99,128,4967)+adData.getImgFiles());
		   //图片图标展示
			if (adData.getImgFiles() != null && adData.getImgFiles().size() > 0) {
				INativeAdFile nativeAdFile = adData.getImgFiles().get(0);
				  System.out.println(decode(128,131,5720)+nativeAdFile.getUrl());
        		// The image view is found through the Activity, which only works now that the
        		// container has been added to the content view above.
        		showImage(nativeAdFile.getUrl(),(ImageView)((Activity)actcontext).findViewById(R.id.img_iv1));
			}

            if (adData.getLogoFile() != null) {
        		showImage(adData.getLogoFile().getUrl(),(ImageView)((Activity)actcontext).findViewById(R.id.logo_iv1));
				
            }
 
			System.out.println(adData.getTitle());
			System.out.println(adData.getDesc());
			
		    // Title, description and button are looked up inside the container; null texts from
		    // the ad become empty strings.
		    TextView titleTv = (TextView) nativeAdContainer.findViewById(R.id.title_tv1);
            TextView descTv = (TextView) nativeAdContainer.findViewById(R.id.desc_tv1);
			
			titleTv.setText(adData.getTitle() != null ? adData.getTitle() : "");
            descTv.setText(adData.getDesc() != null ? adData.getDesc() : "");

			
            Button clickBn = (Button)nativeAdContainer.findViewById(R.id.click_bn1);
			System.out.println(adData.getClickBnText() != null ? adData.getClickBnText() : "");
            clickBn.setText(adData.getClickBnText() != null ? adData.getClickBnText() : "");
            // Button tap: tells the callback, reports the click to the SDK with the container,
            // calls onClose(false), then removes the overlay on the UI thread.
            clickBn.setOnClickListener(new View.OnClickListener() {
                // Private table read only by this listener's own decode.
                private final short[] strings = {-17952, -17952, -17952, -17998, -17997, -17986, -17999, -17996, -17986, -17994, -17952};

                @Override
                public void onClick(View v) {
				   
		            System.out.println(decode(0,11,-17955));

					adCallback.onClick();
					
					// 上报点击
					adData.onAdClick(nativeAdContainer);

					adCallback.onClose(false);
					  ((Activity)actcontext).runOnUiThread(new Runnable(){
								 public void run() {
                                    
									 ((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
					  			}
					    });
                }

                // Same XOR scheme as the outer decode, but over this listener's table.
                private String decode(int beginIndex, int endIndex, int mask) {
                    char[] c = new char[endIndex - beginIndex];
                    for (int i = 0; i < c.length; i++) {
                        c[i] = (char) (strings[beginIndex + i] ^ mask);
                    }
                    return new String(c);
                }
            });
			
			// 本框内的点击跳转
			nativeAdContainer.setOnClickListener(new View.OnClickListener() {
                private final short[] strings = {-31220, -31220, -31220, -31138, -31137, -31150, -31139, -31144, -31150, -31142, -31220};

                @Override
                public void onClick(View v) {
		            System.out.println(decode(0,11,-31183));

					adCallback.onClick();
				
				    // 上报点击
					adData.onAdClick(nativeAdContainer);
					
		            adCallback.onClose(false);

					  ((Activity)actcontext).runOnUiThread(new Runnable(){
								 public void run() {

									 ((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
					  			}
					    });					
                }

                private String decode(int beginIndex, int endIndex, int mask) {
                    char[] c = new char[endIndex - beginIndex];
                    for (int i = 0; i < c.length; i++) {
                        c[i] = (char) (strings[beginIndex + i] ^ mask);
                    }
                    return new String(c);
                }
            });
			
			// The close icon removes the overlay and calls onClose(false) with no onClick and no
			// click report.
			View unlikeBn = nativeAdContainer.findViewById(R.id.close_iv1);
			unlikeBn.setOnClickListener(new View.OnClickListener() {
				private final short[] strings = {-27111, -27111, -27111, -27055, -27062, -27064, -27059, -27057, -27071, -27111};

				@Override
				public void onClick(View v) {
					        System.out.println(decode(0,10,-27100));

					  ((Activity)actcontext).runOnUiThread(new Runnable(){
								 public void run() {

									 ((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
					  			}
					    });
					adCallback.onClose(false);
				}

				private String decode(int beginIndex, int endIndex, int mask) {
					char[] c = new char[endIndex - beginIndex];
					for (int i = 0; i < c.length; i++) {
						c[i] = (char) (strings[beginIndex + i] ^ mask);
					}
					return new String(c);
				}
			});
 
			// Sets the same texts again and attaches the CloseClickListener classes through AQuery
			// lookups by id; where AQuery finds these views, its listeners take the place of the
			// ones set above, since a view holds one click listener.
			INativeAdData nav = adData;
			mAQuery.id(R.id.title_tv1).text(nav.getTitle() != null ? nav.getTitle() : "");
			mAQuery.id(R.id.desc_tv1).text(nav.getDesc() != null ? nav.getDesc() : "");
			// 添加事件监听
			mAQuery.id(R.id.close_iv1).clicked(new CloseClickListener());
			mAQuery.id(R.id.click_bn1).text(nav.getClickBnText() != null ? nav.getClickBnText() : "").clicked(new CloseClickListener2());

			// Wraps the container view directly, so CloseClickListener3 becomes the container's
			// click listener.
			mAQuery.id(nativeAdContainer).clicked(new CloseClickListener3());	
						
		   // Impression is reported to the SDK with the container, then onGgShow fires.
		   adData.onAdShow(nativeAdContainer);
			adCallback.onGgShow();

		}
	}
    
    /**
             * 更新图片
             *
             * @param imgUrl
             * @param imgIv
             */
        private void showImage(String imgUrl,ImageView imgIv){
                    // Loads the image asynchronously into the given view.
                    ImageLoader.getInstance().displayImage(imgUrl, imgIv);
          
          }
  
	/**
	 * A null or empty list is ignored with no callback; otherwise the first item is kept and shown
	 * right away.
	 */
	@Override
	public void onAdSuccess(List<INativeAdData> list){
		// 广告如果有效则直接展示
		if(list != null && list.size() > 0) {
			adData = list.get(0);
		 	System.out.println(decode(21,29,-30683));
			System.out.println(adData);
			System.out.println(decode(29,45,-29619)+adData.isAdValid());
			showAd();
		}
	}
    
    
	/**
	 * 移除已展示的原生广告
	 */
	public void hideNativeIcon() {		
		   ((Activity)actcontext).runOnUiThread(new Runnable(){
					    public void run() {						       		
					       		// Does nothing when no overlay exists or it is already detached,
					       		// so it can be called at any time.
					       		if(nativeAdContainer!=null&&(ViewGroup)nativeAdContainer.getParent() != null){
					            	nativeAdContainer.removeAllViews();
									((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
								}
					    }
	    });
	}
	
	/**
	 * Reports code and message to the callback, joined by short decoded strings; nothing happens
	 * if loadAd never set a callback.
	 */
	@Override
	public void onAdFailed(NativeAdError nativeAdError) {
		 
		if (adCallback != null) {
			adCallback.onFailed(decode(7,20,-10078)+nativeAdError.code+decode(20,21,-9380)+nativeAdError.msg);
		} 
	}
	
	    /**
	     * Logs, then forwards the error in the same code-plus-message form as onAdFailed but with
	     * a different decoded prefix.
	     */
	    @Override
	public void onAdError(NativeAdError nativeAdError, INativeAdData nativeAdData) {		
		System.out.println(decode(0,6,-10839)+nativeAdError.code+decode(6,7,-3619)+nativeAdError.msg);
	
		if (adCallback != null) {
			adCallback.onFailed(decode(0,6,-10839)+nativeAdError.code+decode(6,7,-3619)+nativeAdError.msg);
		}	
	}
	
	
    /**
     * 关闭按钮点击：移除广告并回调关闭
     */
    class CloseClickListener implements View.OnClickListener {

        /**
         * Close-icon listener: removes the overlay on the UI thread and calls onClose(false)
         * without reporting a click.
         */
        private final short[] strings = {-32449, -32449, -32449, -32393, -32404, -32402, -32405, -32407, -32409, -32449};

        @Override
        public void onClick(View v) {

		            System.out.println(decode(0,10,-32510));

					  ((Activity)actcontext).runOnUiThread(new Runnable(){
								 public void run() {
									 
									 ((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);	
					  			}
					    });
					adCallback.onClose(false);	
         }

        private String decode(int beginIndex, int endIndex, int mask) {
            char[] c = new char[endIndex - beginIndex];
            for (int i = 0; i < c.length; i++) {
                c[i] = (char) (strings[beginIndex + i] ^ mask);
            }
            return new String(c);
        }
		 
    }
	
    /**
     * 广告容器点击：上报点击后移除广告
     */
    class CloseClickListener3 implements View.OnClickListener {

        /**
         * Container listener: same sequence as the anonymous container handler.
         */
        private final short[] strings = {-27967, -27967, -27967, -28013, -28014, -28001, -28016, -28011, -28001, -28009, -27967};

        @Override
        public void onClick(View v) {

		            System.out.println(decode(0,11,-27908));

					adCallback.onClick();
				
				    // 上报点击
					adData.onAdClick(nativeAdContainer);
					
					adCallback.onClose(false);

					  ((Activity)actcontext).runOnUiThread(new Runnable(){
								 public void run() {
									 
									 ((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
					  			}
					    });
         }

        private String decode(int beginIndex, int endIndex, int mask) {
            char[] c = new char[endIndex - beginIndex];
            for (int i = 0; i < c.length; i++) {
                c[i] = (char) (strings[beginIndex + i] ^ mask);
            }
            return new String(c);
        }
		 
    }
	
	  /**
     * 点击按钮：上报点击后移除广告
     */
    class CloseClickListener2 implements View.OnClickListener {

        /**
         * Unlike the other handlers, reports the click with the tapped view rather than the
         * container.
         */
        @Override
        public void onClick(View v) {

					adCallback.onClick();
				    // 上报点击
					adData.onAdClick(v);
				
					adCallback.onClose(false);

					  ((Activity)actcontext).runOnUiThread(new Runnable(){
								 public void run() {
									 
									 ((ViewGroup)nativeAdContainer.getParent()).removeView(nativeAdContainer);
					  			}
					    });
         }
		 
    }	 
	

	/**
	 * Builds a string of length endIndex minus beginIndex, each char being strings[beginIndex + i]
	 * XOR mask cut to 16 bits; decode(6,7,m) gives one char from strings[6]; endIndex must not
	 * pass the table's end.
	 */
	private static String decode(int beginIndex, int endIndex, int mask) {
		char[] c = new char[endIndex - beginIndex];
		for (int i = 0; i < c.length; i++) {
			c[i] = (char) (strings[beginIndex + i] ^ mask);
		}
		return new String(c);
	}

   

}
