/*
 * A custom View that draws, animates and hit-tests bitmap buttons and text labels on one canvas,
 * scaling from a design resolution (800x480 unless setWH changes it) to the screen. The
 * constructors and setWH fill static scale factors that MyImageButton and MyFont read in their own
 * constructors, so a view must be built before those objects are made. Buttons live in two places:
 * a plain list filled by addImageButton and a tag-keyed sorted map filled from an asset text file
 * by addUIXML. onDraw paints the map, then the list, then the labels, advancing list buttons once
 * per frame, and calls invalidate so drawing repeats; onTouchEvent dispatches taps on ACTION_DOWN.
 */
package com.ralnotor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class MyCanvasView extends View{
    /**
     * Draw order is list order, so later entries are painted on top, and on a tap the last
     * matching entry with a listener wins.
     */
    List<MyImageButton> buttonList=new ArrayList<MyImageButton>();
    Dialog dialog;
    List<MyFont> fontList=new ArrayList<MyFont>();
    /**
     * Shared by every instance and overwritten by each new view; scale is shortest screen side
     * over shortest design side, scalew and scaleh are per-axis ratios.
     */
    public static float screenWidth,screenHeight,scale,scalew,scaleh;
    public static int designWidth=800,designHeight=480;
    /**
     * Set by the first constructor and setWH; the second constructor computes a local of the same
     * name and leaves this field as it was.
     */
    static float min;//最短的边
    public static float minDesignSide=1;
    /**
     * Ascending tag order, so onDraw paints higher tags on top and a tap picks the highest
     * matching tag; putting an existing tag replaces the earlier button.
     */
    Map<Integer,MyImageButton> taggedButtons=new TreeMap<Integer,MyImageButton>(
    		new Comparator<Integer>(){
                @Override
                public int compare(Integer obj1, Integer obj2) {
                	return obj1.compareTo(obj2);
                }
            });//key为tag，不能重复；有序的
    public MyCanvasView(Context context) {
        super(context);
        // Example: a 1080x1920 screen with the 800x480 design gives min 1080, minDesignSide 480,
        // scale 2.25, scalew 1.35, scaleh 4.0.
        WindowManager wm = (WindowManager) context.getSystemService(decode(0,6,5248));
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        min=(screenWidth<screenHeight)?screenWidth:screenHeight;
        minDesignSide=(designWidth<designHeight)?designWidth:designHeight;
        scale=min/minDesignSide;
        initScaleWH();
    }
    public MyCanvasView(Context context,Dialog dia) {
        super(context);
        // Same scale setup as the other constructor, plus a reference to the dialog.
        WindowManager wm = (WindowManager) context.getSystemService(decode(6,12,4615));
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        screenWidth = outMetrics.widthPixels;
        screenHeight = outMetrics.heightPixels;
        float min=(screenWidth<screenHeight)?screenWidth:screenHeight;
        minDesignSide=(designWidth<designHeight)?designWidth:designHeight;
        scale=min/minDesignSide;
        this.dialog=dia;
        initScaleWH();
    }
    /**
     * Recomputes all scales from the screen size stored by the last constructor; buttons and fonts
     * already made keep the factors they were built with, and before any view exists the screen
     * size is 0 so every scale becomes 0.
     */
    public static void setWH(int width,int height){
        designWidth=width;
    	designHeight=height;
        min=(screenWidth<screenHeight)?screenWidth:screenHeight;
        minDesignSide=(designWidth<designHeight)?designWidth:designHeight;
        scale=min/minDesignSide;
        initScaleWH();
    }
    public static void initScaleWH(){
    	scalew=screenWidth/designWidth;
    	scaleh=screenHeight/designHeight;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            float x = event.getX();
            float y = event.getY();
            int hitIndex=-1;
            for (int ib = 0; ib < buttonList.size(); ib++) {
            	MyImageButton btmp=buttonList.get(ib);
                // The rectangle test comes first, then visibility, so hidden buttons never become
                // the hit.
                if(btmp.btrect.contains(x, y)){
                	if(!btmp.isVisiable()){//不现实的添加没，点击不做响应
                		continue;
                	}
                	if(btmp.clickListener!=null){
                		hitIndex=ib;
                	}
                	// A button with only a position listener also counts as a hit, and both
                	// callbacks are then called, each doing nothing when its listener is null.
                	if(btmp.clickPositionListener!=null){
                		hitIndex=ib;
                	}
                }
            }
            boolean handled=false;
            if(hitIndex>=0){
            	MyImageButton mbuT=buttonList.get(hitIndex);
               	mbuT.onClick();
            	mbuT.onClickPosition((int)x, (int)y);
               	handled=true;
            }
            int hitTag=-1;
            for (Map.Entry<Integer, MyImageButton> entry : taggedButtons.entrySet()) {
               MyImageButton mb=entry.getValue();
               if(!mb.isVisiable()){//不现实的添加没，点击不做响应
            		continue;
            	}
               // Only tagged buttons with a clickListener are considered here; a position listener
               // alone on a tagged button is never reached.
               if(mb.btrect.contains(x, y)){
            	   if(mb.clickListener!=null){
            		   hitTag=entry.getKey();
                   }
               }
            }
            // Second pass looks the chosen key up and fires both callbacks once.
            for (Map.Entry<Integer, MyImageButton> entry : taggedButtons.entrySet()) {
                if(hitTag==entry.getKey()){
                	MyImageButton myb=entry.getValue();
                	myb.onClick();
                	myb.onClickPosition((int)x, (int)y);
                	handled=true;
                	break;
                }
            }
            if(handled){
            	return true;
            }
            // An unhandled press falls through to invalidate and the default View handling.
            break;
        case MotionEvent.ACTION_MOVE:
            // Moves and releases are consumed with no action.
            return true;
        case MotionEvent.ACTION_UP:
            return true;
        }
        // 重绘
        invalidate();
        return super.onTouchEvent(event);
    }
    /**
     * Character codes that decode turns into strings by XOR with a per-call key; each caller reads
     * its own start-to-end slice.
     */
    private static short[] encodedChars = new short[]{5367, 5353, 5358, 5348, 5359, 5367, 4720, 4718, 4713, 4707, 4712, 4720, 5185, 5159, 5126, 5131, 5142, 5133, 5136, 5153, 5133, 5135, 5135, 5133, 5132, 5196, 5160, 5137, 5133, 5132, 5167, 5133, 5126, 5127, 5134, 5196, 5153, 5133, 5135, 5138, 5133, 5132, 5127, 5132, 5142, 5196, 5157, 5175, 5163, 5454, 5470, 5468, 5457, 5464, 5380, 5496, 5459, 5468, 5471, 5457, 5464, 1778, 1789, 1776, 1762, 1762, 1791, 1776, 1788, 1780, 1486, 1473, 1485, 1477, 2779, 2772, 2769, 2776, 2803, 2780, 2768, 2776, 2809, 2780, 2761, 2780, 4778, 4772, 97, 121, 99, 97, 7688, 7689, 7700, 7691, 7687, 7690, 7714, 7687, 7698, 7687, 2411, 7829, 7823, 13515, 13457, 13515, 6823, 6908, 6823, 2952, 13010, 12932, 12945, 12951, 13010, 5725, 5724, 5710, 5637, 5648, -25780, 17249, -31314, -25768, -4165, -25792, 30839, 30546, 30000, 24129, 17594, 29274, 29275, 29266, 29275, 29258, 29275, 29214, 29258, 29270, 29271, 29261, 29188, 29214, 30207, 30178, 30207};
            
    /**
     * Each pass cuts the text up to and including the next section marker, pulls the image
     * attribute block out with StringUtil.getStr, then reads an image name under one of two keys,
     * plus x, y and tag. The image is loaded from assets and its centre placed at (x, y) with y
     * counted from the bottom: x 400, y 100 and an 80x60 bitmap on a 480-high design give 360,
     * 480-100-30=350.
     */
    public void addUIXML(String xmlpath){//只能读取assets里面的文件
        // scale is used as a temporary for the shortest screen side before the division below.
        scale=(screenWidth<screenHeight)?screenWidth:screenHeight;
        minDesignSide=(designWidth<designHeight)?designWidth:designHeight;
        scale=scale/minDesignSide;
        String uis=readAssetsFile(getContext(),xmlpath);
        String sectionMark=decode(12,49,5218);
        int idindex=uis.indexOf(sectionMark);
        List<MyImageButton> widlist=new ArrayList<MyImageButton>();
        while(idindex!=-1){
        	// idindex is searched again in the shortened text, so the loop ends when no later
        	// marker remains.
        	uis=uis.substring(sectionMark.length()+idindex);//截去标记及其之前的内容
        	idindex=uis.indexOf(sectionMark);
        	String entryMark=decode(49,61,5437);
        	int entryMarkIdx=uis.indexOf(entryMark);
        	// A section without the entry marker is skipped; idindex has already moved on, so
        	// continue goes to the next section.
        	if(entryMarkIdx==-1){
        		continue;
        	}
    			String imageattr=StringUtil.getStr(uis, decode(61,70,1681), decode(70,74,1440), entryMark);
    			String nameKey=decode(74,86,2749);
    			int iimid=imageattr.indexOf(nameKey);
    			String nameEndAlt=decode(86,88,4744);
    			String nameEnd=decode(88,92,67);
    			String imageP;
    			String imageid;
    			if(iimid!=-1){
    				imageP=StringUtil.getStr(imageattr, nameKey, nameEnd, nameEndAlt);
    			}else{
    				imageP=StringUtil.getStr(imageattr, decode(92,102,7782), nameEnd, nameEndAlt);
    			}
    			imageid=imageP;
    			String valueEndAlt=decode(102,103,2375);
    			String valueEnd=decode(103,105,7855);
    			// Integer.valueOf throws NumberFormatException on non-numeric text, which leaves
    			// addUIXML.
    			int fx=Integer.valueOf(StringUtil.getStr(imageattr,decode(105,108,13545), valueEnd, valueEndAlt));
    			int fy=Integer.valueOf(StringUtil.getStr(imageattr,decode(108,111,6789), valueEnd, valueEndAlt));
    			String separator=decode(111,112,2979);
    			System.out.println(fx+separator+fy);
    			
    			// When the asset cannot be opened this is null and the getWidth call below throws.
    			Bitmap b=getImageFromAssetsFile(getContext(),imageid);
    			int tfx=fx-b.getWidth()/2;
    			int tfy=designHeight-fy-b.getHeight()/2;
    			System.out.println(tfx+separator+tfy);
    			int tag=Integer.valueOf(StringUtil.getStr(imageattr,decode(112,117,13040), valueEnd, valueEndAlt));
    			// Positions are in design units; the button multiplies them by scalew and scaleh
    			// when it builds its rectangle.
    			MyImageButton mbb1=new MyImageButton(getContext(), b, tfx, tfy);
    			taggedButtons.put(tag, mbb1);
        }
    }
    
    /**
     * Logs an IOException and returns null instead of throwing.
     */
    public Bitmap getImageFromAssetsFile(Context context,String fileName)
    {
        Bitmap image = null;
        AssetManager am = context.getResources().getAssets();
        try
        {
            InputStream is = am.open(fileName);
            image = BitmapFactory.decodeStream(is);
            is.close();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }

        return image;

    }
    /**
     * Sizes the buffer from available() and fills it with one read, decoding with a charset name
     * from decode; on IOException a fixed decoded string is returned, which addUIXML then parses.
     */
    public String readAssetsFile(Context context,String fileName){

        String text="";
            try {
                InputStream is = context.getAssets().open(fileName);
                int size = is.available();
                // Read the entire asset into a local byte buffer.
                byte[] buffer = new byte[size];
                is.read(buffer);
                is.close();
                text = new String(buffer, decode(117,122,5672));
            } catch (IOException e) {
                e.printStackTrace();
                text=decode(122,133,4279);
            }
        return text;
    }
    
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Tagged buttons always draw with their alpha and are not moved, rotated or animated here.
        for (Map.Entry<Integer, MyImageButton> entry : taggedButtons.entrySet()) {
             MyImageButton mb=entry.getValue();
             if(mb.isVisiable()){
            	 Paint p=new Paint();
            	 p.setAlpha(mb.alpha);
            	 canvas.drawBitmap(mb.bitmap,mb.btrect.left, mb.btrect.top,p);
             }
        }
        
        for(int i=0;i<buttonList.size();i++){
            MyImageButton mb=buttonList.get(i);
            if(mb.isVisiable()){
            	Paint p=new Paint();
            	if(mb.alpha!=255){
                	 p.setAlpha(mb.alpha);
                }
            	// Rotating buttons are drawn with a fresh Paint, so their alpha is ignored.
            	if(mb.rotating){
            		Matrix matrix = new Matrix(); 
            		int x=(int)mb.btrect.left;
            		int y=(int)mb.btrect.top;
            		matrix.postTranslate(x, y);
                    // Three degrees per frame, so a full turn takes 120 frames; rotation is about
                    // the bitmap centre.
                    mb.angle+=3;
                    matrix.postRotate(mb.angle, x+mb.bitmap.getWidth()/2,y+mb.bitmap.getHeight()/2);         
                    canvas.drawBitmap(mb.bitmap, matrix, new Paint());
            	}else{
                	canvas.drawBitmap(mb.bitmap,mb.btrect.left, mb.btrect.top,p);
            	}
            	            	
            	// Movement and frame animation advance once per drawn frame, so their speed
            	// follows the frame rate.
            	mb.updatePositionAction();
            	mb.updateAnimation();
            	
            }
        }
        for (int i=0;i<fontList.size(); i++) {
              Paint p=new Paint();
        	 MyFont mf=fontList.get(i);
             p.setFlags(Paint.ANTI_ALIAS_FLAG);
             p.setStyle(Paint.Style.FILL);
             p.setTextSize(mf.size); 
             p.setColor(mf.color);
             // The baseline is moved down half the size so y marks roughly the middle of the text:
             // y 100 and size 40 draw at baseline 120.
             canvas.drawText(mf.str, mf.x, mf.y+mf.size/2, p);
        }
        
        // Schedules the next draw, keeping a continuous loop.
        invalidate(); 
    }
    

    public void addMyFontStr(MyFont mf){
    	fontList.add(mf);
    }
  
    /**
     * tag获得图片的
     */
    public MyImageButton getImageButtonByTag(int tag){
    	 for (Map.Entry<Integer, MyImageButton> entry : taggedButtons.entrySet()) {
             if(entry.getKey()==tag){
                    return entry.getValue();
             }
         }
    	 return null;
    }
    public void addImageButton(MyImageButton mb){
    	buttonList.add(mb);
    }
    /**
     * Removes from the list only; tagged buttons are removed with removeFromUi.
     */
    public void removeButton(MyImageButton mb){
    	buttonList.remove(mb);
    }
    /**
     * Removes every map entry holding this exact object, compared by identity, through the
     * iterator so the scan is not disturbed.
     */
    public void removeFromUi(MyImageButton mb){
        for (Iterator<Map.Entry<Integer, MyImageButton>> it = taggedButtons.entrySet().iterator(); it.hasNext();) {
                  Map.Entry<Integer, MyImageButton> item = it.next();
                  int key=item.getKey();
                  MyImageButton mib=item.getValue();
                  if(mib==mb){
                	   System.out.println(decode(133,146,29246)+key + decode(146,149,30175)+key);
                       it.remove();
                  }
            }
    }	
    /**
     * XORs each code in the half-open range start to end with key and casts it to a char.
     */
    private static String decode(int start,int end,int key) {
        char[] chars = new char[end-start];
        for (int index = 0; index < end-start; index++) {
            chars[index] = (char) (encodedChars[start+index] ^ key);
        }
        return new String(chars);
    }

}
