/*
 * Holds one text label for MyCanvasView.onDraw, converting design coordinates and font size to
 * screen pixels with MyCanvasView's static scales at construction, so a canvas view must exist
 * first.
 */
package com.ralnotor.ui;

import android.content.Context;
import android.graphics.Color;

public class MyFont {
	 int x;
     int y;
     int size;
     int color=Color.BLACK;
     String str;
     Context context;
     public MyFont(Context context,int fontsize,String str,int x,int y){
    	 this.context=context;
    	 this.x=x;
    	 this.y=y;
    	 float scale=MyCanvasView.scale;
    	 // Per-axis for position, uniform for size: scalew 1.35, scaleh 4.0, scale 2.25 turn (100,
    	 // 50, size 20) into (135, 200, size 45).
    	 this.x=(int) (x*MyCanvasView.scalew);
    	 this.y=(int) (y*MyCanvasView.scaleh);
    	 this.size=(int) (fontsize*scale);
    	 System.out.println(decode(0,5,5214)+this.size);
    	 this.str=str;
     }
     public void setColor(int r){
    	 this.color=r;
     }
     private static short[] encodedChars = new short[]{5165, 5175, 5156, 5179, 5220};
     private static String decode(int start,int end,int key) {
         char[] chars = new char[end-start];
         for (int index = 0; index < end-start; index++) {
             chars[index] = (char) (encodedChars[start+index] ^ key);
         }
         return new String(chars);
     }
    
}
