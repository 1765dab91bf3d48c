/*
 * Shows an ad content view in a full-window translucent dialog over an activity and routes the
 * Back key to a callback. show records the activity, builds or reuses the dialog through
 * showDialog, then fills it with the content view, shows it, and adjusts cutout and system UI
 * flags to match the activity's fullscreen state. The activity, dialog and callback fields are
 * shared by show, dismiss, isShowing and onKey, so show must run before the others rely on them.
 * The dialog reports key presses and its show event back to this object, which is registered as
 * both listeners.
 */
package com.ixtavio.mobad.interstitial.view;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Build;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.mobad.reward.view.dialog.AdDialog;
import com.ixtavio.mobad.reward.view.dialog.DialogCallback;

/**
 * 以对话框形式展示插屏广告
 */
public class InterstitialDialog implements DialogInterface.OnKeyListener, DialogInterface.OnShowListener, AdDialog {
    /**
     * Character table read by decode: each string is a range of entries, each XORed with a key,
     * and the ranges that callers pass must stay inside the array.
     */
    private static short[] ENCODED = {1937, 1974, 1964, 1981, 1962, 1963, 1964, 1969, 1964, 1969, 1977, 1972, 1948, 1969,
            1977, 1972, 1975, 1983, 5224, 5242, 5238, 5246, 5179, 5242, 5240, 5231, 5234, 5229, 5234, 5231, 5218, 615,
            576, 602, 587, 604, 605, 602, 583, 602, 583, 591, 578, 618, 583, 591, 578, 577, 585, 9185, 9196, 9206, 9192,
            9196, 9206, 9206, 9125, 9185, 9196, 9188, 9193, 9194, 9186, 9125, 9191, 9200, 9201, 9125, 9187, 9188, 9196,
            9193, 3452, 3419, 3393, 3408, 3399, 3398, 3393, 3420, 3393, 3420, 3412, 3417, 3441, 3420, 3412, 3417, 3418,
            3410, 5651, 5641, 5673, 5650, 5653, 5645, 5651, 5652, 5661, 9041, 9035, 9067, 9040, 9047, 9039, 9041, 9046,
            9055, 8965, 18379, 18412, 18422, 18407, 18416, 18417, 18422, 18411, 18422, 18411, 18403, 18414, 18374,
            18411, 18403, 18414, 18413, 18405, 18232, 18229, 18237, 18224, 18227, 18235, 18300, 18227, 18226, 18199,
            18233, 18213, 18273, 23917, 23850, 23844, 23864, 23812, 23863, 23844, 23855, 23861, 23932, 23944, 23983,
            23989, 23972, 23987, 23986, 23989, 23976, 23989, 23976, 23968, 23981, 23941, 23976, 23968, 23981, 23982,
            23974, 28907, 28902, 28910, 28899, 28896, 28904, 28847, 28924, 28903, 28896, 28920};
    /**
     * Current dialog; showDialog reuses it when it belongs to the same activity and replaces it
     * otherwise.
     */
    private BlockingDialog dialog;
    /**
     * Activity from the latest show call; isShowing dereferences it, so it is set before any check
     * runs.
     */
    private Activity activity;
    private DialogCallback callback;

    // 按区间与密钥还原字符串
    private static String decode(int start, int end, int key) {
        // The result length is end minus start; for example, decode(0, 18, 2008) reads entries 0
        // to 17 and XORs each one with 2008.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    /**
     * Reuses the dialog when it was built on this same activity; any other existing dialog whose
     * owner activity is set is dismissed before a new one replaces it.
     */
    private void showDialog(Activity activity) {
        if (null != dialog && dialog.getOwnerActivity() != null) {
            if (dialog.getOwnerActivity() == activity) {
                Logger.debug(decode(0, 18, 2008), decode(18, 31, 5147));
                // Returning here keeps the existing dialog, its theme and its listeners unchanged.
                return;
            } else {
                dismiss();
            }
        }

        int style;

        // The theme follows the activity: both themes drop the title bar, and only the fullscreen
        // theme also hides the status bar.
        if (DisplayUtils.isFullScreen(activity)) {
            style = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
        } else {
            style = android.R.style.Theme_Translucent_NoTitleBar;
        }
        dialog = new BlockingDialog(activity, style);
        // The owner activity is what showDialog compares on the next call to decide whether to
        // reuse this dialog.
        dialog.setOwnerActivity(activity);
        // 0x66000000 is black with alpha 0x66 (102 of 255), about 40% opacity, which dims the
        // activity behind the ad.
        dialog.getWindow().getDecorView().setBackgroundColor(0x66000000);
        // Key and show events come back to onKey and onShow on this object.
        dialog.setOnKeyListener(this);
        dialog.setOnShowListener(this);
    }

    @Override
    public void dismiss() {
        // Before show has set the activity, or while the dialog is off screen, the call is only
        // logged.
        if (null == activity || !dialog.isShowing()) {
            Logger.debug(decode(31, 49, 558), decode(49, 72, 9093));
            return;
        }
        dialog.dismiss();
    }

    @Override
    public void show(Activity activity, View contentView) {
        // Stored before showDialog so that isShowing, which the touch listener and onKey call, has
        // an activity to check.
        this.activity = activity;
        showDialog(activity);
        // With a null content view, the dialog is created but never shown.
        if (contentView != null) {
            if (Build.VERSION.SDK_INT >= 29) {
                // On API 29 and up, this keeps the system's forced dark mode from recoloring the
                // ad.
                contentView.setForceDarkAllowed(false);
            }
            // Touches are consumed while the dialog is showing, so they go no further; once it is
            // not showing they pass through.
            contentView.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (isShowing())
                        return true;
                    else
                        return false;
                }
            });

            // -1 is MATCH_PARENT in both directions, so the content fills the dialog window.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(-1, -1);
            dialog.setContentView(contentView, params);
            dialog.show();

            if (Build.VERSION.SDK_INT >= 28) {
                WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
                // 保证界面可以扩展到刘海屏
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
                dialog.getWindow().setAttributes(lp);
            }

            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                // Only the activity's fullscreen flags are carried over. Layout-fullscreen brings
                // layout-stable with it, and fullscreen adds immersive-sticky. An activity with
                // neither flag yields 0.
                int uiOptions = activity.getWindow().getDecorView().getSystemUiVisibility();
                int newUiOptions = 0;
                if ((uiOptions & View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) == View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN) {
                    newUiOptions = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                }

                if ((uiOptions & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
                    newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                }
                // 刷新状态栏等的显示状态
                dialog.getWindow().getDecorView().setSystemUiVisibility(newUiOptions);
            }
        }
    }

    @Override
    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public boolean isShowing() {
        String tag = decode(72, 90, 3381);
        boolean isShow = false;
        try {
            // This is true only while the activity is not finishing and the dialog exists and is
            // on screen. An exception, such as from a null activity before show, is logged and
            // yields false.
            isShow = (!this.activity.isFinishing() && null != dialog && dialog.isShowing());
        } catch (Exception e) {
            Logger.error(tag, decode(90, 99, 5754), e);
        }
        Logger.debug(tag, decode(99, 109, 9016) + isShow);

        return isShow;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        boolean apply = false;
        String tag = decode(109, 127, 18306);
        try {
            // keyCode 4 is KEYCODE_BACK. Only the down action while showing is handled, and
            // returning true consumes it so the dialog does not cancel itself.
            if ((keyCode == 4) && isShowing() && event.getAction() == KeyEvent.ACTION_DOWN) {
                if (null != callback) {
                    // The callback decides what Back means; the dialog stays open whether or not a
                    // callback is set.
                    callback.onBackPressed();
                }
                apply = true;
            }
        } catch (Exception e) {
            Logger.error(tag, "", e);
        }
        Logger.debug(tag, decode(127, 140, 18268) + keyCode + decode(140, 150, 23873)
                + (null == event.toString() ? "" : event) + apply);
        return apply;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // The show event is only logged; no state changes here.
        Logger.debug(decode(150, 168, 24001), decode(168, 179, 28815));

    }
}
