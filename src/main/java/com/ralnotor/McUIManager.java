package com.ralnotor;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.ralnotor.tm.RunUICallback;
import com.ralnotor.ui.DialogLibaoView;

public class McUIManager {

  public static McUIManager instance;
  public static Context actContext ;
  DialogLibaoView dialogView;

  /**
   * Created on first call and reused afterwards; the null check is not synchronized.
   */
  public static McUIManager getInstance() {
    if (instance == null) {
       instance = new McUIManager();
    }
    return instance;
  }

  /**
   * 初始化并传入当前Activity
   */
  public void init(Activity act) {
    // Stored statically and later cast back to Activity, so init must run before runUiThead,
    // toastShow or addViewButton.
    actContext = act;
  }

  /**
   * 主线程中执行代码
   */
  public void runUiThead(final RunUICallback rucb) {
    Activity curContext = (Activity) actContext;
    curContext.runOnUiThread(new Runnable() {
        @Override
        public void run() {
           rucb.uiCallBack();
        }
    });
  }

  /**
   * 弹出一个吐司提示
   */
  public  void toastShow(String txt) {
    Toast toast = Toast.makeText(actContext, txt, Toast.LENGTH_LONG);
    toast.show();
  }

  public boolean dialogLibaoShow;

  /**
   * 弹出礼包弹窗
   */
  public void showDialogView(View typeView) {
    // Only a true dialogLibaoShow skips building a dialog; this class never sets the flag itself.
    if (!dialogLibaoShow) {
      dialogView = new DialogLibaoView(typeView);
      dialogView.show();
    }
  }

  public void Closedialogview() {
      // Requires an earlier showDialogView call, since dialogView starts out null.
      dialogView.dismiss();
  }

  /**
   * 将View添加到当前activity中
   */
  public void addViewButton(View view){
    // With wrap-content size and no gravity, the view sits at the top-left of the content frame.
    FrameLayout.LayoutParams vlp = new FrameLayout.LayoutParams(
            FrameLayout.LayoutParams.WRAP_CONTENT,
            FrameLayout.LayoutParams.WRAP_CONTENT);
    Activity curContext = (Activity) actContext;
    curContext.addContentView(view, vlp);
  }

}
