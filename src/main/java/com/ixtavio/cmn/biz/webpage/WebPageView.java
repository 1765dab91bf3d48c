/*
 * Builds a full-screen web page component in code: a title bar that closes the page when tapped, a
 * WebView inside a container, a hidden error panel with a retry button, and a thin progress strip.
 * The constructor creates the views first and then wires the listeners, the WebView settings, the
 * clients and the JavaScript bridges. The WebViewClient switches between the page and the error
 * panel through the shared loadFailed flag, and the retry button reloads currentUrl. Links the
 * page navigates to outside one URL prefix are handed to other apps. release tears down the
 * WebView, after which loadUrl does nothing.
 */
package com.ixtavio.cmn.biz.webpage;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebStorage;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.an.res.drawable.ResourceUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.app.pkg.PackageUtils;
import com.ixtavio.cmn.an.text.StringUtils;
import com.ixtavio.cmn.biz.web.WebPageParams;
import com.ixtavio.cmn.biz.web.callback.CloseCallback;
import com.ixtavio.cmn.biz.web.util.ViewStyler;

import java.util.Map;

/**
 * One instance owns one view tree and one WebView; getView hands the root to the caller, who
 * attaches it, and release ends its use.
 */
public class WebPageView {
    /**
     * Masked character data for the outer decode; each call site picks a half-open slice and its
     * own key, so the slices must stay in step with the offsets passed at every call.
     */
    private static short[] ENCODED = {6588, 6588, 6563, -28114, 22409, -31901, -28114, -29450, -28160, -6429, 32704, 19913,
            26376, 26370, -6416, 24764, 24758, 18625, 30367, 6935, 6949, 6946, 6935, 6953, 6948, 6951, 6949, 6964, 6921,
            6957, 6960, 6956, 3476, 3492, 3480, 3478, 3477, 3492, 3470, 3474, 3492, 3468, 3486, 3481, 3492, 3471, 3474,
            3471, 3479, 3486, 3492, 3481, 3482, 3465, 3492, 3481, 3484, 3541, 3522, 3541, 3467, 3477, 3484, 8976, 8992,
            8988, 8978, 8977, 8992, 8970, 8982, 8992, 8968, 8986, 8989, 8992, 8988, 8979, 8976, 8972, 8986, 8992, 8989,
            8977, 9041, 8975, 8977, 8984, 5964, 5981, 5902, 5900, 5976, 5974, 5978, -25176, 17570, 2628, 2676, 2632,
            2630, 2629, 2676, 2654, 2626, 2676, 2652, 2638, 2633, 2676, 2638, 2649, 2649, 2676, 2655, 2634, 2636, 2676,
            2626, 2630, 2636, 2565, 2651, 2629, 2636, 26849, 26988, 27121, 18537, -5956, -25529, 17799, 29184, 3767,
            3829, 3830, 3829, 3830, 3829, 3830, 6435, 6419, 6447, 6433, 6434, 6419, 6457, 6437, 6419, 6459, 6441, 6446,
            6419, 6441, 6462, 6462, 6419, 6462, 6441, 6442, 6462, 6441, 6463, 6436, 6419, 6434, 6435, 6462, 6433, 6445,
            6432, 6419, 6437, 6433, 6443, 6498, 6460, 6434, 6443, 8070, 8118, 8074, 8068, 8071, 8118, 8092, 8064, 8118,
            8094, 8076, 8075, 8118, 8076, 8091, 8091, 8118, 8091, 8076, 8079, 8091, 8076, 8090, 8065, 8118, 8089, 8091,
            8076, 8090, 8090, 8118, 8064, 8068, 8078, 8135, 8089, 8071, 8078, 16959, 30136, 883, 867, 870, 817, 821,
            873, 821, 3718, 3748, 3717, 3719, 3730, 3746, 3717, 3727, 3726, 3743, 3726, 3737, 3718, 3714, 3717, 3722,
            3743, 3726, 321, 337, 337, 257, 257, 347, 257, 9373, 9437, 9432, 9437, 9432, 9437, 9432, 7469, 7455, 7448,
            7469, 7443, 7454, 7453, 7455, 7438, 7475, 7447, 7434, 7446, 9969, 9972, 9972, 9946, 9969, 9958, 9969, 9955,
            9971, 9954, 9977, 9952, 9956, 9945, 9982, 9956, 9973, 9954, 9974, 9969, 9971, 9973, 9904, 9978, 9955, 9950,
            9969, 9981, 9973, 9901, 8142, 8077, 8064, 8072, 8071, 8065, 8086, 8159, 3230, 3227, 3214, 3227, 3224, 3227,
            3209, 3231, 5158, 5156, 5158, 5165, 5152, 180, 134, 129, 180, 138, 135, 132, 134, 151, 170, 142, 147, 143,
            2380, 2371, 2377, 2399, 2370, 2372, 2377, 2307, 2372, 2371, 2393, 2376, 2371, 2393, 2307, 2380, 2382, 2393,
            2372, 2370, 2371, 2307, 2427, 2404, 2408, 2426, 4117, 4122, 4112, 4102, 4123, 4125, 4112, 4186, 4125, 4122,
            4096, 4113, 4122, 4096, 4186, 4119, 4117, 4096, 4113, 4115, 4123, 4102, 4109, 4186, 4150, 4134, 4155, 4131,
            4135, 4149, 4150, 4152, 4145, 1843, 1848, 1845, 1843, 1851, 1820, 1841, 1829, 1854, 1843, 1848, 1809, 1824,
            1824, 1904, 1829, 1826, 1852, 1901, 2697, 2706, 2699, 2699, 1289, 1310, 1288, 1294, 1303, 1295, 1350};
    private RelativeLayout rootLayout;
    private RelativeLayout webContainer;
    private WebView webView;
    private RelativeLayout errorLayout;
    private TextView titleView;
    private ProgressBar progressBar;
    private Context context;
    private CloseCallback closeCallback;
    /**
     * Name-to-object bridges taken from the params and registered on the WebView in
     * addJsInterfaces; it may be null or empty.
     */
    private Map<String, Object> jsInterfaces;
    /**
     * Set by onReceivedError and cleared by onPageStarted, so it describes only the current load;
     * onPageFinished reads it to decide whether to reveal the page.
     */
    private boolean loadFailed = false;
    /**
     * When false, the title bar is built but hidden, so the user cannot close the page by tapping
     * the title.
     */
    private boolean visible = true;
    /**
     * Updated only by loadUrl, not by in-page navigation, so retry reloads the last URL given to
     * loadUrl.
     */
    private String currentUrl;

    // Decodes an XOR-masked slice of ENCODED into a string.
    private static String decode(int start, int end, int key) {
        // The result has end minus start chars; for example decode(15, 17, k) yields a two-char
        // string. XOR with the int key is cut to its low 16 bits by the char cast, and an end past
        // the array length throws.
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (ENCODED[start + index] ^ key);
        }
        return new String(chars);
    }

    public WebPageView(Context context, WebPageParams params, boolean visible) {
        this.errorLayout = null;
        this.titleView = null;
        this.progressBar = null;
        this.context = context;
        // The map is stored by reference, so later changes to params.jsInterfaces before
        // addJsInterfaces runs would be seen.
        this.jsInterfaces = params.jsInterfaces;
        this.closeCallback = params.closeCallback;
        this.visible = visible;
        // initViews must run before bindEvents because bindEvents uses titleView and webView,
        // which exist only after the views are built.
        this.initViews();
        this.bindEvents();
    }

    /**
     * Blocks the pending SSL load until the user chooses. Proceed continues the load, while the
     * other button cancels it and asks the owner to close the page. A null handler is ignored.
     */
    private void showSslErrorDialog(final SslErrorHandler handler) {
        if (handler != null) {
            try {
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setMessage(decode(0, 15, 6639));
                builder.setPositiveButton(decode(15, 17, 7771), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });
                builder.setNegativeButton(decode(17, 19, 6935), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        WebPageView.this.notifyClose();
                    }
                });
                AlertDialog sslErrorDialog = builder.create();
                // Both flags are off so that back or an outside tap cannot dismiss the dialog
                // without calling proceed or cancel on the handler.
                sslErrorDialog.setCancelable(false);
                sslErrorDialog.setCanceledOnTouchOutside(false);
                sslErrorDialog.show();
            } catch (Exception e) {
                Logger.warn(decode(19, 32, 6976), "", e);
            }

        }
    }

    private void initViews() {
        // Children are added in order: title bar, web container, error panel, progress strip.
        // Later children draw on top, so the strip overlays the top edge of the content.
        this.rootLayout = new RelativeLayout(this.context);
        // -1 is MATCH_PARENT for both width and height.
        LayoutParams rootLp = new LayoutParams(-1, -1);
        this.rootLayout.setLayoutParams(rootLp);
        // Lets the root pad itself for the status and navigation bars instead of drawing under
        // them.
        this.rootLayout.setFitsSystemWindows(true);
        View titleBar = this.createTitleBar();
        this.rootLayout.addView(titleBar);
        if (!this.visible) {
            // 8 is View.GONE, so the bar takes no space.
            titleBar.setVisibility(8);
        }

        this.createWebContainer();
        this.createErrorView();
        this.createProgressBar();
    }

    private View createTitleBar() {
        LinearLayout titleBar = new LinearLayout(this.context);
        // Id 1 is the anchor for the rules that place the web container, the error panel and the
        // progress strip below the bar.
        titleBar.setId(1);
        // Width matches the parent; the height of 43.33dp is converted to pixels for this display.
        LinearLayout.LayoutParams titleBarLp = new LinearLayout.LayoutParams(-1, DisplayUtils.dpToPx(this.context, 43.33F));
        titleBar.setLayoutParams(titleBarLp);
        ViewStyler.apply(titleBar, ResourceUtils.getDrawable(this.context, decode(32, 63, 3579)));
        this.titleView = new TextView(this.context);
        Drawable drawable = ResourceUtils.getDrawable(this.context, decode(63, 88, 9087));
        // setCompoundDrawables draws nothing without bounds, so the icon gets a fixed size of 26
        // by 24 dp first.
        drawable.setBounds(0, 0, DisplayUtils.dpToPx(this.context, 26.0F), DisplayUtils.dpToPx(this.context, 24.0F));
        this.titleView.setCompoundDrawables(drawable, null, null, null);
        // 17 is Gravity.CENTER; the 2 passed to setTextSize below selects sp units, so the text
        // follows the user's font scale.
        this.titleView.setGravity(17);
        this.titleView.setTextSize(2, 15.0F);
        this.titleView.setTextColor(Color.parseColor(decode(88, 95, 5999)));
        this.titleView.setCompoundDrawablePadding(DisplayUtils.dpToPx(this.context, 2.0F));
        this.titleView.setText(decode(95, 97, 4732));
        // -2 is WRAP_CONTENT, so the tappable title area is only as wide as its icon and text.
        LinearLayout.LayoutParams textViewLp = new LinearLayout.LayoutParams(-2, DisplayUtils.dpToPx(this.context, 43.33F));
        titleBar.addView(this.titleView, textViewLp);
        return titleBar;
    }

    /**
     * The WebView is wrapped in its own container so that showWebPage and showErrorPage can toggle
     * the container, and so release can detach the WebView from it.
     */
    private void createWebContainer() {
        this.webContainer = new RelativeLayout(this.context);
        this.webView = new WebView(this.context);
        LayoutParams webLp = new LayoutParams(-1, -1);
        this.webContainer.addView(this.webView, webLp);
        LayoutParams contentLp = new LayoutParams(-1, -1);
        // Rule 3 is RelativeLayout.BELOW, and 1 is the title bar's id.
        contentLp.addRule(3, 1);
        this.rootLayout.addView(this.webContainer, contentLp);
    }

    /**
     * Builds a vertical chain of centered views: the image (id 2), the text (id 3) below it, and
     * the retry button below that. The panel starts hidden and is shown by showErrorPage.
     */
    private void createErrorView() {
        this.errorLayout = new RelativeLayout(this.context);
        this.errorLayout.setVisibility(8);
        this.errorLayout.setGravity(17);
        ImageView errorIV = new ImageView(this.context);
        errorIV.setId(2);
        errorIV.setImageDrawable(ResourceUtils.getDrawable(this.context, decode(97, 125, 2603)));
        LayoutParams errorIVLp = new LayoutParams(DisplayUtils.dpToPx(this.context, 39.33F), DisplayUtils.dpToPx(this.context, 40.0F));
        // Verb 14 is CENTER_HORIZONTAL, and -1 is RelativeLayout.TRUE.
        errorIVLp.addRule(14, -1);
        this.errorLayout.addView(errorIV, errorIVLp);
        TextView errorTV = new TextView(this.context);
        errorTV.setId(3);
        errorTV.setText(decode(125, 133, 6064));
        errorTV.setTextSize(2, 14.0F);
        errorTV.setTextColor(Color.parseColor(decode(133, 140, 3732)));
        LayoutParams errorTVLp = new LayoutParams(-2, -2);
        errorTVLp.addRule(14, -1);
        errorTVLp.addRule(3, 2);
        errorTVLp.topMargin = DisplayUtils.dpToPx(this.context, 15.0F);
        this.errorLayout.addView(errorTV, errorTVLp);
        // RetryTextView receives two decoded strings; what it does with them is defined in that
        // class.
        RetryTextView retryView = new RetryTextView(this.context, decode(140, 179, 6476), decode(179, 217, 8169));
        retryView.setGravity(17);
        retryView.setText(decode(217, 219, 4104));
        retryView.setTextSize(2, 12.0F);
        retryView.setTextColor(Color.parseColor(decode(219, 226, 848)));
        LayoutParams retryLp = new LayoutParams(DisplayUtils.dpToPx(this.context, 52.67F), DisplayUtils.dpToPx(this.context, 23.33F));
        retryLp.addRule(14, -1);
        retryLp.addRule(3, 3);
        retryLp.topMargin = DisplayUtils.dpToPx(this.context, 37.67F);
        retryView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Reuses loadUrl, so a retry with no earlier loadUrl call has no URL to reload. A
                // successful reload goes back through onPageStarted, which clears loadFailed.
                WebPageView.this.loadUrl(WebPageView.this.currentUrl);
            }
        });
        this.errorLayout.addView(retryView, retryLp);
        LayoutParams contentLp = new LayoutParams(-1, -1);
        contentLp.addRule(3, 1);
        this.rootLayout.addView(this.errorLayout, contentLp);
    }

    /**
     * Builds a determinate progress strip 1.33dp tall under the title bar. Its fill is a solid
     * color clipped horizontally, so its drawn width follows the progress.
     */
    private void createProgressBar() {
        this.progressBar = new ProgressBar(this.context);
        ViewStyler.apply(this.progressBar, decode(226, 244, 3819), Boolean.valueOf(false));
        this.progressBar.setIndeterminate(false);
        ColorDrawable progressDrawable = new ColorDrawable(Color.parseColor(decode(244, 251, 354)));
        // Gravity 3 is LEFT and orientation 1 is HORIZONTAL, so the fill grows from the left edge.
        // ProgressBar sets the clip level from progress out of the default max of 100; at 40, for
        // example, 40% of the width is drawn.
        ClipDrawable progressClip = new ClipDrawable(progressDrawable, 3, 1);
        this.progressBar.setProgressDrawable(progressClip);
        this.progressBar.setBackgroundColor(Color.parseColor(decode(251, 258, 9406)));
        LayoutParams progressBarLp = new LayoutParams(-1, DisplayUtils.dpToPx(this.context, 1.33F));
        progressBarLp.addRule(3, 1);
        this.rootLayout.addView(this.progressBar, progressBarLp);
    }

    private void bindEvents() {
        // A tap on the title only reports the request through notifyClose; closing the page is up
        // to the owner's callback.
        this.titleView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                WebPageView.this.notifyClose();
            }
        });
        this.configureSettings();
        this.setChromeClient();
        this.setWebViewClient();
        this.addJsInterfaces();
        // Gives the WebView focus so page inputs can take keys and touches right away.
        this.webView.requestFocusFromTouch();
        this.webView.requestFocus();
    }

    /**
     * Registers each bridge whose name is non-empty and whose object is non-null. Entries that
     * fail this check are skipped quietly. The try wraps the whole loop, so one exception stops
     * the entries after it.
     */
    private void addJsInterfaces() {
        String tag = decode(258, 271, 7546);
        if (this.jsInterfaces != null && this.jsInterfaces.size() > 0) {
            try {
                for (Map.Entry<String, Object> entry : this.jsInterfaces.entrySet()) {
                    String jsName = entry.getKey();
                    Object jsObj = entry.getValue();
                    if (!StringUtils.isEmpty(jsName) && jsObj != null) {
                        Logger.debug(tag, decode(271, 301, 9872) + jsName + decode(301, 309, 8162) + jsObj);
                        // Bridges are registered before any loadUrl call on this view, since
                        // bindEvents runs in the constructor.
                        this.webView.addJavascriptInterface(jsObj, jsName);
                    }
                }
            } catch (Exception e) {
                Logger.warn(tag, "", e);
            }

        }
    }

    /**
     * JavaScript, DOM storage, the web database and the app cache are enabled, with their files
     * placed in app-private directories under the application context. Cache mode -1 is
     * LOAD_DEFAULT, and the app cache is capped at 8388608 bytes, which is 8 MiB.
     */
    private void configureSettings() {
        WebSettings settings = this.webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
        settings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        // getDir with mode 0 (MODE_PRIVATE) creates the directory if it is missing and returns it.
        String databasePath = this.context.getApplicationContext().getDir(decode(309, 317, 3322), 0).getPath();
        settings.setDatabasePath(databasePath);
        String appCachePath = this.context.getApplicationContext().getDir(decode(317, 322, 5189), 0).getPath();
        settings.setAppCacheEnabled(true);
        settings.setAppCachePath(appCachePath);
        settings.setCacheMode(-1);
        settings.setAppCacheMaxSize(8388608L);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        settings.setUseWideViewPort(true);
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        // The file-URL access switches exist only from API level 16, so older devices rely on
        // setAllowFileAccess alone.
        if (Build.VERSION.SDK_INT >= 16) {
            settings.setAllowFileAccessFromFileURLs(false);
            settings.setAllowUniversalAccessFromFileURLs(false);
        }

        // From API level 21, third-party cookies need explicit per-WebView consent, and mixed
        // content rules can be set.
        if (Build.VERSION.SDK_INT >= 21) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(this.webView, true);
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

    }

    private void setChromeClient() {
        this.webView.setWebChromeClient(new WebChromeClient() {
            // Masked data for the decode of this anonymous client; it is separate from the outer
            // array, and its offsets are valid only here.
            private short[] ENCODED = {-6755, -6767, -6768, -6771, -6767, -6766, -6757, -6733, -6757, -6771, -6771,
                    -6753, -6759, -6757, -6716, -6766, -6761, -6768, -6757, -6717, -3775, -3747, -3769, -3776, -3775,
                    -3753, -3717, -3754, -3825, -7717, -7725, -7739, -7739, -7721, -7727, -7725, -7797, -6740, -6754,
                    -6759, -6740, -6766, -6753, -6756, -6754, -6769, -6734, -6762, -6773, -6761, 31943, 31942, 31981,
                    31952, 31947, 31949, 31949, 31948, 31949, 31948, 31980, 31945, 31964, 31945, 31946, 31945, 31963,
                    31949, 31993, 31965, 31943, 31964, 31945, 31893, 31965, 31962, 31940, 31890, 31589, 31575, 31568,
                    31589, 31579, 31574, 31573, 31575, 31558, 31611, 31583, 31554, 31582, 12031, 12030, 11968, 12002,
                    12031, 12023, 12002, 12021, 12003, 12003, 11987, 12024, 12017, 12030, 12023, 12021, 12020, 11946,
                    12030, 12021, 12007, 11968, 12002, 12031, 12023, 12002, 12021, 12003, 12003, 11949, 11556, 11542,
                    11537, 11556, 11546, 11543, 11540, 11542, 11527, 11578, 11550, 11523, 11551, 13377, 13427, 13428,
                    13377, 13439, 13426, 13425, 13427, 13410, 13407, 13435, 13414, 13434, 12713, 12712, 12692, 12707,
                    12711, 12709, 12718, 12707, 12706, 12683, 12711, 12734, 12679, 12726, 12726, 12677, 12711, 12709,
                    12718, 12707, 12693, 12719, 12732, 12707, 14311, 14310, 14298, 14317, 14315, 14317, 14305, 14334,
                    14317, 14316, 14300, 14305, 14332, 14308, 14317, 14261, 14332, 14305, 14332, 14308, 14317, 14258,
                    15412, 15366, 15361, 15412, 15370, 15367, 15364, 15366, 15383, 15402, 15374, 15379, 15375};

            // Decodes an XOR-masked slice of ENCODED into a string.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                // Joins the line number, source id and message into one debug line; returning the
                // default result keeps the platform's own console handling.
                String consoleMessageInfo = decode(0, 20, -6658) + consoleMessage.lineNumber() + decode(20, 29, -3790) + consoleMessage.sourceId() + decode(29, 37, -7754) + consoleMessage.message();
                Logger.debug(decode(37, 50, -6661), consoleMessageInfo);
                return super.onConsoleMessage(consoleMessage);
            }

            public void onExceededDatabaseQuota(String url, String databaseIdentifier, long quota, long estimatedDatabaseSize, long totalQuota, WebStorage.QuotaUpdater quotaUpdater) {
                String exceedDatabaseQuotaInfo = decode(50, 78, 31912) + url;
                Logger.debug(decode(78, 91, 31538), exceedDatabaseQuotaInfo);
                // Grants twice the estimated size; for example, an estimate of 3,000,000 bytes
                // yields a quota of 6,000,000.
                quotaUpdater.updateQuota(estimatedDatabaseSize * 2L);
            }

            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                String progressChangeInfo = decode(91, 121, 11920) + newProgress;
                Logger.debug(decode(121, 134, 11635), progressChangeInfo);
                // The strip can be null only if this callback ran before createProgressBar, which
                // the constructor order rules out.
                if (WebPageView.this.progressBar != null) {
                    WebPageView.this.progressBar.setProgress(newProgress);
                    // The strip shows while loading and hides (8, GONE) once progress reaches 100;
                    // at 45 it stays visible (0) with 45% filled.
                    WebPageView.this.progressBar.setVisibility(newProgress >= 100 ? 8 : 0);
                }

            }

            public void onReachedMaxAppCacheSize(long requiredStorage, long quota, WebStorage.QuotaUpdater quotaUpdater) {
                Logger.debug(decode(134, 147, 13334), decode(147, 171, 12742));
                // Doubles the storage the page asked for; a request of 1,048,576 bytes gets a
                // quota of 2,097,152.
                quotaUpdater.updateQuota(requiredStorage * 2L);
            }

            public void onReceivedTitle(WebView view, String title) {
                // The received title is only logged; the title bar text stays as set in
                // createTitleBar.
                String receivedTitleInfo = decode(171, 193, 14216) + title;
                Logger.debug(decode(193, 206, 15459), receivedTitleInfo);
                super.onReceivedTitle(view, title);
            }
        });
    }

    private void setWebViewClient() {
        this.webView.setWebViewClient(new WebViewClient() {
            // Masked data for this client's decode; its slices and keys belong only to this
            // anonymous class.
            private short[] ENCODED = {7235, 7234, 7292, 7245, 7243, 7241, 7274, 7237, 7234, 7237, 7263, 7236, 7241,
                    7240, 7190, 7257, 7262, 7232, 7185, 1803, 1808, 1801, 1801, 14178, 14160, 14167, 14178, 14172,
                    14161, 14162, 14160, 14145, 14204, 14168, 14149, 14169, -14217, -14218, -14264, -14215, -14209,
                    -14211, -14261, -14228, -14215, -14230, -14228, -14211, -14212, -14302, -14227, -14230, -14220,
                    -14299, -15902, -15879, -15904, -15904, -16321, -16371, -16374, -16321, -16383, -16372, -16369,
                    -16371, -16356, -16351, -16379, -16360, -16380, -6474, -6473, -6517, -6468, -6470, -6468, -6480,
                    -6481, -6468, -6467, -6500, -6485, -6485, -6474, -6485, -6429, -6468, -6485, -6485, -6474, -6485,
                    -6502, -6474, -6467, -6468, -6428, -15312, -15240, -15239, -15249, -15233, -15250, -15243, -15252,
                    -15256, -15243, -15245, -15246, -15327, -5143, -5134, -5141, -5141, -16078, -16008, -16001, -16009,
                    -16014, -16009, -16016, -16007, -16053, -16020, -16014, -16093, -6876, -6890, -6895, -6876, -6886,
                    -6889, -6892, -6890, -6905, -6854, -6882, -6909, -6881, -32490, -32489, -32469, -32484, -32486,
                    -32484, -32496, -32497, -32484, -32483, -32470, -32502, -32491, -32452, -32501, -32501, -32490,
                    -32501, -32445, -32484, -32501, -32501, -32490, -32501, -32444, -17781, -17776, -17783, -17783,
                    -27327, -27277, -27276, -27327, -27265, -27278, -27279, -27277, -27294, -27297, -27269, -27290,
                    -27270, 31709, 31708, 31719, 31708, 31706, 31699, 31708, 31702, 31710, 31703, 31702, 31737, 31703,
                    31691, 31735, 31684, 31703, 31708, 31686, 31624, 31703, 31684, 31703, 31708, 31686, 31631, 22875,
                    22848, 22873, 22873, 21873, 21827, 21828, 21873, 21839, 21826, 21825, 21827, 21842, 21871, 21835,
                    21846, 21834, 15456, 15483, 15484, 15462, 15487, 15479, 15452, 15461, 15478, 15457, 15457, 15482,
                    15479, 15478, 15430, 15457, 15487, 15455, 15484, 15474, 15479, 15482, 15485, 15476, 15401, 15462,
                    15457, 15487, 15406, 6513, 6506, 6515, 6515, 16258, 16304, 16311, 16258, 16316, 16305, 16306, 16304,
                    16289, 16284, 16312, 16293, 16313, 7111, 7131, 7131, 7135};

            // Decodes an XOR-masked slice of ENCODED into a string.
            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (ENCODED[start + index] ^ key);
                }
                return new String(chars);
            }

            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                String pageFinishedInfo = decode(0, 19, 7212) + (url != null ? url : decode(19, 23, 1893));
                Logger.debug(decode(23, 36, 14133), pageFinishedInfo);
                // A load that reported an error stays on the error panel even though the finish
                // callback still arrives.
                if (!WebPageView.this.loadFailed) {
                    WebPageView.this.showWebPage();
                }

            }

            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                String pageStartedInfo = decode(36, 54, -14312) + (url != null ? url : decode(54, 58, -15988));
                Logger.debug(decode(58, 71, -16280), pageStartedInfo);
                // Clearing the flag at each start lets a retry or a new load reveal the page
                // again.
                WebPageView.this.loadFailed = false;
            }

            // This callback variant gets an integer code and description; it marks the load failed
            // and swaps in the error panel at once.
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                String empty = decode(110, 114, -5241);
                String errorInfo = decode(71, 97, -6439) + errorCode + decode(97, 110, -15332) + (description != null ? description : empty) + decode(114, 126, -16098) + (failingUrl != null ? failingUrl : empty);
                Logger.warn(decode(126, 139, -6797), errorInfo);
                WebPageView.this.loadFailed = true;
                WebPageView.this.showErrorPage();
            }

            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                String errorInfo = decode(139, 164, -32391) + (error != null ? error.toString() : decode(164, 168, -17691));
                Logger.warn(decode(168, 181, -27370), errorInfo);
                // All SSL errors go to the user's choice in the dialog; the handler must get
                // proceed or cancel there.
                WebPageView.this.showSslErrorDialog(handler);
            }

            public void onUnhandledKeyEvent(WebView view, KeyEvent event) {
                String eventInfo = decode(181, 207, 31666) + (event != null ? event.toString() : decode(207, 211, 22837));
                Logger.warn(decode(211, 224, 21798), eventInfo);
                super.onUnhandledKeyEvent(view, event);
            }

            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                String urlLoadingInfo = decode(224, 253, 15379) + (url != null ? url : decode(253, 257, 6431));
                Logger.debug(decode(257, 270, 16341), urlLoadingInfo);
                // A non-empty URL that lacks the decoded four-char prefix is given to
                // openExternalUrl, and returning true stops the WebView from loading it. A URL
                // with the prefix, or an empty one, follows the default behaviour.
                if (!StringUtils.isEmpty(url) && !url.startsWith(decode(270, 274, 7087))) {
                    WebPageView.this.openExternalUrl(url);
                    return true;
                } else {
                    return super.shouldOverrideUrlLoading(view, url);
                }
            }
        });
    }

    /**
     * The two methods are exact opposites; 0 is VISIBLE and 8 is GONE, so only one of the page and
     * the error panel takes space at a time.
     */
    private void showWebPage() {
        this.webContainer.setVisibility(0);
        this.errorLayout.setVisibility(8);
    }

    private void showErrorPage() {
        this.webContainer.setVisibility(8);
        this.errorLayout.setVisibility(0);
    }

    /**
     * The caller must add this root to its own hierarchy; the class never attaches it.
     */
    public View getView() {
        return this.rootLayout;
    }

    public void loadUrl(String url) {
        // After release the WebView is null, so this becomes a no-op. currentUrl is stored only
        // when a load is actually issued.
        if (this.webView != null && !StringUtils.isEmpty(url)) {
            this.webView.loadUrl(url);
            this.currentUrl = url;
        }
    }

    /**
     * Called from a title tap and from the SSL dialog's cancel button; with no callback set,
     * nothing happens.
     */
    public void notifyClose() {
        if (this.closeCallback != null) {
            this.closeCallback.onClose();
        }

    }

    /**
     * Returns true only when an activity was found and started. Empty input, no match and any
     * exception all leave it false, and the outcome is logged in every case.
     */
    public boolean openExternalUrl(String url) {
        boolean ret = false;
        String tag = decode(322, 335, 227);
        if (!StringUtils.isEmpty(url)) {
            try {
                Intent i = new Intent(decode(335, 361, 2349), Uri.parse(url));
                i.addCategory(decode(361, 394, 4212));
                // Clearing the component and, from API level 15, the selector makes the system
                // resolve the intent by its action, category and data alone.
                i.setComponent(null);
                if (Build.VERSION.SDK_INT >= 15) {
                    i.setSelector(null);
                }

                // 268435456 is FLAG_ACTIVITY_NEW_TASK, which startActivity requires when the
                // context is not an Activity.
                i.addFlags(268435456);
                // Checking resolution first avoids the ActivityNotFoundException that
                // startActivity throws when no app matches.
                if (PackageUtils.canResolveIntent(this.context, i)) {
                    this.context.startActivity(i);
                    ret = true;
                }
            } catch (Exception e) {
                Logger.warn(tag, "", e);
            }
        }

        Logger.debug(tag, decode(394, 413, 1872) + (url != null ? url : decode(413, 417, 2791)) + decode(417, 424, 1403) + ret);
        return ret;
    }

    /**
     * Safe to call more than once, since the null check turns later calls into no-ops. The
     * container and the error panel stay in the tree.
     */
    public void release() {
        if (this.webView != null) {
            this.webView.removeAllViews();
            // The WebView is detached from its parent before it is stopped and destroyed, because
            // a WebView still attached to a window should not be destroyed.
            this.webContainer.removeView(this.webView);
            this.webView.stopLoading();
            this.webView.getSettings().setJavaScriptEnabled(false);
            this.webView.clearHistory();
            this.webView.clearCache(true);
            this.webView.destroyDrawingCache();
            this.webView.destroy();
            // Nulling the field is what makes loadUrl and any later release skip the destroyed
            // instance.
            this.webView = null;
        }

    }
}
