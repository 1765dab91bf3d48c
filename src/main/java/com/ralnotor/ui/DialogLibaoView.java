/*
 * Shows a given view in a transparent, untitled, full-screen dialog that cannot be cancelled. The
 * constructor records the view's context in a static field and registers itself as the dismiss
 * listener. onCreate uses that context to read the display size. onDismiss clears the
 * dialogLibaoShow flag on the McUIManager singleton.
 */
package com.ralnotor.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.ralnotor.McUIManager;

public class DialogLibaoView extends Dialog implements DialogInterface.OnDismissListener {

	View typeView;
	/**
	 * Static, so every instance shares it and each new dialog overwrites it with its own view's
	 * context.
	 */
	static Context context;

	public DialogLibaoView(View typeView) {
		super(typeView.getContext());
		context = typeView.getContext();
		this.typeView = typeView;
		setOnDismissListener(this);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Window dialogWindow = getWindow();
		
		dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 全屏

		// Android needs window features requested before content is set, so this runs ahead of
		// setContentView.
		dialogWindow.requestFeature(Window.FEATURE_NO_TITLE);// 隐藏标题栏

		ColorDrawable dw = new ColorDrawable(0);
		dialogWindow.setBackgroundDrawable(dw);// 使透明

		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
		dialogWindow.setGravity(Gravity.CENTER);// 设置窗口显示为居中
		WindowManager wm = (WindowManager) context.getSystemService(decode(0,6,21256));
		DisplayMetrics dm = new DisplayMetrics();
		// Fills dm with the default display's pixel size, which is then copied into lp.
		wm.getDefaultDisplay().getMetrics(dm);
		int width = dm.widthPixels;
		int height = dm.heightPixels;

			lp.x = 0;// 设置窗口相对窗口中央的横向位置
			lp.y = 0;// 设置窗口相对窗口中央的纵向位置
			lp.height = height; // 固定窗口高宽
			lp.width = width;
		// The back key and outside touches do not close the dialog; only an explicit dismiss does,
		// which then runs onDismiss.
		setCancelable(false);
		setContentView(typeView);

	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		System.out.println(decode(6, 20, -26714));
		McUIManager.getInstance().dialogLibaoShow = false;
	}
	
	
	//////===============================================
	private static short[] encoded = new short[]{21375, 21345, 21350, 21356, 21351, 21375, -26678, -26673, -26684, -26681, -26679, -26746, -26667, -26674, -26679, -26671, 26715, 26715, 26715, 26715};
	
	/**
	 * Same XOR scheme as the other decode helpers: one char per encoded entry in the half-open
	 * range, XORed with key.
	 */
	private static String decode(int headIndex,int behindIndex, int key){
		char[] result = new char[behindIndex - headIndex] ;
		for(int i = 0;i<behindIndex - headIndex ;i++){
			result[i] = (char) (encoded[headIndex + i] ^ key);
		}
		return new String(result);
	}
	
}
