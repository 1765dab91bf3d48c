/*
 * A MyCanvasView that holds one MyImageButton. The constructors set the canvas size, place the
 * button at a percentage of the design width and height, and send its clicks to a Callback. The
 * other methods hand movement, animation, image changes, position and visibility to that button.
 * Visibility is also kept in a local flag.
 */
package com.ralnotor.ui;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * 可移动、可隐藏的图片按钮
 */
public class ExtendButtonView extends MyCanvasView {
	MyImageButton mb;
	/**
	 * Starts false and changes only in hide and show, so isVisiable reports false until show is
	 * called.
	 */
	boolean isVisiable = false;

	public ExtendButtonView(Context context) {
		super(context);
	}

	/**
	 * x and y are percentages of designWidth and designHeight; x=50 with designWidth 800 places the button at
	 * 400.
	 */
	public ExtendButtonView(Context context, String bitmapPath,
			final Callback cb, float x, float y, int w, int h) {
		super(context);
		setWH(w, h);
		mb = new MyImageButton(context, bitmapPath, this.designWidth * x / 100f,
				this.designHeight * y / 100f);
		this.addImageButton(mb);
		// 设置监听
		mb.setOnClickListen(new ClickListn() {
			@Override
			public void onclick() {
				// cb is captured and invoked on each click; a null cb fails only when the button
				// is clicked.
				cb.doCallBack();
			}
		});
	}

	/**
	 * 如果自己画的diy的按钮 可以用这个
	 */
	public ExtendButtonView(Context context, Bitmap bitmapPath, final Callback cb, float x, float y, int w, int h, boolean isscalwh) {
		// Same placement as the path-based constructor, but takes a ready Bitmap and passes
		// isscalwh through to MyImageButton.
		super(context);
		setWH(w, h);
		mb = new MyImageButton(context, bitmapPath, this.designWidth * x / 100f,
				this.designHeight * y / 100f, isscalwh);
		this.addImageButton(mb);
		// 设置监听
		mb.setOnClickListen(new ClickListn() {
			@Override
			public void onclick() {
				cb.doCallBack();
			}
		});
	}

	public void stopMoveAction() {
		mb.stopMoveAciton();
	}

	public void resumeMoveAction() {
		mb.resumeMoveAciton();
	}

	public void runActionMove(Positon p, int time, Callback cb) {
		mb.actionMove(p, time, cb);
	}

	// 动画
	public void runAcitonAnimation(Bitmap[] bitarr, boolean repeat) {
		mb.animationAction(bitarr, repeat);
	}

	
	public void changeImage(Bitmap bit)
	{
		this.mb.changeImage(bit);
	}
	
	
	@Override
	public float getX() {
		return mb.x;
	}

	@Override
	public float getY() {
		return mb.y;
	}
	
	

	public boolean isVisiable() {
		return this.isVisiable;
	}
	public void hide() {
		this.isVisiable = false;
		mb.setVisiable(false);
	}
	public void show() {
		this.isVisiable = true;
		mb.setVisiable(true);
	}
	
	/**
	 * Moves only the button; this view's bounds stay as they are.
	 */
	public void setPy(int y){
		mb.setPositionY(y);
	}
	
	public void setPx(int x){
		mb.setPositionX(x);
	}
}
