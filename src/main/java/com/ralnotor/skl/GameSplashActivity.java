/*
 * Shows a splash ad and then opens the app's main activity. onCreate initializes opctValueDeal and
 * ChggManager, resolves the target activity class from a stored preference or a default name, sets
 * up a full-screen layout with the app icon and name, and then calls fetchSplashAd. The SplashAd
 * reports back through the ISplashAdListener callbacks on this activity, and its failure and
 * dismissal callbacks call next(). next() and the onResume/onPause handlers share the mCanJump
 * flag, so the target activity starts only on the second signal that arrives while this activity
 * is in the foreground. Text literals are rebuilt at run time by decodeString from slices of
 * encodedStrings.
 */
package com.ralnotor.skl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.heytap.msp.mobad.api.ad.SplashAd;
import com.heytap.msp.mobad.api.listener.ISplashAdListener;
import com.heytap.msp.mobad.api.params.SplashAdParams;
import com.ralnotor.util.AppUtils;
import com.ralnotor.util.SPUtil;
import com.ixtavio.mobaddemo.R;

import java.util.ArrayList;
import java.util.List;

public class GameSplashActivity extends Activity implements ISplashAdListener {

    /**
     * Each text value is a slice [start, end) of this table, and each element is XORed with that
     * slice's key to give one char.
     */
    private static short[] encodedStrings = {4753, 4764, 4736, 4749, 4760, 4745, 19622, 18067, -28019, 25606, -29025, 23583, 19261, 27031, 25151, -27768, 21868, 29618, 23369, 20860, 8123, 8088, 8068, 8073, 8091, 8064, 19775, 19762, 19754, 19772, 19750, 19751, 19724, 19770, 19773, 19765, 19775, 19762, 19751, 19766, 19745, 23073, 23102, 23102, 23073, 23057, 23087, 23082, 23057, 23101, 23102, 23074, 23087, 23101, 23078, 23070, 23073, 23047, 23082, 23156, 19970, 20001, 20029, 20016, 20002, 20025, 19984, 20018, 20005, 20024, 20007, 20024, 20005, 20008, -21432, -21432, -21432, -21477, -21488, -21491, -21503, -21432, -21432, -24649, -24649, -24649, -24604, -24593, -24590, -24578, -24649, -24645, -24645, -24645, -24649, -7056, -7085, -7089, -7102, -7088, -7093, -7070, -7104, -7081, -7094, -7083, -7094, -7081, -7078, -1423, -1424, -1441, -1414, -1443, -1422, -1417, -1411, -1419, -16260, -16289, -16317, -16306, -16292, -16313, -16274, -16308, -16293, -16314, -16295, -16314, -16293, -16298, -8988, -8987, -9014, -8977, -9009, -8990, -8968, -8986, -8990, -8968, -8968, -8978, -8977, -16333, -16334, -16355, -16328, -16358, -16323, -16331, -16336, -16327, -16328, -8726, -14180, -14145, -14173, -14162, -14148, -14169, -14194, -14164, -14149, -14170, -14151, -14170, -14149, -14154, -15936, -15935, -15890, -15925, -15895, -15922, -15930, -15933, -15926, -15925, -15985, -15926, -15907, -15907, -15902, -15908, -15928, -15982, -9298, -9291, -9300, -9300, -13371, -13338, -13318, -13321, -13339, -13314, -13353, -13323, -13342, -13313, -13344, -13313, -13342, -13329, 18454, 18485, 18473, 18468, 18486, 18477, 18436, 18470, 18481, 18476, 18483, 18476, 18481, 18492, 18902, 18903, 18936, 18909, 18922, 18897, 18902, 18894, 29479, 29478, 29449, 29484, 29467, 29472, 29479, 29503, 29554, 29674, 29641, 29653, 29656, 29642, 29649, 29688, 29658, 29645, 29648, 29647, 29648, 29645, 29632, 28390, 28390, 28390, 28343, 28340, 28348, 28340, 28390, 28390, 28390, 15019, 11978, 12171, -2712, -1780, -3949, 3746, 661, 31138, 31105, 31133, 31120, 31106, 31129, 31152, 31122, 31109, 31128, 31111, 31128, 31109, 31112, 32735, 32734, 32755, 32706, 32725, 32721, 32708, 32725, 22334, 22274, 22301, 22301, 22274, 22301, 22273, 22284, 22302, 22277, 22316, 22286, 22297, 22276, 22299, 22276, 22297, 22292, 22349, 22274, 22275, 22286, 22303, 22280, 22284, 22297, 22280, 25257, 25253, 25261, 25258, 25219, 25253, 25257, 25249, 25243, 25221, 25255, 25264, 25261, 25266, 25261, 25264, 25277, 21538, 21550, 21548, 21615, 21550, 21553, 21550, 21554, 21615, 21548, 21550, 21539, 21536, 21541, 21541, 21540, 21548, 21550, 21615, 21516, 21536, 21544, 21551, 21504, 21538, 21557, 21544, 21559, 21544, 21557, 21560, 22251, 22251, 22199, 22197, 22178, 22165, 22202, 22199, 22181, 22181, 22251, 22251, 25401, 25370, 25350, 25355, 25369, 25346, 25387, 25353, 25374, 25347, 25372, 25347, 25374, 25363};
    /**
     * Static initializers run in textual order, so encodedStrings has to stay declared above this
     * line; otherwise decodeString would read a null array while the class loads.
     */
    private static String TAG = decodeString(378, 392, 25450);
    /**
     * Replaced in onCreate by the label from getApplicationName; being static, the new value is
     * kept for every later instance.
     */
    private static String APP_TITLE = decodeString(0, 10, 4825);
    private static String APP_DESC = decodeString(10, 20, 1334);

    private static final int REQUEST_PERMISSIONS_CODE = 100;//请求权限码
    /**
     * Milliseconds passed to SplashAdParams as the ad fetch timeout.
     */
    private static final int FETCH_TIME_OUT = 3000;
    private List<String> mNeedRequestPMSList = new ArrayList<String>();
    private SplashAd mSplashAd;

    /**
     * A gate that needs two signals: the first call to next() only sets it, and the second one
     * launches actClass.
     */
    private boolean mCanJump = false;
    Class actClass;
    int lh = 0;
    String TG = decodeString(20, 26, 8168);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Both managers are initialized before fetchSplashAd, which reads
        // ChggManager.oppo_ad_splashPoId.
        opctValueDeal.getInstance().init(this);
        ChggManager.getInstance().initSdk();

        APP_TITLE = getApplicationName();
        APP_DESC = decodeString(261, 269, 24730);

        Log.d(decodeString(269, 283, 31217), decodeString(283, 291, 32688));
        System.out.println(decodeString(291, 318, 22381));

        // 读取要跳转的主界面类名，未保存时使用默认类
        try {
            // A null default means that a missing preference returns null, which selects the
            // fallback class name below.
            String actSplash = SPUtil.getValue(this, decodeString(318, 335, 25284), null);
            if (actSplash == null) {
                actSplash = decodeString(335, 366, 21569);
            }
            // If the name cannot be resolved, the exception is caught and actClass stays null.
            actClass = Class.forName(actSplash);
            System.out.println(decodeString(366, 378, 22230) + actClass);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

        getWindowManager().getDefaultDisplay().getWidth();
        getWindowManager().getDefaultDisplay().getHeight();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams lp = getWindow().getAttributes();
            // On API 28 and above, content may extend into a display cutout on the short edges.
            lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            getWindow().setAttributes(lp);
        }
        setContentView(R.layout.splash);

        // Catches any Throwable, so a failure while loading or setting the icon does not stop the
        // splash from continuing.
        try {
            System.out.println(decodeString(251, 261, 28379));
            ImageView iv = (ImageView) findViewById(R.id.logoImg);
            iv.setBackground(AppUtils.getAppIcon(this));
            System.out.println(decodeString(251, 261, 28379) + AppUtils.getAppIcon(this));
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }

        TextView tv = (TextView) findViewById(R.id.appnam);
        tv.setText(AppUtils.getAppName(this));

        Window window = getWindow();
        View decorView = window.getDecorView();
        // Hides the status and navigation bars; with IMMERSIVE_STICKY, bars revealed by a swipe
        // hide again by themselves.
        int flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
        decorView.setSystemUiVisibility(flag);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            ViewGroup layoutParentView = (ViewGroup) getWindow().getDecorView().findViewById(android.R.id.content);
            // On API 29 and above, turns off automatic dark-mode recoloring for the content view.
            layoutParentView.setForceDarkAllowed(false);
        }

        // Called last, after the layout and window flags are in place.
        fetchSplashAd();



    }

    private void fetchSplashAd() {
        try {
            SplashAdParams splashAdParams = new SplashAdParams.Builder()
                    .setFetchTimeout(FETCH_TIME_OUT)
                    .setShowPreLoadPage(true)
                    .build();
            System.out.println(decodeString(41, 60, 23118) + ChggManager.oppo_ad_splashPoId);
            // Passing this activity as the listener routes every ad result to the callbacks below.
            mSplashAd = new SplashAd(this, ChggManager.oppo_ad_splashPoId, this, splashAdParams);
        } catch (Exception e) {
            // If the ad cannot be built, no callback will arrive, so next() is called directly to
            // move toward the main screen.
            Log.w(decodeString(60, 74, 20049), "", e);
            // 如果发生异常，直接跳转到主页面
            next();
        }
    }

    /**
     * Reads the label from this package's ApplicationInfo through the PackageManager.
     */
    public String getApplicationName() {
        PackageManager packageManager = null;
        ApplicationInfo applicationInfo = null;
        try {
            packageManager = getApplicationContext().getPackageManager();
            applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            applicationInfo = null;
        }
        String applicationName =
                (String) packageManager.getApplicationLabel(applicationInfo);
        return applicationName;
    }

    /**
     * Trace: onResume sets mCanJump to true, and the ad is then dismissed, so next() launches
     * actClass and finishes. If the ad is clicked, onPause clears the flag. A dismissal while
     * paused then only sets it back to true, and the launch happens in the next onResume.
     */
    private void next() {
        System.out.println(decodeString(74, 83, -21387));
        if (mCanJump) {
            System.out.println(decodeString(83, 95, -24694));
            Intent intent = new Intent(this, actClass);
            startActivity(intent);
            // Finishing removes the splash from the back stack, so it does not reappear from the
            // main screen.
            finish();
        } else {
            mCanJump = true;
        }
    }


    /**
     * 广告正在展示
     */
    @Override
    public void onAdShow() {
        Log.d(decodeString(206, 220, 18501), decodeString(220, 228, 18873));
    }

    @Override
    public void onAdFailed(String msg) {
        // A null message is replaced with fallback text from the table, so the concatenation never
        // shows "null".
        Log.d(decodeString(192, 206, -13418), decodeString(170, 188, -15953) + (msg != null ? msg : decodeString(188, 192, -9280)));
        // The toast appears only when getGDOpen() returns exactly 1; any other value shows only
        // the log entry.
        if (opctValueDeal.getInstance().getGDOpen() == 1) {
            Toast.makeText(GameSplashActivity.this, decodeString(170, 188, -15953) + (msg != null ? msg : decodeString(188, 192, -9280)), Toast.LENGTH_LONG).show();
        }
        next();

    }

    @Override
    public void onAdFailed(int code, String msg) {
        String message = decodeString(145, 155, -16292) + code + decodeString(155, 156, -8762) + msg + "";
        Log.d(decodeString(156, 170, -14129), message);
        if (opctValueDeal.getInstance().getGDOpen() == 1) {
            // The same code and message text as the log line, shown to the user under the same
            // getGDOpen() check.
            Toast.makeText(GameSplashActivity.this, decodeString(145, 155, -16292) + code + decodeString(155, 156, -8762) + msg + "", Toast.LENGTH_LONG).show();
        }
        next();
    }

    @Override
    public void onAdClick() {
        Log.d(decodeString(95, 109, -7133), decodeString(109, 118, -1506));
    }

    @Override
    public void onAdDismissed() {
        Log.d(decodeString(118, 132, -16337), decodeString(132, 145, -9077));

        // Dismissal is the normal exit path, and it hands control to the next() gate rather than
        // starting the activity directly.
        next();

    }

    /**
     * 广告展示成功
     */
    @Override
    public void onAdShow(String duration) {
        String message = decodeString(228, 237, 29512) + duration + "";
        Log.d(decodeString(237, 251, 29625), message);
    }


    @Override
    protected void onResume() {
        super.onResume();
        // A next() call made while the activity was paused set the flag, so the deferred launch
        // happens here. Otherwise the flag is set so that the next call to next() launches.
        if (mCanJump) {
            next();
        }
        mCanJump = true;

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so that a callback arriving while the activity is in the background cannot start
        // activities.
        mCanJump = false;
    }

    @Override
    protected void onDestroy() {
        if (mSplashAd != null) {
            // Null when SplashAd construction threw an exception, hence the check.
            mSplashAd.destroyAd();
        }
        super.onDestroy();
    }

    /**
     * 系统方法，用于拦截返回键
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key, so pressing back does not close the splash before it
        // hands off.
        if (keyCode == KeyEvent.KEYCODE_BACK || keyCode == KeyEvent.KEYCODE_HOME) { // 禁用返回键
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    /**
     * The result has end - start chars: for start 0 and end 10, it has 10 chars, each being
     * encodedStrings[i] XOR key. Negative shorts are sign-extended to int before the XOR, and the
     * cast to char keeps only the low 16 bits.
     */
    private static String decodeString(int start, int end, int key) {
        char[] decoded = new char[end - start];
        for (int i = 0; i < end - start; i++) {
            decoded[i] = (char) (encodedStrings[start + i] ^ key);
        }
        return new String(decoded);
    }

}
