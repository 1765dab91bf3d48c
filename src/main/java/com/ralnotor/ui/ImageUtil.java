/*
 * Static bitmap helpers for scaling, cropping, compositing, drawing digit strips and tile grids,
 * and loading from assets. Most methods that check for a null bitmap print a message and return
 * null or draw nothing.
 */
package com.ralnotor.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 * 
 */
public class ImageUtil {
	// 缩放到指定宽高
	public static Bitmap imgMatix(Bitmap bitmap, float width,
			float height) {
		if (bitmap == null) {
			System.out.println(decode(20,30,-23722));
			return null;
		}
		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();
		// Factors are target over source size: a 200x100 bitmap scaled to 400x50 gives 2.0 and
		// 0.5.
		float scaleWidth = width / wid;
		float scaleHeight = height / hei;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, wid, hei, matrix,
				true);
	}

	// pos左上角或者中心绘制
	public static void drawNumber(Bitmap bmp, int number, Canvas canvas,
			float x, float y, Position alignment) {
		if (bmp == null) {
			System.out.println(decode(10,20,-3755));
			return;
		}
		// The strip holds ten equal glyphs for 0 to 9; a 200-pixel strip gives bmpw 20, and digit
		// d is cropped from d times bmpw.
		int bmpw = bmp.getWidth() / 10;
		int bmph = bmp.getHeight() / 1;

		int i = 0;
		// Shifts a CENTER row so it is centred on x: for 123 with bmpw 20, offset is 10, and the
		// digits land at 70, 90 and 110, spanning 70 to 130.
		float offset = bmpw * String.valueOf(number).length() / 2f - bmpw;
		Paint paint = new Paint();
		// Draws from the units digit leftwards, so without CENTER the units glyph's left edge is
		// at x; the loop stops with one digit left, and 0 skips it entirely.
		while (number / 10 >= 1) {

			int b = number % 10;
			if (alignment == Position.CENTER)
				canvas.drawBitmap(Bitmap.createBitmap(bmp, b * bmpw, 0, bmpw,
						bmph), x - i * bmpw + offset, y, paint);
			else
				canvas.drawBitmap(Bitmap.createBitmap(bmp, b * bmpw, 0, bmpw,
						bmph), x - i * bmpw, y, paint);

			number = number / 10;
			i++;
		}
		// Draws the leading digit, which is used directly as the crop column, so number must be
		// non-negative.
		if (alignment == Position.CENTER)
			canvas.drawBitmap(Bitmap.createBitmap(bmp, number * bmpw, 0, bmpw,
					bmph), x - i * bmpw + offset, y, paint);
		else
			canvas.drawBitmap(Bitmap.createBitmap(bmp, number * bmpw, 0, bmpw,
					bmph), x - i * bmpw, y, paint);
	}

	public static void DrawBitmap(Bitmap bitmap, float x, float y,
			Canvas canvas, Paint paint) {
		if (bitmap != null)
			canvas.drawBitmap(bitmap, x, y, paint);
	}

	// 绘制碎片
	public static void drawBitPiece(Bitmap bmp, int number, Canvas canvas,
			float x, float y) {
		if (bmp == null) {
			System.out.println(decode(0,10,21875));
			return;
		}

		// Splits bmp into 9 columns by 6 rows; a 180x120 image gives 20x20 tiles.
		int bmpw = bmp.getWidth() / 9;
		int bmph = bmp.getHeight() / 6;

		Paint paint = new Paint();
		for (int i = 0; i < 6; i++) {
			for (int j = 0; j < 9; j++) {
				// Tile at row i, column j lands at x minus j times bmpw and y minus i times bmph,
				// so later columns go left and later rows go up; row 1, column 2 lands at x minus
				// 40, y minus 20.
				canvas.drawBitmap(Bitmap.createBitmap(bmp, j * bmpw, i * bmph,
						bmpw, bmph), x - j * bmpw, y - i * bmph, paint);
			}
		}

	}
	
	/**
	 * Takes scale factors directly: 0.5 and 2 turn 100x100 into 50x200.
	 */
	public static Bitmap imgMatixBili(Bitmap bitmap, float scaleWidth,
			float scaleHeight) {
		if (bitmap == null) {
			System.out.println(decode(40,50,11632));
			return null;
		}
		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		return Bitmap.createBitmap(bitmap, 0, 0, wid, hei, matrix,
				true);
	}
	public static Bitmap imgMatixBili(Bitmap bitmap, float scalse) {
		if (bitmap == null) {
			System.out.println(decode(30,40,1257));
			return null;
		} 
		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scalse, scalse);
		return Bitmap.createBitmap(bitmap, 0, 0, wid, hei, matrix,
				true);
	}
	
	public static Bitmap createBitmap(Bitmap source,int x,int y,int width,int height){
		if(source!=null){
			// Bitmap.createBitmap throws IllegalArgumentException when the region extends past
			// source.
			return Bitmap.createBitmap(source, x, y, width, height);
		}else{
			return null;
		}
	}
	
	/**
	 * Null gives 0, so callers can compute sizes without their own null checks.
	 */
	public static int getBitmapWidth(Bitmap bitmap){
		if(bitmap!=null){
			return bitmap.getWidth();
		}else {
			return 0;
		}
	}

	public static int getBitmapHight(Bitmap bitmap){
		if(bitmap!=null){
			return bitmap.getHeight();
		}else {
			return 0;
		}
	}
	
	
	/**
	 * 图片缩放比例
	 * 
	 * @param bitmap
	 *            原图
	 * @param scalse
	 *            x轴的缩放比例
	 * @param scalsesh
	 *            y轴的缩放比例
	 * @return 新的图片
	 */
	public static Bitmap imgMatixScale(Bitmap bitmap, float scalse,
			float scalsesh) {
		// No null check here, so a null bitmap throws NullPointerException.
		int wid = bitmap.getWidth();
		int hei = bitmap.getHeight();
		Matrix matrix = new Matrix();
		matrix.postScale(scalse, scalsesh);
		return Bitmap.createBitmap(bitmap, 0, 0, wid, hei, matrix,
				true);
	}

	// 图片合成
	public static Bitmap createBitmap(Bitmap src, Bitmap watermark) {
		if (src == null) {
			return null;
		}
		int w = src.getWidth();
		int h = src.getHeight();
		// The result has src's size, so any part of watermark beyond it is clipped.
		Bitmap newb = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);// 创建一个新的和SRC长度宽度一样的位图
		Canvas cv = new Canvas(newb);
		cv.drawBitmap(src, 0, 0, null);// 在 0，0坐标开始画入src

		cv.drawBitmap(watermark, 0, 0, null);// 在 0，0坐标画入水印

		cv.save();// 保存
		cv.restore();// 恢复
		return newb;
	}

	// 获取部分图片数据
	public static Bitmap drawPartBitmap(Bitmap bitmap, int x, int y, int w, int h) {

		// No null check; the region must lie within bitmap.
		return Bitmap.createBitmap(bitmap, x, y, w, h);
	}

    /**
     * Draws num's decimal characters left to right from x, one slice per character.
     */
    public static void splitNum(Bitmap bitmap, int num, int x, int y, Canvas canvas) {
        String number = String.valueOf(num);
        for (int i = 0; i < number.length(); i++) {
            String index = number.substring(i, i + 1);
            for (int j = 0; j < 10; j++) {
                if (index.equals(String.valueOf(j))) {
                    // Slice j starts at width times j over 10: with a 200-wide strip, 42 crops 80
                    // and then 40, drawn at x and x plus 20; a minus sign matches no digit and
                    // leaves a gap.
                    Bitmap spBitmap = Bitmap.createBitmap(bitmap, bitmap.getWidth() * j / 10, 0, bitmap.getWidth() / 10, bitmap.getHeight());
                    canvas.drawBitmap(spBitmap, spBitmap.getWidth() * i + x, y, new Paint());
                }
            }
        }
    }

	/**
	 * 释放图片
	 */
	public static void OnReleaseImage(Bitmap m_bitmap) {
		// After recycle the bitmap must not be drawn or read again.
		if (m_bitmap != null)
			m_bitmap.recycle();
	}
	

	/**
	 * 从assets目录中读取图片资源
	 */
	public static Bitmap getImageFromAssetsFile(Context context, String fileName) {
		Bitmap image = null;
		AssetManager am = context.getResources().getAssets();
		try {
			InputStream is = am.open(fileName);
			// image stays null if open throws IOException, and decodeStream returns null when the
			// data cannot be decoded.
			image = BitmapFactory.decodeStream(is);
			is.close();
		} catch (IOException e) {
			e.printStackTrace();
		}

		return image;
	}
	
	//////===============================================
	private static short[] encoded = new short[]{-21874, -21874, 22031, 21727, -21874, -21874, -21874, -21874, -21874, -21874, 3752, 3752, -3543, -3847, 3752, 3752, 3752, 3752, 3752, 3752, 23723, 23723, -24534, -23814, 23723, 23723, 23723, 23723, 23723, 23723, -1260, -1260, 1941, 1349, -1260, -1260, -1260, -1260, -1260, -1260, -11635, -11635, 11788, 11484, -11635, -11635, -11635, -11635, -11635, -11635};
	
	/**
	 * Each call reads only its own ten-entry slice of encoded with the key passed by its caller.
	 */
	private static String decode(int headIndex,int behindIndex, int key){
		char[] result = new char[behindIndex - headIndex] ;
		for(int i = 0;i<behindIndex - headIndex ;i++){
			result[i] = (char) (encoded[headIndex + i] ^ key);
		}
		return new String(result);
	}
	
	
}
