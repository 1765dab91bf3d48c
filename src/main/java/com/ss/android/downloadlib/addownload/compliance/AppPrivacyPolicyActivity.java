/*
 * Shows the privacy policy of one download record inside a WebView. launch() puts the download id
 * into the intent. onCreate inflates the layout; if loadDownloadInfo() finds the record,
 * initViews() configures the WebView and loads the page, and otherwise the activity is finished.
 * The URL comes from the record's description field; when that is empty it falls back to an
 * AdConfig2 settings value with a built-in default. Links whose scheme is neither of two accepted
 * values are reported as overridden, so the WebView does not load them itself.
 */
package com.ss.android.downloadlib.addownload.compliance;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.bykv.vk.openvk.R;
import com.ss.android.downloadlib.addownload.AdConfig2;
import com.ss.android.downloadlib.addownload.model.DownloadInfo2;
import com.ss.android.socialbase.appdownloader.ActivityFinisher;

public class AppPrivacyPolicyActivity extends Activity {
    // Strings are stored XOR-masked; decode() restores one slice of this table.
    private static short[] encoded = {8753, 8736, 8736, 8719, 8761, 8766, 8758, 8767, 8719, 8761, 8756, 8221, 8203, 8207,
            8220, 8205, 8198, 8236, 8193, 8214, 8228, 8207, 8216, 8207, 8236, 8220, 8199, 8202, 8201, 8203, 8241, 6509,
            6511, 6511, 6505, 6527, 6527, 6501, 6510, 6501, 6496, 6501, 6520, 6517, 6044, 6046, 6046, 6040, 6030, 6030,
            6036, 6047, 6036, 6033, 6036, 6025, 6020, 6057, 6031, 6044, 6027, 6040, 6031, 6030, 6044, 6033, 5331, 5314,
            5314, 5357, 5339, 5340, 5332, 5341, 5357, 5339, 5334, 1138, 1143, 1100, 1123, 1121, 1146, 1125, 1138, 1136,
            1130, 1100, 1137, 1138, 1136, 1144, 1126, 1123, 1100, 1126, 1121, 1151, 4736, 4764, 4764, 4760, 4763, 4818,
            4807, 4807, 4763, 4750, 4830, 4805, 4764, 4764, 4747, 4748, 4742, 4805, 4764, 4743, 4763, 4806, 4760, 4763,
            4764, 4745, 4764, 4760, 4806, 4747, 4743, 4741, 4807, 4743, 4746, 4738, 4807, 4745, 4748, 4805, 4764, 4749,
            4764, 4762, 4737, 4763, 4805, 4763, 4737, 4764, 4749, 4807, 4760, 4749, 4762, 4763, 4743, 4742, 4745, 4740,
            4805, 4760, 4762, 4737, 4766, 4745, 4747, 4753, 4805, 4760, 4745, 4751, 4749, 4806, 4736, 4764, 4741, 4740,
            -6305, -6333, -6292, -6318, -6333, -6333, -6292, -6333, -6335, -6310, -6331, -6318, -6320, -6326, -6292,
            -6320, -6305, -6310, -6320, -6312, -6292, -6320, -6305, -6308, -6336, -6314};

    private long downloadId;
    private long appId;
    /**
     * Page to load; when the record gives an empty value it is filled from settings.
     */
    private String privacyUrl;
    private ImageView backButton;
    private WebView webView;

    /**
     * Same slice-and-XOR routine as the other pages. This table holds many slices back to back, so
     * each start/end pair must match its slice exactly.
     */
    private static String decode(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encoded[start + index] ^ key);
        }
        return new String(chars);
    }

    public static void launch(Activity activity, long downloadId) {
        Intent intent = new Intent(activity, AppPrivacyPolicyActivity.class);
        intent.putExtra(decode(0, 11, 8784), downloadId);
        activity.startActivity(intent);
    }

    /**
     * Removes three named JavaScript interfaces from the WebView. Any Throwable from these calls
     * is swallowed, so page setup continues.
     */
    private void removeJavascriptInterfaces(WebView webView) {
        try {
            webView.removeJavascriptInterface(decode(11, 31, 8302));
            webView.removeJavascriptInterface(decode(31, 44, 6412));
            webView.removeJavascriptInterface(decode(44, 66, 6141));
        } catch (Throwable tr) {
            // ignore
        }
    }

    private boolean loadDownloadInfo() {
        // A missing extra gives 0, which is looked up like any other id.
        downloadId = getIntent().getLongExtra(decode(66, 77, 5298), 0);
        DownloadInfo2 info = DownloadInfoManager.getInstance().getInfo(downloadId);
        if (info == null) {
            return false;
        }
        appId = info.creator;
        privacyUrl = info.description;
        // TextUtils.isEmpty treats null and "" alike, so both fall back to settings. optString
        // returns its second argument only when the key has no value.
        if (TextUtils.isEmpty(privacyUrl)) {
            privacyUrl = AdConfig2.getSettings().optString(decode(77, 98, 1043), decode(98, 176, 4840));
        }
        return true;
    }

    private void initViews() {
        backButton = findViewById(R.id.iv_privacy_back);
        webView = findViewById(R.id.privacy_webview);

        backButton.setOnClickListener(new View.OnClickListener() {
            private short[] encoded = {-26774, -26762, -26791, -26777, -26762, -26762, -26791, -26762, -26764, -26769,
                    -26768, -26777, -26779, -26753, -26791, -26779, -26774, -26769, -26779, -26771, -26791, -26779,
                    -26774, -26775, -26763, -26781};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            @Override
            public void onClick(View v) {
                // Logs the back-button action with appId, then closes only this page.
                ComplianceEvents.logActionById(decode(0, 26, -26874), appId);
                finish();
            }
        });

        WebSettings settings = webView.getSettings();
        settings.setDefaultFontSize(16);
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        // JavaScript and DOM storage are enabled for this page; the named interfaces are removed
        // further down, before loading.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // MIXED_CONTENT_NEVER_ALLOW exists only from API 21, so older versions skip this call.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        // Overview mode plus a wide viewport fit wide pages to the screen width; zoom works by
        // gesture, with the on-screen buttons hidden.
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // Turns off saved passwords and file access for this WebView.
        settings.setSavePassword(false);
        settings.setAllowFileAccess(false);
        webView.setWebViewClient(new WebViewClient(){
            private short[] encoded = {5449, 5461, 5461, 5457, 9658, 9638, 9638, 9634, 9633};

            private String decode(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                    chars[index] = (char) (encoded[start + index] ^ key);
                }
                return new String(chars);
            }

            // Returns true for any scheme other than the two accepted ones, including a null
            // scheme, since equals(null) is false. Returning true from shouldOverrideUrlLoading
            // stops the WebView from loading the URL, and nothing here opens it elsewhere.
            private boolean shouldOpenExternally(Uri uri) {
                String scheme = uri.getScheme();
                return !decode(0, 4, 5409).equals(scheme) && !decode(4, 9, 9682).equals(scheme);
            }

            // Both overloads route through shouldOpenExternally, so the request-based and
            // string-based callbacks apply the same rule.
            @TargetApi(Build.VERSION_CODES.LOLLIPOP)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Uri uri = request.getUrl();
                return shouldOpenExternally(uri);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                Uri uri = Uri.parse(url);
                return shouldOpenExternally(uri);
            }
        });
        // Interfaces are removed after the client is set and before loadUrl, so the first page
        // load never sees them.
        removeJavascriptInterfaces(webView);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        // Loads the URL chosen in loadDownloadInfo.
        webView.loadUrl(privacyUrl);
    }

    @Override
    public void onBackPressed() {
        // Logs the hardware back action with appId before the default handling finishes the page.
        ComplianceEvents.logActionById(decode(176, 202, -6349), appId);
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ttdownloader_activity_app_privacy_policy);
        // Views and the WebView load run only when the record exists; otherwise the activity
        // closes right away.
        if (loadDownloadInfo()) {
            initViews();
        } else {
            ActivityFinisher.finish(this);
        }
    }
}
