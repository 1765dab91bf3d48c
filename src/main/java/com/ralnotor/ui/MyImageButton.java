/*
 * A bitmap sprite that MyCanvasView draws, hit-tests and animates. x and y stay in design units;
 * flushRect turns them into the screen rectangle btrect with MyCanvasView.scalew and scaleh, while
 * the bitmap itself is rescaled once at construction, so the canvas view's static scales must be
 * set first. Each onDraw frame calls updatePositionAction and updateAnimation once, moving the
 * sprite in equal steps toward a target and stepping through bitmap frames.
 */
package com.ralnotor.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.View;

public class MyImageButton implements ObjectInterface{
	public float x;
	public float y;
	public Context context;
	public RectF btrect;
	public Bitmap bitmap;
	float screenWidth,screenHeight;
	float min;
	public Positon moveStep;
	boolean rotating;
	public int angle;
	public int alpha=255;
	boolean visiable=true;
	boolean moveAction=false,canMoveAction,canRepeat;
	public ClickListn clickListener;
	public ClickPositionListener clickPositionListener;
	boolean runAnimation;
    Bitmap[] bitAnimationArr;
    int bitAnimationArrIndex;
    public Positon moveTarget;
    public int moveTime;
    public Callback moveCallback;
    float scale;
	/**
	 * The bitmap is stretched per axis to match the screen ratio; the position is left in design
	 * units.
	 */
	public MyImageButton(Context context,Bitmap bp,float x,float y){
		this.context=context;
		this.bitmap=bp;
		this.x=x;
		this.y=y;
		screenWidth=MyCanvasView.screenWidth;
		screenHeight=MyCanvasView.screenHeight;
		scale=MyCanvasView.scale;
		float scalew=MyCanvasView.scalew;
		float scaleh=MyCanvasView.scaleh;
		this.bitmap=ImageUtil.imgMatixBili(this.bitmap, scalew, scaleh);
		flushRect();
		
	}

	/**
	 * With isScalWH false both axes use the uniform scale, keeping the bitmap's aspect ratio.
	 */
	public MyImageButton(Context context,Bitmap bp,float x,float y,boolean isScalWH){
		this.context=context;
		this.bitmap=bp;
		this.x=x;
		this.y=y;
		screenWidth=MyCanvasView.screenWidth;
		screenHeight=MyCanvasView.screenHeight;
		scale=MyCanvasView.scale;
		float scalew=scale,scaleh=scale;
		if(isScalWH){
			scalew=MyCanvasView.scalew;
			scaleh=MyCanvasView.scaleh;
		}
		this.bitmap=ImageUtil.imgMatixBili(this.bitmap, scalew, scaleh);
		flushRect();
		
	}
	public MyImageButton(Context context,String bp,float x,float y){
		this.context=context;
		screenWidth=MyCanvasView.screenWidth;
		screenHeight=MyCanvasView.screenHeight;
		this.x=x;
		this.y=y;
		scale=MyCanvasView.scale;
		this.bitmap=ImageUtil.getImageFromAssetsFile(context, bp);
		float scalew=MyCanvasView.scalew;
		float scaleh=MyCanvasView.scaleh;
		this.bitmap=ImageUtil.imgMatixBili(this.bitmap, scalew, scaleh);
		flushRect();
	}
	
	
	/**
	 * btrect keeps its old size until a later call of flushRect.
	 */
	public  void setFullScreen() {
		bitmap=ImageUtil.imgMatix(bitmap, screenWidth, screenHeight);
	}

	@Override
	public void addTo(View v) {
		
	}

	

	
	//////////////////animation
	public void actionMove(Positon p,int time,Callback cb){
		this.moveCallback=cb;
		this.moveAction=true;
		this.canMoveAction=true;
		this.moveTime=time;
		this.moveTarget=p;
		float disx=(p.x-x)/(time*50);
		float disy=(p.y-y)/(time*50);
		System.out.println(decode(0,10,9519)+(disx)+decode(10,11,12592)+disy);
		moveStep=new Positon(disx, disy);
	}
	public void stopMoveAciton(){
		this.canMoveAction=false;
	}
	public void resumeMoveAciton(){
		this.canMoveAction=true;
	}
	/**
	 * Ends once x and y are within one step of the target on both axes, without snapping onto it,
	 * and then calls moveCallback, which must not be null.
	 */
	public void updatePositionAction(){
		if(canMoveAction&&moveAction){
		x+=moveStep.x;
		y+=moveStep.y;
		flushRect();
		if((x>=(moveTarget.x-Math.abs(moveStep.x))&&x<=(moveTarget.x+Math.abs(moveStep.x))&&y>=(moveTarget.y-Math.abs(moveStep.y))&&y<=(moveTarget.y+Math.abs(moveStep.y)))){//确定是否结束
			moveAction=false;
			moveCallback.doCallBack();
			return;
		}
		}
	}
	public void animationAction(Bitmap[] bitarr,boolean repeat){
		// Also re-enables a move paused by stopMoveAciton.
		this.canMoveAction=true;
		this.runAnimation=true;
		this.bitAnimationArr=bitarr;
		this.canRepeat=repeat;
		bitAnimationArrIndex=0;
		
	}
	/**
	 * Shows one frame per draw; after the last frame one draw resets the index, then the sequence
	 * repeats or stops with the last frame left showing.
	 */
	public void updateAnimation(){
		if(runAnimation){
			if(bitAnimationArrIndex<bitAnimationArr.length){
				changeImage(bitAnimationArr[bitAnimationArrIndex]);
				bitAnimationArrIndex++;
			}else{
				bitAnimationArrIndex=0;
				if(!canRepeat){
					runAnimation=false;
				}
			}
		}
	}
	public void setPosition(Positon p){
		x=p.x;
		y=p.y;
		flushRect();
	}
	public Positon getPositon(){
		return new Positon(x,y);
	}
	@Override
	public void setPositionX(int x) {
		this.x = x;
		flushRect();
	}
	/**
	 * Only the origin is scaled; width and height come from the already scaled bitmap: x 100 with
	 * scalew 1.35 gives left 135.
	 */
	public void flushRect(){
		btrect=new RectF(x*MyCanvasView.scalew, y*MyCanvasView.scaleh, x*MyCanvasView.scalew+bitmap.getWidth(), y*MyCanvasView.scaleh+bitmap.getHeight());
	}

	@Override
	public void setPositionY(int y) {
		this.y = y;
		flushRect();
	}

	@Override
	public void setPosition(int x, int y) {
		this.x = x;
		this.y = y;
		flushRect();
	}
	public void onClick(){
		if(this.clickListener!=null){
			clickListener.onclick();
		}
	}
	public void onClickPosition(int x,int y){
		if(this.clickPositionListener!=null){
			clickPositionListener.onClick(x,y);
		}
	}
	/**
	 * Changes the bitmap but not btrect, so hits use the old size until flushRect runs.
	 */
	public void setScalse(float scale){
		bitmap=ImageUtil.imgMatixBili(this.bitmap, scale, scale);
	}
	public void setScalse(float scalew,float scaleh){
		bitmap=ImageUtil.imgMatixBili(this.bitmap, scalew, scaleh);
	}
	/**
	 * Frames are scaled by the uniform scale, unlike the per-axis scaling in the constructors.
	 */
	public void changeImage(Bitmap bp){
		this.bitmap=bp;
		bitmap=ImageUtil.imgMatixBili(this.bitmap, scale);
		flushRect();
	}
	public void changeImage(String bp){
		Bitmap bm=ImageUtil.getImageFromAssetsFile(this.context, bp);
		bitmap=ImageUtil.imgMatixBili(bm, scale);
		flushRect();
	}
	
	public void setAlpha(int alpha){
		this.alpha=alpha;
	}
	
	@Override
	public void setOnClickListen(ClickListn clickListener) {
		this.clickListener=clickListener;
		
	}
	public void setOnClickPositionListener(ClickPositionListener listener) {
		this.clickPositionListener=listener;
		
	}
	public boolean isVisiable() {
		return visiable;
	}
	public void setVisiable(boolean visiable) {
		this.visiable = visiable;
	}
	
	/**
	 * onDraw rotates the bitmap while this is set; stapXZ stops it and angle is kept.
	 */
	public void setXZ() {
		this.rotating=true;
	}
	
	public void stapXZ(){
		this.rotating=false;
	}
	private static short[] encodedChars = new short[]{9547, 9542, 9564, 9559, 9475, 9547, 9542, 9564, 9558, 9493, 12571};
    private static String decode(int start,int end,int key) {
        char[] chars = new char[end-start];
        for (int index = 0; index < end-start; index++) {
            chars[index] = (char) (encodedChars[start+index] ^ key);
        }
        return new String(chars);
    }
	
}
