/*
 * Hosts a Cocos2d-x game on Android and connects its JavaScript layer to two singleton SDK
 * objects, SDKWrapper and VelvaTraManager. Activity lifecycle events are passed through one-line
 * static helpers to one or both singletons, with a fixed order relative to the matching super
 * call. Static entry points such as pay, moreGame, YinSi and getAdGGNum post work to the UI
 * thread, and results come back by evaluating script strings on the GL thread. The static field
 * app, set in onCreate, is shared by these entry points and by every callback, so onCreate must
 * run before any of them. Log and script texts are kept XOR-encoded in short arrays and decoded
 * only when they are used.
 */
package org.cocos2dx.javascript;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

import com.ralnotor.VelvaTraManager;
import com.ralnotor.McUIManager;
import com.ralnotor.tm.AdCallback;
import com.ralnotor.tm.ExitListener;
import com.ralnotor.tm.PayListener;
import com.ralnotor.tm.RunUICallback;

import java.io.PrintStream;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxJavascriptJavaBridge;

public class AppActivity extends Cocos2dxActivity {
    /**
     * The activity most recently created, assigned in onCreate after super.onCreate. Every static
     * entry point, Runnable and SDK callback in this class dereferences it, so a call made before
     * onCreate throws NullPointerException.
     */
    static AppActivity app;
    // XOR-encoded string table, decoded by decryptText
    private static short[] buffer = {-12385, -12379, -12382, -12373, -12384, -12375, -12360, -12381, -12382, -12318, -12353,
            -12380, -12381, -12357, -12390, -12379, -12376, -12375, -12381, -12403, -12357, -12371, -12354, -12376,
            -12316, -12315, -20665, -20611, -20614, -20621, -20616, -20623, -20640, -20613, -20614, -20678, -20633,
            -20612, -20613, -20637, -20670, -20611, -20624, -20623, -20613, -20651, -20637, -20619, -20634, -20624,
            -20676, -20675, 17640, 17640, 17640, 17640, 17640, 17640, 17640, 17640, 17640, 17586, 17584, 17569, 17554,
            17554, 17539, 17588, 17593, 17568, 17584, 17640, 17640, 17640, 17640, 17640, 17640, 17640, 17640, -21413,
            -21430, -21422, -21482, -21482, -21482, -19056, 19643, 30485, 14833, 14834, 14845, 14845, 14838, 14817,
            -5806, 4217, 11223, 1667, 14622, -29437, -29434, -29440, -29413, -29346, -29346, -18733, -18711, -18706,
            -18713, -18708, -18715, -18700, -18705, -18706, -18770, -18701, -18712, -18705, -18697, -18730, -18711,
            -18716, -18715, -18705, -18751, -18697, -18719, -18702, -18716, -18776, -18775, 4993, -5462, -12028, 5700,
            1811, 4981, -6593, -2815, 12059, 22195, 9482, 9358, -30311, 10200, -1108, 9363, 14398, 3860, 7671, 4793,
            3715, 9863, 9667, 15756, 14265, 13263, -5493, -5493, -5493, -5493, -5493, -5493, 4377, -5493, -5493, -5493,
            -5493, 6060, 6060, 6060, -5852, 6060, 6060, 6060, -6091, 15686, 15686, 15686, -15410, 15686, 15686, 15686,
            -15656, 14537, 14537, 14537, -14783, 14537, 14537, 14537, -14506, 10309, 10309, 10309, -10547, 10309, 10309,
            10309, -10247, 22859, 22854, 22862, 22848, 22799, 22870, 22848, 22849, 22856, 22799, 22857, 22862, 22849,
            22876, 22855, 22858, -13742, 9475, 15233, -13678};
    int gooditemnum=0;

    // The message argument is not printed; a fixed text is logged instead.
    public void printlog(String message) {
        // The logged text is buffer entries 200 to 215, each XORed with 22831 through
        // decryptText13.
        printLine7(System.out, decryptText13(200, 216, 22831));
    }

    /**
     * printLine1 to printLine10 are identical: each calls println with the message on the given
     * stream.
     */
    public static void printLine4(PrintStream stream,String message) {
        stream.println(message);
    }

    /**
     * Logs a decoded text and then asks the manager to show an interstitial ad. It passes null as
     * the callback, so no AdCallback built by createAdCallback receives this ad's events.
     */
    public void ShowInsert() {
        printLine2(System.out, decryptText2(94, 99, 25937));
        registerQpListener(getManager2(), null);
    }

    /**
     * Each getManagerN just calls VelvaTraManager.getInstance() and each getWrapperN calls
     * SDKWrapper.getInstance(); the numbers in the names carry no meaning.
     */
    public static VelvaTraManager getManager1() {
        return VelvaTraManager.getInstance();
    }

    public static void registerAdListener(VelvaTraManager manager,AdCallback adCallback) {
        manager.setAdListener(adCallback);
    }

    /**
     * evalJs1, evalJs2 and evalJs3 are identical. Each passes the script to
     * Cocos2dxJavascriptJavaBridge.evalString and returns that call's int result, running on the
     * calling thread.
     */
    public static int evalJs1(String js) {
        return Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static int evalJs2(String js) {
        return Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    public static int evalJs3(String js) {
        return Cocos2dxJavascriptJavaBridge.evalString(js);
    }

    /**
     * Does not go through the ad manager. It only evaluates a script decoded from buffer entries
     * 105 to 130 with key -18816, and it discards the bridge's return value.
     */
    public void ShowVideo() {
        evalJs1(decryptText4(105, 131, -18816));
    }

    public void ShowBanner() {
    }

    public static void showBannerAd() {
    }

    /**
     * Evaluates the script held in buffer entries 0 to 25, decoded with key -12340. The int
     * returned by evalJs2 is ignored.
     */
    public static void ShowAdsGG() {
       evalJs2(decryptText15(0, 26, -12340));
    }

    /**
     * Evaluates the script held in buffer entries 26 to 51, decoded with key -20716, through
     * evalJs3.
     */
    public static void ShowVideoGG1() {
     evalJs3(decryptText16(26, 52, -20716));
    }

    public static VelvaTraManager getManager2() {
        return VelvaTraManager.getInstance();
    }
    /**
     * Despite its name, this does not register anything. It asks the manager to show an
     * interstitial now, and adCallback receives that ad's events.
     */
    public static void registerQpListener(VelvaTraManager manager,AdCallback adCallback) {
         manager.showInterstitial(adCallback);
    }
    public static VelvaTraManager getManager3() {
        return VelvaTraManager.getInstance();
    }
    /**
     * Despite its name, this asks the manager to show a rewarded video, and adCallback receives
     * its events.
     */
    public static void registerGsxuListener(VelvaTraManager manager,AdCallback adCallback){
        manager.showRewardVideo(adCallback);
    }
    public static VelvaTraManager getManager4() {
        return VelvaTraManager.getInstance();
    }
    /**
     * Builds an ad callback that logs each event and reports award, failure and non-click close to
     * the script layer. It uses the static app, not the activity parameter. Script calls are
     * wrapped in app.runOnGLThread because the Cocos2d-x script engine is driven from the GL
     * thread.
     */
    public static AdCallback createAdCallback(final AppActivity activity){
        return new AdCallback() {
            // XOR-encoded log texts of this callback
            private final short[] data = {11529, -11328, -518, 10734, 26928, 26787, 22033, 28557, 9631, -1982, 11790,
                    -1510};

            // Each anonymous class here carries its own data array and an identical decode. It
            // XORs data[start] through data[end - 1] with key, one char per element, so decode(4,
            // 8, k) yields four chars. The rule 0 <= start <= end <= data.length must hold, or the
            // array allocation or the indexing throws.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (data[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onCompleteAward() {
                // Logs the slice data[4..7] decoded with 3485. The reward notification is then
                // queued on the GL thread, not run inline.
                System.out.println(decode(4, 8, 3485));
                app.runOnGLThread(new Runnable() {
                    private final short[] data = {-18969, -18979, -18982, -18989, -18984, -18991, -19008, -18981,
                            -18982, -19046, -19001, -18980, -18981, -19005, -18974, -18979, -18992, -18991, -18981,
                            -18955, -19005, -18987, -19002, -18992, -19044, -19043};

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (data[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        // The script comes from all 26 entries of this Runnable's own data array,
                        // decoded with -19020.
                        Cocos2dxJavascriptJavaBridge.evalString(decode(0, 26, -19020));
                    }
                });
            }

            @Override
            public void onFailed(String errorMessage) {
                // The errorMessage argument is not forwarded. Only the fixed text from data[8..11]
                // is logged, and a fixed script is sent to the GL thread.
                System.out.println(decode(8, 12, 30527));
                app.runOnGLThread(new Runnable() {
                    private final short[] data = {-20606, -20552, -20545, -20554, -20547, -20556, -20571, -20546,
                            -20545, -20481, -20546, -20545, -20601, -20552, -20555, -20556, -20546, -20587, -20546,
                            -20545, -20556, -20487, -20488};

                    private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                            chars[index] = (char) (data[start + index] ^ key);
                        }
                        return new String(chars);
                    }

                    @Override
                    public void run() {
                        Cocos2dxJavascriptJavaBridge.evalString(decode(0, 23, -20527));
                    }
                });
            }

            @Override
            public void onGgShow() {

            }

            @Override
            public void onClose(boolean isClickAd) {

                // The script layer is notified only when the ad was closed without a click. A
                // close that follows a click produces no log line and no script call here.
                if (!isClickAd) {

                    // Decodes data[0..3] with -23349 for the log line. The 22-entry array below
                    // holds the script evaluated on the GL thread.
                    System.out.println(decode(0, 4, -23349));
                    app.runOnGLThread(new Runnable() {
                        private final short[] data = {-23102, -23048, -23041, -23050, -23043, -23052, -23067, -23042,
                                -23041, -23105, -23042, -23041, -23097, -23048, -23051, -23052, -23042, -23083, -23052,
                                -23049, -23111, -23112};

                        private String decode(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                                chars[index] = (char) (data[start + index] ^ key);
                            }
                            return new String(chars);
                        }

                        @Override
                        public void run() {
                            Cocos2dxJavascriptJavaBridge.evalString(decode(0, 22, -23151));
                        }
                    });

                }
            }

            @Override
            public void onClick() {

            }


        };
    }
    public static VelvaTraManager getManager5() {
        return VelvaTraManager.getInstance();
    }
    /**
     * Asks the manager to show its "more games" content. ShowMoreGame calls this with
     * getManager3().
     */
    public static void callMoreGame(VelvaTraManager manager) {
        manager.more();
    }
    public static SDKWrapper getWrapper1() {
        return SDKWrapper.getInstance();
    }
    public static void forwardActivityResult(SDKWrapper wrapper,int requestCode, int resultCode, Intent data) {
        wrapper.onActivityResult(requestCode, resultCode, data);
    }
    public static void forwardManagerActivityResult(VelvaTraManager manager,int requestCode, int resultCode, Intent data) {
        manager.onActivityResult(requestCode, resultCode, data);
    }
    public static SDKWrapper getWrapper2() {
        return SDKWrapper.getInstance();
    }
    public static void forwardNewIntent(SDKWrapper wrapper, Intent intent) {
        wrapper.onNewIntent(intent);
    }
    public static VelvaTraManager getManager6() {
        return VelvaTraManager.getInstance();
    }
    public static void forwardManagerNewIntent(VelvaTraManager manager, Intent intent) {
        manager.onNewIntentInvoked(intent);
    }
    public static SDKWrapper getWrapper3() {
        return SDKWrapper.getInstance();
    }
    public static void forwardPause(SDKWrapper wrapper){
        wrapper.onPause();
    }
    public static VelvaTraManager getManager7() {
        return VelvaTraManager.getInstance();
    }
    public static void forwardManagerPause(VelvaTraManager manager) {
        manager.onPause();
    }
    public static SDKWrapper getWrapper4() {
        return SDKWrapper.getInstance();
    }
    public static void forwardRestart(SDKWrapper wrapper) {
        wrapper.onRestart();
    }
    public static SDKWrapper getWrapper5() {
        return SDKWrapper.getInstance();
    }
    public static void forwardRestoreState(SDKWrapper wrapper,Bundle savedInstanceState){
        wrapper.onRestoreInstanceState(savedInstanceState);
    }
    public static SDKWrapper getWrapper6() {
        return SDKWrapper.getInstance();
    }
    public static void forwardResume(SDKWrapper wrapper){
        wrapper.onResume();
    }
    public static VelvaTraManager getManager8() {
        return VelvaTraManager.getInstance();
    }
    public static void forwardManagerResume(VelvaTraManager manager){
        manager.onResume();

    }
    public static SDKWrapper getWrapper7() {
        return SDKWrapper.getInstance();
    }
    public static void forwardSaveState(SDKWrapper wrapper, Bundle outState) {
        wrapper.onSaveInstanceState(outState);
    }
    public static SDKWrapper getWrapper8() {
        return SDKWrapper.getInstance();
    }
    public static void forwardStart(SDKWrapper wrapper) {
        wrapper.onStart();
    }
    public static VelvaTraManager getManager9() {
        return VelvaTraManager.getInstance();
    }
    public static void forwardActivityInit(VelvaTraManager manager, Activity activity) {
        manager.activityInit(activity);
    }

    public static void printLine3(PrintStream stream,String message) {
        stream.println(message);
    }
    public static void forwardStop(SDKWrapper wrapper) {
        wrapper.onStop();
    }

    public static VelvaTraManager getManager10() {
        return VelvaTraManager.getInstance();
    }

    public static void forwardManagerStop(VelvaTraManager manager) {
        manager.onStop();
    }

    public static void printLine5(PrintStream stream,String message) {
        stream.println(message);
    }
    public static void forwardManagerStart(VelvaTraManager manager) {
        manager.onStart();
    }
    public static VelvaTraManager getManager11() {
        return VelvaTraManager.getInstance();
    }
    public static void forwardInit(SDKWrapper wrapper, Context context) {
        wrapper.init(context);
    }

    /**
     * Calls the instance method orderQuery. onCreate uses it to schedule the delayed
     * purchase-order query.
     */
    public static void forwardOrderQuery(AppActivity activity){
        activity.orderQuery();
    }
    /**
     * Shows the manager's privacy policy, using context as the Android context. yinSi passes the
     * static app here.
     */
    public static void forwardPrivacyAgreement(VelvaTraManager manager, Context context){

    manager.showPrivacyPolicy(context);

    }
    public static void printLine7(PrintStream stream,String message) {
        stream.println(message);
    }
    public void yinSi() {
        // The log text is buffer entries 216 to 219. The privacy policy display that follows needs
        // app to be set, because app is passed as the context.
        printLine8(System.out, decryptText14(216, 220, 23746));

        // 调用隐私协议展示方法
        forwardPrivacyAgreement(getManager15(),app);
    }
    /**
     * The returned task reads the static app when it runs, not when it is created. The activity
     * used is therefore whichever one is current at execution time.
     */
    public static Runnable createInsertRunnable() {

        return new Runnable() {
            @Override
            public void run() {
                app.ShowInsert();
            }
        };
    }
    /**
     * runOnUiB, runVideoOnUi, runYinSi, runOnUiA, runMoreGame and runPayOnUi all just call
     * runOnUiThread on the given activity. The task runs immediately if the caller is already on
     * the UI thread, and is posted otherwise.
     */
    public static void runOnUiB(AppActivity context, Runnable run) {
        context.runOnUiThread(run);
    }
    public static Runnable createVideoRunnable() {

        return new Runnable() {
            @Override
            public void run() {
                app.ShowVideo();
            }
        };
    }
    public static void runVideoOnUi(AppActivity context, Runnable run) {
        context.runOnUiThread(run);
    }
    public static Runnable createYinSiRunnable() {

        return new Runnable() {
            @Override
            public void run() {
                app.yinSi();
            }
        };
    }
    public static void runYinSi(final AppActivity context,final Runnable r) {
        context.runOnUiThread(r);
    }
    /**
     * A static entry point that moves the privacy policy display onto the UI thread through app.
     * This lets it be called from a non-UI thread such as the script thread.
     */
    public static void YinSi(){
        Runnable run = createYinSiRunnable();
        runYinSi(app,run);
    }

    public static Runnable createBannerRunnable() {

        return new Runnable() {
            @Override
            public void run() {
                app.ShowBanner();
            }
        };
    }

    public static void runOnUiA(AppActivity context,Runnable run) {
        context.runOnUiThread(run);

    }

    public static Runnable createMoreGameRunnable() {

        return new Runnable() {
            @Override
            public void run() {
                app.ShowMoreGame();
            }
        };
    }

    public static void runMoreGame(final AppActivity context,final Runnable r) {
        context.runOnUiThread(r);
    }
    /**
     * A static entry point like YinSi: it wraps ShowMoreGame in a Runnable and posts it to app's
     * UI thread.
     */
    public static void moreGame(){
        Runnable run = createMoreGameRunnable();
        runMoreGame(app,run);

    }


    public void ShowMoreGame() {

        // Logs buffer entries 99 to 104, decoded with -29325, before asking the manager for its
        // more-games view.
        printLine3(System.out, decryptText3(99, 105, -29325));
        callMoreGame(getManager3());
    }

    @Override
    public Cocos2dxGLSurfaceView onCreateView() {



        // Creates the Cocos2d-x GL view. The chooser call below requests 5 red, 6 green, 5 blue
        // and 0 alpha bits, a 16-bit depth buffer and an 8-bit stencil buffer.
        Cocos2dxGLSurfaceView glSurfaceView = createGlView(this);
        // TestCpp should create stencil buffer
        glSurfaceView.setEGLConfigChooser(5, 6, 5, 0, 16, 8);
        // The configured view is handed to SDKWrapper together with this activity as context, and
        // only then returned to Cocos2dxActivity.
        forwardGlSurface(getWrapper12(), glSurfaceView, this);


        return glSurfaceView;
    }

    public static Cocos2dxGLSurfaceView createGlView(Context wrapper){
        return new Cocos2dxGLSurfaceView(wrapper);
    }
    public static SDKWrapper getWrapper12() {
        return SDKWrapper.getInstance();
    }
    public static void forwardGlSurface(SDKWrapper wrapper, GLSurfaceView glSurfaceView, Context context) {
        wrapper.setGLSurfaceView(glSurfaceView, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {


        // This toast, decoded from buffer entries 136 to 153, is shown before super.onCreate runs.
        // It uses this activity as its context.
        showToast1(makeToast1(this, decryptText6(136, 154, 30357), Toast.LENGTH_LONG));



        super.onCreate(savedInstanceState);
        // app is assigned only after super.onCreate returns. Any code inside super.onCreate that
        // reads app sees the previous activity or null.
        app = this;

        // SDKWrapper is initialised first, then the manager's activityInit, and then the order
        // query is scheduled. The query itself runs 2000 ms later, after both SDKs have been set
        // up.
        forwardInit(getWrapper11(), this);
        // DO OTHER INITIALIZATION BELOW
        forwardActivityInit(getManager12(), this);
        forwardOrderQuery(this);

        // Prints one line to stdout: the label from buffer entries 154 to 156 followed by the
        // manager's current getGGValue().
        PrintStream out = System.out;
        StringBuilder builder = newBuilder1();
        appendText1(builder, decryptText7(154, 157, 25587));
        appendNumber1(builder, readGgValue1(getManager13()));
        printLine5(out, builderToString1(builder));

    }

    @Override
    protected void onResume() {

        // super.onResume runs first, then SDKWrapper, then the manager. onPause, onStop and
        // onDestroy use the same order.
        super.onResume();
        forwardResume(getWrapper6());
        forwardManagerResume(getManager10());
    }

    @Override
    protected void onPause() {


        super.onPause();
        forwardPause(getWrapper3());
        forwardManagerPause(getManager9());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        forwardDestroy(getWrapper13());
        forwardManagerDestroy(getManager6());
    }

    public static SDKWrapper getWrapper13() {
        return SDKWrapper.getInstance();
    }
    public static void forwardDestroy(SDKWrapper wrapper){
        wrapper.onDestroy();
    }
    public static void forwardManagerDestroy(VelvaTraManager manager) {
        manager.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {

        // The back key never reaches super.onKeyDown. Instead, a fresh exit listener is built on
        // each press, the manager's exit flow starts, and false is returned. All other keys fall
        // through to the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {//退出游戏调用的函数
            ExitListener exitListener = createExitListener(this);
            forwardExit(getManager7(),exitListener);
            return false;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
    /**
     * The activity parameter is not used. Both callbacks only print a decoded line (data[0..9] for
     * cancel, data[10..17] for exit), and neither calls finish in this code.
     */
    public static ExitListener createExitListener(final AppActivity activity){
        return new ExitListener() {
            // XOR-encoded log texts of this listener
            private final short[] data = {9709, 9711, 9696, 9709, 9707, 9698, 9651, 9651, 9651, 9651, 12349, 12320,
                    12337, 12332, 12389, 12389, 12389, 12389};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (data[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onCancel() {
                System.out.println(decode(0, 10, 9614));
            }

            @Override
            public void onExit() {
                System.out.println(decode(10, 18, 12376));
            }
        };
    }
    public static void forwardExit(VelvaTraManager manager, ExitListener exitListener) {
        manager.exit(exitListener);
    }

    @Override
    protected void onStart() {
        // SDKWrapper receives onStart before super.onStart, while the manager receives it after.
        // Keep this order if you change the method.
        forwardStart(getWrapper8());
        super.onStart();
        forwardManagerStart(getManager11());
    }

    @Override
    protected void onStop()
    {
        super.onStop();
        forwardStop(getWrapper14());
        forwardManagerStop(getManager14());
    }
    public static SDKWrapper getWrapper14(){
        return  SDKWrapper.getInstance();
    }
    @Override
    protected void onRestart()
    {
        super.onRestart();
        // Only SDKWrapper is told about a restart; the manager has no restart hook in this class.
        forwardRestart(getWrapper4());

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // SDKWrapper writes into outState before super.onSaveInstanceState, so its entries are
        // already in the bundle when the superclass saves.
        forwardSaveState(getWrapper7(),outState);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
       // SDKWrapper reads the bundle before the superclass restores its own state.
       forwardRestoreState(getWrapper5(),savedInstanceState);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // super.onNewIntent runs first. The intent then goes to SDKWrapper and to the manager
        // through onNewIntentInvoked.
        forwardNewIntent(getWrapper2(),intent);
        forwardManagerNewIntent(getManager8(),intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // After the superclass, both singletons get the same requestCode, resultCode and data,
        // SDKWrapper first.
        forwardActivityResult(getWrapper1(),requestCode, resultCode, data);
        forwardManagerActivityResult(getManager5(),requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        // SDKWrapper is notified before super.onBackPressed, which may finish the activity.
        forwardBackPressed(getWrapper9());
        super.onBackPressed();
    }
    public static SDKWrapper getWrapper9() {
        return SDKWrapper.getInstance();
    }
    public static void forwardBackPressed(SDKWrapper wrapper){
        wrapper.onBackPressed();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // SDKWrapper sees the new configuration before the superclass applies it.
        forwardConfigChanged(getWrapper10(),newConfig);

        super.onConfigurationChanged(newConfig);
    }

    public static SDKWrapper getWrapper10() {
        return SDKWrapper.getInstance();
    }
    public static void forwardConfigChanged(SDKWrapper wrapper, Configuration newConfig) {
        wrapper.onConfigurationChanged(newConfig);
    }
    public static SDKWrapper getWrapper11() {
        return SDKWrapper.getInstance();
    }

    /**
     * Logs buffer entries 157 to 167 to stderr and schedules the query 2000 ms later. new
     * Handler() binds to the calling thread's Looper, which is the main thread when called from
     * onCreate; a thread without a Looper would throw.
     */
    public void orderQuery() {
        printLine6(System.err, decryptText8(157, 168, 5494));

        newHandler().postDelayed(createOrderQueryRunnable(this), 2000L);

    }
    /**
     * When it runs, this task logs a decoded stderr line and asks the manager to query orders.
     * Only onSuccess acts, passing the reported id to orderQueryAward; cancel and failure are
     * ignored.
     */
    public static Runnable createOrderQueryRunnable(final AppActivity activity){
        return new Runnable() {
            // XOR-encoded log text of this task
            private final short[] data = {24653, 24653, 24653, 24653, 24653, 24653, -25633, 24653, 24653, 24653,
                    24653, -24703};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (data[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void run() {
                System.err.println(decode(0, 12, -24656));
                VelvaTraManager.getInstance().doQuery(new PayListener() {
                    @Override
                    public void onCancel(int TeloID) {

                    }

                    @Override
                    public void onFalse(int TeloID) {

                    }

                    @Override
                    public void onSuccess(int TeloID) {

                        // The id reported by the query selects which toast orderQueryAward shows.
                        activity.orderQueryAward(TeloID);
                    }
                });
            }
        };
    }
    public static Handler newHandler() {
        return new Handler();
    }
    /**
     * Maps ids 0 to 3 to one of four long toasts, each decoded from an 8-entry slice of buffer. Id
     * 0 uses 192..199, 1 uses 184..191, 2 uses 176..183 and 3 uses 168..175. For example, id 2
     * calls decryptText10(176, 184, -15685); any other id shows nothing.
     */
    public void orderQueryAward(int ordernum){
        switch(ordernum){
            case 0:

                        showToast5(makeToast5(this, decryptText12(192, 200, -10312), Toast.LENGTH_LONG));


                break;
            case 1:

                        showToast4(makeToast4(this, decryptText11(184, 192, -14540), Toast.LENGTH_LONG));

                break;
            case 2:

                        showToast3(makeToast3(this, decryptText10(176, 184, -15685), Toast.LENGTH_LONG));

                break;
            case 3:

                        showToast2(makeToast2(this, decryptText9(168, 176, -6063), Toast.LENGTH_LONG));

                break;
            default:
                break;
        }
    }
    /**
     * makeToast1 to makeToast5 are identical wrappers around Toast.makeText, and showToast1 to
     * showToast5 just call show.
     */
    public static Toast makeToast1(Context context, CharSequence text, int duration){
        return Toast.makeText(context,text,duration);
    }
    public static void showToast1(Toast toast){
        toast.show();
    }
    public static Toast makeToast2(Context context, CharSequence text, int duration){
        return Toast.makeText(context,text,duration);
    }
    public static void showToast2(Toast toast){
        toast.show();
    }
    public static Toast makeToast3(Context context, CharSequence text, int duration){
        return Toast.makeText(context,text,duration);
    }
    public static void showToast3(Toast toast){
        toast.show();
    }
    public static Toast makeToast4(Context context, CharSequence text, int duration){
        return Toast.makeText(context,text,duration);
    }
    public static void showToast4(Toast toast){
        toast.show();
    }
    public static Toast makeToast5(Context context, CharSequence text, int duration){
        return Toast.makeText(context,text,duration);
    }
    public static void showToast5(Toast toast){
        toast.show();
    }
    public static VelvaTraManager getManager12() {
        return VelvaTraManager.getInstance();
    }
    /**
     * readGgValue1, readGgValue2 and readGgValue3 each return manager.getGGValue() without
     * caching.
     */
    public static int readGgValue1(VelvaTraManager manager) {

        return manager.getGGValue();
    }
    public static VelvaTraManager getManager13() {
        return VelvaTraManager.getInstance();
    }
    /**
     * A static entry point for a purchase. It logs buffer entries 79 to 84 and then runs the
     * payment request on app's UI thread, so app must already be set.
     */
    public static void pay(final int TeloID, final float money, String name) {

            printLine10(System.out, decryptText18(79, 85, -21461));

            runPayOnUi(app, createPayRunnable(TeloID, money, name));

    }
    public static void runPayOnUi(final AppActivity context, final Runnable r) {
        context.runOnUiThread(r);
    }
    /**
     * Starts mcpay with the product id, price and name. Each outcome evaluates a script built as
     * decoded prefix, then TeloID, then decoded suffix; for TeloID 7 the text is prefix + "7" +
     * suffix. The int code given to the listener is not used, so the script always receives the
     * TeloID passed to pay.
     */
    public static Runnable createPayRunnable(final int TeloID,final float money ,final String name){
        return new Runnable() {
            @Override
            public void run() {
                VelvaTraManager.getInstance().mcpay(TeloID, money,name, new PayListener() {
                    @Override
                    public void onCancel(int code) {
                        // The cancel path goes straight to the GL thread. The failure and success
                        // paths first go through McUIManager.runUiThead and then post to the GL
                        // thread.
                        app.runOnGLThread(new Runnable() {
                            private final short[] data = {-17316, -17306, -17311, -17304, -17309, -17302, -17285,
                                    -17312, -17311, -17375, -17281, -17298, -17290, -17335, -17298, -17309, -17284,
                                    -17302, -17369, -24954, -24940};

                            private String decode(int start, int end, int key) {
                                char[] chars = new char[end - start];
                                for (int index = 0; index < end - start; index++) {
                                    chars[index] = (char) (data[start + index] ^ key);
                                }
                                return new String(chars);
                            }

                            @Override
                            public void run() {
                                // Concatenating TeloID between the two decoded parts puts its
                                // decimal form into the script. The prefix uses key -17393 and the
                                // suffix uses -24913.
                                Cocos2dxJavascriptJavaBridge.evalString(decode(0, 19, -17393) + TeloID
                                        + decode(19, 21, -24913));
                            }
                        });

                    }

                    @Override
                    public void onFalse(int code) {

                        McUIManager.getInstance().runUiThead(new RunUICallback() {
                                    @Override
                                    public void uiCallBack() {
                                        app.runOnGLThread(new Runnable() {
                                            private final short[] data = {-17684, -17706, -17711, -17704, -17709,
                                                    -17702, -17717, -17712, -17711, -17775, -17713, -17698, -17722,
                                                    -17671, -17698, -17709, -17716, -17702, -17769, -17377, -17395};

                                            private String decode(int start, int end, int key) {
                                                char[] chars = new char[end - start];
                                                for (int index = 0; index < end - start; index++) {
                                                    chars[index] = (char) (data[start + index] ^ key);
                                                }
                                                return new String(chars);
                                            }

                                            @Override
                                            public void run() {
                                                // Same shape as the cancel case, with its own array
                                                // and keys (-17729 for the prefix, -17354 for the
                                                // suffix).
                                                Cocos2dxJavascriptJavaBridge.evalString(decode(0, 19, -17729) + TeloID
                                                        + decode(19, 21, -17354));
                                            }
                                        });


                                    }
                                }

                        );

                    }

                    @Override
                    public void onSuccess(int code) {

                        McUIManager.getInstance().runUiThead(new RunUICallback() {
                                    @Override
                                    public void uiCallBack() {
                                        app.runOnGLThread(new Runnable() {
                                            private final short[] data = {-21148, -21154, -21159, -21168, -21157,
                                                    -21166, -21181, -21160, -21159, -21223, -21177, -21162, -21170,
                                                    -21148, -21182, -21164, -21164, -21166, -21180, -21180, -21217,
                                                    -21391, -21405};

                                            private String decode(int start, int end, int key) {
                                                char[] chars = new char[end - start];
                                                for (int index = 0; index < end - start; index++) {
                                                    chars[index] = (char) (data[start + index] ^ key);
                                                }
                                                return new String(chars);
                                            }

                                            @Override
                                            public void run() {
                                                // The success prefix has 21 entries, unlike the 19
                                                // in the other two cases, so its suffix starts at
                                                // index 21.
                                                Cocos2dxJavascriptJavaBridge.evalString(decode(0, 21, -21193) + TeloID
                                                        + decode(21, 23, -21416));
                                            }
                                        });
                                    }
                                }

                        );

                    }
                });
            }
        };
    }
    public static VelvaTraManager getManager14() {
        return VelvaTraManager.getInstance();
    }
    public static VelvaTraManager getManager15() {
        return VelvaTraManager.getInstance();
    }
    /**
     * These builder helpers only wrap StringBuilder calls. The append helpers return the same
     * builder they were given.
     */
    public static StringBuilder newBuilder1() {
        return new StringBuilder();
    }
    public static StringBuilder appendText1(StringBuilder sb, String str) {
        return sb.append(str);
    }
    public static StringBuilder appendNumber1(StringBuilder sb, int value) {
        return sb.append(value);
    }
    public static String builderToString1(StringBuilder sb) {
        return sb.toString();
    }

    public static void printLine9(PrintStream stream, String message) {
        stream.println(message);
    }

    public static StringBuilder newBuilder2() {
        return new StringBuilder();
    }
    public static StringBuilder appendText2(StringBuilder sb, String str) {
        return sb.append(str);
    }
    public static int readGgValue2(VelvaTraManager manager) {

        return manager.getGGValue();
    }
    public static VelvaTraManager getManager16() {
        return VelvaTraManager.getInstance();
    }
    public static StringBuilder appendNumber2(StringBuilder sb, int value) {
        return sb.append(value);
    }

    public static String builderToString2(StringBuilder sb) {
        return sb.toString();
    }

    public static void printLine10(PrintStream stream, String message) {
        stream.println(message);
    }

    /**
     * Logs the label from buffer entries 52 to 78 followed by one getGGValue() read, then returns
     * a second, separate read. If the manager's value changes between the two calls, the logged
     * and returned numbers can differ.
     */
    public static int getAdGGNum(){
        PrintStream out = System.out;
        StringBuilder builder = newBuilder2();
        appendText2(builder, decryptText17(52, 79, 17621));
        appendNumber2(builder, readGgValue2(getManager16()));
        printLine9(out, builderToString2(builder));
        return readGgValue3(getManager17());
    }

    public static int readGgValue3(VelvaTraManager manager) {

        return manager.getGGValue();
    }

    public static VelvaTraManager getManager17() {
        return VelvaTraManager.getInstance();
    }
    public static void printLine1(PrintStream stream, String message) {
        stream.println(message);
    }
    public static void printLine2(PrintStream stream, String message) {
        stream.println(message);
    }
    public static void printLine8(PrintStream stream, String message) {
        stream.println(message);
    }
    public static void printLine6(PrintStream stream, String message) {
        stream.println(message);
    }

    /**
     * decryptText1 to decryptText18 all pass their arguments to decryptText unchanged. The number
     * in each name selects neither a key nor a range.
     */
    public static String decryptText1(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText2(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText3(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText4(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText5(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText6(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText7(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText8(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText9(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText10(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText11(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText12(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText13(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText14(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText15(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText16(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText17(int start, int end, int key) {
        return decryptText(start, end, key);
    }
    public static String decryptText18(int start, int end, int key) {
        return decryptText(start, end, key);
    }

    // XORs buffer[start, end) with key into a string
    private static String decryptText(int start, int end, int key) {

        // The result has end - start chars, so decryptText(99, 105, k) yields six. Callers must
        // keep 0 <= start <= end <= buffer.length, or the allocation or the indexing throws.
        char[] chars = new char[end-start];

        for (int index = 0; index < end-start; index++) {

            // Each short is sign-extended to int, XORed with the int key, and truncated back to 16
            // bits by the char cast. Negative stored values and negative keys therefore still
            // yield chars in the range 0 to 65535.
            chars[index] = (char) (buffer[start + index] ^ key);

        }

        return charsToString(chars);

    }

    /**
     * Builds a new String from the decoded chars.
     */
    public static String charsToString (char[] chars){

        return new String(chars);

    }

}
