/*
 * Handles an ad WebView's page events and navigation. It forwards page start, finish, request and
 * error events to an optional PlayTracker, injects a script after each page finishes, and
 * reapplies WebView settings on each page start. Navigation goes through a chain in
 * shouldOverrideUrlLoading: a blocked bridge consumes the URL, one scheme is dispatched to
 * WebViewHelper, the ad bridge from GlobalConfig's AdInvoker may take it over, and otherwise, for
 * pages with ad info, an external view intent is launched and logged. The context, AdWebBridge and
 * tag given to the constructor are shared by all callbacks.
 */
package com.bykv.vk.openvk.core.widget.webclient;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.RenderProcessGoneDetail;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bykv.vk.cache.utils.IntentLauncher;
import com.bykv.vk.cache.utils.LogUtils;
import com.bykv.vk.cache.utils.NetworkUtils;
import com.bykv.vk.cache.utils.WebViewUtils;
import com.bykv.vk.openvk.TTAdBridge;
import com.bykv.vk.openvk.api.AdInvoker;
import com.bykv.vk.openvk.core.AdWebBridge;
import com.bykv.vk.openvk.core.AppContextHolder;
import com.bykv.vk.openvk.core.GlobalConfig;
import com.bykv.vk.openvk.core.adapter.model.factory.AdModelFactory;
import com.bykv.vk.openvk.core.device.AdUtils;
import com.bykv.vk.openvk.core.device.ParamsBuilder;
import com.bykv.vk.openvk.core.device.SharedPrefs;
import com.bykv.vk.openvk.core.device.WebViewHelper;
import com.bykv.vk.openvk.core.event.AdEventLogger;
import com.bykv.vk.openvk.core.event.AdEventManager;
import com.bykv.vk.openvk.core.event.PlayTracker;
import com.bykv.vk.openvk.core.model.AdInfo;
import com.bykv.vk.openvk.widget.SSWebView;
import com.ss.android.downloadad.api.download.AdDownloadEventConfig;
import com.ss.android.downloadad.api.download.AdDownloadModel;
import com.ss.android.downloadad.api.download.AdDownloadOptions;

import java.util.HashSet;
import java.util.Locale;
import java.util.Map;

/**
 * Also acts as an SSWebView.VisibilityListener, so changes in page visibility reach the
 * AdWebBridge.
 */
public class RewardWebViewClient extends WebViewClient implements SSWebView.VisibilityListener {
   /**
    * Character table for decode: each string this class uses is a slice [start, end) of these
    * values, each XORed with a per-call key. Changing an entry or its position changes every
    * string whose slice covers it.
    */
   private static short[] ENCODED = {3537, 3535, 3526, 1276, 1270, 1274, 1220, 1246, 1225, 4281, 4279, 4280, 2174, 2171,
           2154, 6065, 6059, 6078, 6076, 2828, 2824, 2820, 2818, 2816, 2890, 7459, 7458, 7452, 7469, 7467, 7465, 7434,
           7461, 7458, 7461, 7487, 7460, 7465, 7464, 7532, 14302, 14316, 14315, 14282, 14305, 14331, 14310, 14308,
           14316, 14282, 14309, 14304, 14316, 14311, 14333, -16073, -16107, -16107, -16109, -16122, -16126, -6027,
           -6025, -6025, -6031, -6044, -6048, 25590, 25556, 25556, 25554, 25543, 25539, 22989, 22991, 22991, 22985,
           23004, 23000, -25710, -25678, -25683, -25724, -25677, -25677, -25682, -25677, -25605, -25631, -25676,
           -25681, -25686, -25681, -25682, -25674, -25681, -31190, -31222, -31211, -31172, -31221, -31221, -31210,
           -31221, -31165, -31143, 1574, 1569, 1594, 1702, 1702, 1701, 1687, 1680, 1700, 1691, 1687, 1669, 1713, 1694,
           1691, 1687, 1692, 1670, 758, 749, 746, 752, 745, 737, 714, 755, 736, 759, 759, 748, 737, 736, 720, 759, 745,
           713, 746, 740, 737, 748, 747, 738, 677, 4399, 4381, 4378, 4411, 4368, 4362, 4375, 4373, 4381, 4411, 4372,
           4369, 4381, 4374, 4364, 736, 750, 749, 737, 745, 674, 759, 752, 750, 674, 750, 749, 739, 742, 747, 748, 741,
           696, 5859, 5880, 5877, 5860, 5861, 5856, 5871, 5858, 5860, 2477, 2470, 2494, 2471, 2469, 2470, 2472, 2477,
           2436, 2470, 2477, 2476, 2469, 149, 158, 134, 159, 157, 158, 144, 149, 180, 135, 148, 159, 133, 178, 158,
           159, 151, 152, 150, 5581, 5574, 5598, 5575, 5573, 5574, 5576, 5581, 5610, 5574, 5575, 5597, 5595, 5574,
           5573, 5573, 5580, 5595, 4547, 4547, 4544, 4594, 4597, 4545, 4606, 4594, 4576, 4535, 4580, 4607, 4600, 4578,
           4603, 4595, 4568, 4577, 4594, 4581, 4581, 4606, 4595, 4594, 4546, 4581, 4603, 4571, 4600, 4598, 4595, 4606,
           4601, 4592, 4535, 4579, 4598, 4592, 4535, 3618, 3629, 3623, 3633, 3628, 3626, 3623, 3693, 3626, 3629, 3639,
           3622, 3629, 3639, 3693, 3618, 3616, 3639, 3626, 3628, 3629, 3693, 3605, 3594, 3590, 3604, 14718, 14690,
           14669, 14717, 14690, 14711, 14716, 14669, 14710, 14690, 14718, 14753, 14781, 14738, 14761, 14760, 14760,
           14781, 14753, 14756, 14755, 14758, 14738, 14763, 14764, 14756, 14753, 14738, 14783, 14760, 14764, 14753,
           14777, 14756, 14752, 14760, 1310, 1282, 1325, 1309, 1282, 1303, 1308, 1287, 1280, 1310, 1325, 1300, 1299,
           1307, 1310, 1303, 1302, 14378, 14378, 14377, 14363, 14364, 14376, 14359, 14363, 14345, 14430, 14349, 14358,
           14353, 14347, 14354, 14362, 14385, 14344, 14363, 14348, 14348, 14359, 14362, 14363, 14379, 14348, 14354,
           14386, 14353, 14367, 14362, 14359, 14352, 14361, 14430, -19557, 14367, 14350, 14350, 25996, 18097, 25591,
           -20293, 14430, 14346, 14367, 14361, 14430, 5540, 5585, 5590, 5576, 5540, 5003, 5003, 5000, 5050, 5053, 5001,
           5046, 5050, 5032, 5119, 5036, 5047, 5040, 5034, 5043, 5051, 5008, 5033, 5050, 5037, 5037, 5046, 5051, 5050,
           5002, 5037, 5043, 5011, 5040, 5054, 5051, 5046, 5041, 5048, 5119, 5008, 5039, 5050, 5041, 5022, 5039, 5039,
           5004, 5034, 5052, 5052, 5018, 5033, 5050, 5041, 5035, 5105, 5040, 5053, 5035, 5054, 5046, 5041, 5111, 5110,
           5105, 5036, 5050, 5041, 5051, 5119, 5035, 5037, 5034, 5050, 5119, 3445, 3445, 3446, 3396, 3395, 3447, 3400,
           3396, 3414, 3329, 3410, 3401, 3406, 3412, 3405, 3397, 3438, 3415, 3396, 3411, 3411, 3400, 3397, 3396, 3444,
           3411, 3405, 3437, 3406, 3392, 3397, 3400, 3407, 3398, 3329, -31036, 3392, 3409, 3409, 24960, 27176, 22184,
           -31260, 3329, 3413, 3392, 3398, 3329, 5048, 5101, 5098, 5108, 5048, 2305, 2305, 2306, 2352, 2359, 2307,
           2364, 2352, 2338, 2421, 2342, 2365, 2362, 2336, 2361, 2353, 2330, 2339, 2352, 2343, 2343, 2364, 2353, 2352,
           2304, 2343, 2361, 2329, 2362, 2356, 2353, 2364, 2363, 2354, 2421, 2342, 2337, 2356, 2343, 2337, 2324, 2358,
           2337, 2364, 2339, 2364, 2337, 2348, 2310, 2336, 2358, 2358, 2352, 2342, 2342, 2421, 5070, 5074, 5117, 5069,
           5074, 5063, 5068, 5079, 5072, 5070, 14907, 14880, 14887, 14909, 14884, 14892, 14855, 14910, 14893, 14906,
           14906, 14881, 14892, 14893, 14877, 14906, 14884, 14852, 14887, 14889, 14892, 14881, 14886, 14895};
   /**
    * Filled once in the static block and only read afterwards. extensionType looks up the URL
    * suffix from the last dot onward, lower-cased with the default locale.
    */
   private static final HashSet<String> EXTENSIONS = new HashSet<>();
   /**
    * When false, onPageFinished skips script injection. It is protected and non-final, so
    * subclasses can change it.
    */
   protected boolean injectEnabled = true;
   /**
    * When false, onPageStarted leaves the WebView settings untouched.
    */
   protected boolean applySettingsEnabled = true;
   protected final Context context;
   protected final AdWebBridge bridge;
   protected final String tag;
   /**
    * Set only when GlobalConfig has an AdInvoker and null otherwise. Each use in
    * shouldOverrideUrlLoading checks for null first.
    */
   private TTAdBridge adBridge;
   /**
    * Null when the three-argument constructor is used. Every callback that reports to it checks
    * for null first, so tracking is simply skipped.
    */
   protected PlayTracker playTracker;

   static {
      // Uses six consecutive slices of the table: 0-3, 3-6, 6-9, 9-12, 12-15 and 15-19. The set
      // holds at most six entries, and fewer if two slices decode to the same text.
      EXTENSIONS.add(decode(0, 3, 3489));
      EXTENSIONS.add(decode(3, 6, 1173));
      EXTENSIONS.add(decode(6, 9, 1198));
      EXTENSIONS.add(decode(9, 12, 4318));
      EXTENSIONS.add(decode(12, 15, 2061));
      EXTENSIONS.add(decode(15, 19, 6107));
   }

   /**
    * Builds a string of end minus start characters, each a table entry XORed with key and narrowed
    * to char. If end is below start, array creation throws. If end passes the table length,
    * indexing throws.
    */
   private static String decode(int start, int end, int key) {
      char[] chars = new char[end - start];
      for (int index = 0; index < end - start; index++) {
         chars[index] = (char) (ENCODED[start + index] ^ key);
      }
      return new String(chars);
   }

   /**
    * The ad bridge is created with the application context from AppContextHolder, not the context
    * passed here. No tracker is set.
    */
   public RewardWebViewClient(Context context, AdWebBridge bridge, String tag) {
      this.context = context;
      this.bridge = bridge;
      this.tag = tag;
      AdInvoker invoker = GlobalConfig.getInstance().getAdInvoker();
      if (invoker != null) {
         this.adBridge = invoker.createBridge(3, AppContextHolder.getContext(), null);
      }
   }

   /**
    * Same as the other constructor, but also stores the tracker that receives page and error
    * events.
    */
   public RewardWebViewClient(Context context, AdWebBridge bridge, String tag, PlayTracker playTracker) {
      this.context = context;
      this.bridge = bridge;
      this.tag = tag;
      this.playTracker = playTracker;
      AdInvoker invoker = GlobalConfig.getInstance().getAdInvoker();
      if (invoker != null) {
         this.adBridge = invoker.createBridge(3, AppContextHolder.getContext(), null);
      }
   }

   private static String extensionType(String url) {
      if (url == null) {
         return null;
      }
      int lastDot = url.lastIndexOf('.');
      if (lastDot >= 0 && lastDot != url.length() - 1) {
         String extension = url.substring(lastDot);
         if (extension == null) {
            return null;
         }
         if (EXTENSIONS.contains(extension.toLowerCase(Locale.getDefault()))) {
            return new StringBuilder(decode(19, 25, 2917)).append(extension).toString();
         }
      }
      return null;
   }

   /**
    * Launches the intent only when it resolves to an activity and passes the checks below. Any
    * exception from resolving or launching is swallowed, so callers cannot tell whether an
    * activity started.
    */
   private void startExternalActivity(Context context, Intent intent) {
      if (intent != null) {
         try {
            ComponentName component = intent.resolveActivity(context.getPackageManager());
            // only launch other apps, and never with URI permission grant flags
            if (component != null && !component.getPackageName().equals(context.getPackageName())
                    && (intent.getFlags() & 0xc3) == 0) {
               IntentLauncher.launch(context, intent, null);
            }
         } catch (Throwable ignored) {
         }
      }
   }

   @Override
   public void onVisibilityChanged(boolean visible) {
      AdWebBridge bridge = this.bridge;
      if (bridge != null) {
         bridge.setPageVisible(visible);
      }
   }

   @Override
   public void onLoadResource(WebView view, String url) {
      super.onLoadResource(view, url);
   }

   @Override
   public void onPageFinished(WebView view, String url) {
      if (LogUtils.isLoggable()) {
         String message = decode(25, 40, 7500) + url;
         LogUtils.logVerbose(decode(40, 55, 14217), message);
      }
      PlayTracker tracker = this.playTracker;
      if (tracker != null) {
         tracker.onPageFinished(view, url);
      }
      if (view != null && injectEnabled) {
         try {
            // The script depends on the SDK config and this client's tag. Any failure while
            // building or loading it is ignored, so page completion still reaches the superclass.
            String script = WebViewSettings.buildInjectScript(AppContextHolder.getInstance().getSdkConfig(), tag);
            // An empty or null script is not loaded at all.
            if (!TextUtils.isEmpty(script)) {
               WebViewUtils.loadUrl(view, script);
            }
         } catch (Throwable ignored) {
         }
      }
      super.onPageFinished(view, url);
   }

   @Override
   public void onPageStarted(WebView view, String url, Bitmap favicon) {
      // Settings are applied on every page start, after the superclass and the tracker have seen
      // the event.
      super.onPageStarted(view, url, favicon);
      PlayTracker tracker = this.playTracker;
      if (tracker != null) {
         tracker.onPageStarted(view, url, favicon);
      }
      if (applySettingsEnabled) {
         // Hardware acceleration is requested only on API 19 or higher; older devices get false.
         boolean hardwareAccelerated = Build.VERSION.SDK_INT >= 19;
         WebViewSettings.create(context).setHardwareAccelerated(hardwareAccelerated).apply(view);
      }
   }

   @Override
   public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
      super.onReceivedError(view, errorCode, description, failingUrl);
      PlayTracker tracker = this.playTracker;
      if (tracker != null) {
         tracker.onError(errorCode, description, failingUrl, extensionType(failingUrl));
      }
   }

   @Override
   @TargetApi(23)
   public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(view, request, error);
      if (playTracker != null && error != null) {
         Uri uri = request.getUrl();
         String headerValue = "";
         String requestUrl = uri != null ? uri.toString() : "";
         Map<String, String> requestHeaders = request.getRequestHeaders();
         // The second header name is tried only when the first is absent. A header that is present
         // but maps to null passes null to the tracker.
         String headerKey = decode(55, 61, -16010);
         if (!requestHeaders.containsKey(headerKey)) {
            headerKey = decode(61, 67, -6124);
            if (requestHeaders.containsKey(headerKey)) {
               headerValue = requestHeaders.get(headerKey);
            }
         } else {
            headerValue = requestHeaders.get(headerKey);
         }
         playTracker.onError(error.getErrorCode(), String.valueOf(error.getDescription()), requestUrl, headerValue);
      }
   }

   @Override
   @TargetApi(21)
   public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse response) {
      super.onReceivedHttpError(view, request, response);
      if (playTracker != null && response != null) {
         Uri uri = request.getUrl();
         String headerValue = "";
         String requestUrl = uri != null ? uri.toString() : "";
         Map<String, String> requestHeaders = request.getRequestHeaders();
         String headerKey = decode(67, 73, 25527);
         if (!requestHeaders.containsKey(headerKey)) {
            headerKey = decode(73, 79, 22956);
            if (requestHeaders.containsKey(headerKey)) {
               headerValue = requestHeaders.get(headerKey);
            }
         } else {
            headerValue = requestHeaders.get(headerKey);
         }
         playTracker.onError(response.getStatusCode(), String.valueOf(response.getReasonPhrase()), requestUrl, headerValue);
      }
   }

   @Override
   public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
      super.onReceivedSslError(view, handler, error);
      if (playTracker != null) {
         int primaryError = 0;
         String description = decode(79, 96, -25663);
         String errorUrl = null;
         if (error != null) {
            // The description is a decoded prefix plus the SslError's string form. If a getter
            // throws, values set before it are kept and the rest stay at their defaults.
            try {
               primaryError = error.getPrimaryError();
               description = decode(96, 106, -31111) + error;
               errorUrl = error.getUrl();
            } catch (Throwable ignored) {
            }
         }
         playTracker.onError(primaryError, description, errorUrl, extensionType(errorUrl));
      }
   }

   @Override
   public boolean onRenderProcessGone(WebView view, RenderProcessGoneDetail detail) {
      if (Build.VERSION.SDK_INT >= 26 && detail != null && detail.didCrash()) {
         return true;
      }
      return super.onRenderProcessGone(view, detail);
   }

   @Override
   public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
      PlayTracker tracker = this.playTracker;
      if (tracker != null) {
         tracker.onInterceptRequest(view, request);
      }
      return super.shouldInterceptRequest(view, request);
   }

   @Override
   public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
      return super.shouldInterceptRequest(view, url);
   }

   @Override
   public boolean shouldOverrideUrlLoading(WebView view, String url) {
      String uriKey = decode(106, 109, 1619);
      String eventTag = decode(109, 124, 1778);
      String message = decode(124, 149, 645) + url;
      String logTag = decode(149, 164, 4472);
      LogUtils.logDebug(logTag, message);
      try {
         if (this.bridge != null && this.bridge.isBlocked()) {
            LogUtils.logWarn(logTag, decode(164, 182, 642) + url);
            return true;
         }
         // Uri.parse does not validate. For a URL without a scheme, getScheme returns null and
         // toLowerCase throws, which is handled by the catch at the end.
         Uri uri = Uri.parse(url);
         String scheme = uri.getScheme().toLowerCase();
         // URLs with this scheme are consumed here and handed to WebViewHelper with the bridge;
         // they are never loaded in the page.
         if (decode(182, 191, 5761).equals(scheme)) {
            WebViewHelper.dispatchUri(uri, this.bridge);
            return true;
         }
         // The first ad-bridge call checks the URI. The download models are built and the second
         // call made only when it returns true and the bridge has ad info. A null Boolean would
         // throw on booleanValue and reach the catch.
         if (adBridge != null && adBridge.callMethod(Boolean.class, 15, new ParamsBuilder<>().put(uriKey, uri)).booleanValue()
                 && this.bridge != null && this.bridge.getAdInfo() != null) {
            String firstLogId = this.bridge.getLogId();
            AdInfo firstAdInfo = this.bridge.getAdInfo();
            AdDownloadEventConfig logIdModel = AdModelFactory.fromLogIdAndAd(firstLogId, firstAdInfo, null).build();
            AdDownloadModel adModel = AdModelFactory.fromAd(firstAdInfo).build();
            AdDownloadOptions adLogIdModel = AdModelFactory.fromAdAndLogId(firstAdInfo, this.bridge.getLogId()).build();
            boolean handled = false;
            if (adBridge != null) {
               // The URI and the three models built above are passed under decoded keys. Only a
               // true result consumes the URL; false falls through to the external-intent path.
               ParamsBuilder params = new ParamsBuilder<>().put(uriKey, uri).put(decode(191, 204, 2505), logIdModel)
                       .put(decode(204, 223, 241), adLogIdModel).put(decode(223, 241, 5545), adModel);
               handled = adBridge.callMethod(Boolean.class, 12, params).booleanValue();
            }
            // Written whenever this branch is entered, whether or not the second call handled the
            // URI.
            SharedPrefs.storeDefaultBoolean(true);
            if (handled) {
               return true;
            }
         }
         // For any URL that is not ignored, on a page with ad info, this block always returns
         // true, even when no activity is started.
         if (!NetworkUtils.isIgnoredUrl(url) && this.bridge != null && this.bridge.getAdInfo() != null) {
            final String logId = this.bridge.getLogId();
            LogUtils.logErrorWithTag(eventTag, decode(241, 280, 4503) + logId);
            final AdInfo adInfo = this.bridge.getAdInfo();
            Intent intent = new Intent(decode(280, 306, 3651));
            intent.setData(uri);
            intent.addFlags(268435456);
            AdEventLogger.logEvent(adInfo, logId, decode(306, 317, 14610), scheme);
            // With storage permission, the intent must resolve before it is launched through
            // IntentLauncher with a callback. Without it, startExternalActivity is used. That
            // method catches its own errors, so the events after it are logged whether or not an
            // activity started.
            boolean hasPermission = AdUtils.hasStoragePermission(context);
            String fallbackEvent = decode(317, 342, 14797);
            String failedEvent = decode(342, 359, 1394);
            if (hasPermission) {
               if (AdUtils.canResolveIntent(context, intent)) {
                  LogUtils.logErrorWithTag(eventTag, decode(359, 407, 14462) + logId + decode(407, 412, 5508) + url);
                  // The callback logs events with the ad info and log id captured as finals above.
                  // onSuccess and onFailure each log two events.
                  IntentLauncher.launch(context, intent, new IntentLauncher.LaunchCallback() {
                     // The callback's own table, read by its own decode with the same
                     // slice-and-XOR scheme and different offsets.
                     private short[] ENCODED = {3154, 3154, 3153, 3171, 3172, 3152, 3183, 3171, 3185, 3141,
                             3178, 3183, 3171, 3176, 3186, 9363, 9363, 9360, 9378, 9381, 9361, 9390, 9378,
                             9392, 9447, 9396, 9391, 9384, 9394, 9387, 9379, 9352, 9393, 9378, 9397, 9397,
                             9390, 9379, 9378, 9362, 9397, 9387, 9355, 9384, 9382, 9379, 9390, 9385, 9376,
                             9447, 9396, 9395, 9382, 9397, 9395, 9350, 9380, 9395, 9390, 9393, 9390, 9395,
                             9406, 9364, 9394, 9380, 9380, 9378, 9396, 9396, 9447, 6239, 6211, 6252, 6236,
                             6211, 6230, 6237, 6214, 6209, 6239, 3995, 3975, 4008, 3987, 3986, 3986, 3975,
                             3995, 3998, 3993, 3996, 4008, 3972, 3970, 3988, 3988, 3986, 3972, 3972, 4008,
                             3973, 3986, 3990, 3995, 3971, 3998, 3994, 3986, 9878, 9878, 9877, 9895, 9888,
                             9876, 9899, 9895, 9909, 9857, 9902, 9899, 9895, 9900, 9910, 649, 649, 650, 696,
                             703, 651, 692, 696, 682, 765, 686, 693, 690, 680, 689, 697, 658, 683, 696, 687,
                             687, 692, 697, 696, 648, 687, 689, 657, 690, 700, 697, 692, 691, 698, 765,
                             -28962, -28758, -30408, 700, 685, 685, 23532, -28680, 765, 5337, 5317, 5354,
                             5338, 5317, 5328, 5339, 5312, 5319, 5337, 5354, 5331, 5332, 5340, 5337, 5328,
                             5329, 8335, 8339, 8380, 8327, 8326, 8326, 8339, 8335, 8330, 8333, 8328, 8380,
                             8325, 8322, 8330, 8335, 8380, 8337, 8326, 8322, 8335, 8343, 8330, 8334, 8326};

                     // Same as the outer decode but reads the callback's table; the slice bounds
                     // must stay within that table.
                     private String decode(int start, int end, int key) {
                        char[] chars = new char[end - start];
                        for (int index = 0; index < end - start; index++) {
                           chars[index] = (char) (ENCODED[start + index] ^ key);
                        }
                        return new String(chars);
                     }

                     @Override
                     public void onSuccess() {
                        LogUtils.logErrorWithTag(decode(0, 15, 3078), decode(15, 71, 9415));
                        AdEventLogger.logEvent(adInfo, logId, decode(71, 81, 6195));
                        AdEventLogger.logEvent(adInfo, logId, decode(81, 109, 4087));
                     }

                     @Override
                     public void onFailure(Throwable error) {
                        LogUtils.logErrorWithTag(decode(109, 124, 9922), decode(124, 168, 733));
                        AdEventLogger.logEvent(adInfo, logId, decode(168, 185, 5301));
                        AdEventLogger.logEvent(adInfo, logId, decode(185, 210, 8419));
                     }
                  });
                  LogUtils.logErrorWithTag(eventTag, decode(412, 483, 5087));
                  // The attempt is recorded here, on the same path whichever callback method runs.
                  AdEventManager.getInstance().record(adInfo, logId, true);
                  return true;
               }
               // Reached when permission is present but no activity resolves. It logs the failed
               // event, then falls through to the fallback event below.
               LogUtils.logErrorWithTag(eventTag, decode(483, 531, 3361) + logId + decode(531, 536, 5016) + url);
               AdEventLogger.logEvent(adInfo, logId, failedEvent);
            } else {
               try {
                  startExternalActivity(context, intent);
                  LogUtils.logErrorWithTag(eventTag, decode(536, 592, 2389));
                  AdEventLogger.logEvent(adInfo, logId, decode(592, 602, 5026));
                  AdEventManager.getInstance().record(adInfo, logId, true);
                  return true;
               } catch (Throwable launchError) {
                  AdEventLogger.logEvent(adInfo, logId, failedEvent);
               }
            }
            // Both failure paths end here, so the fallback event is always logged after the failed
            // event.
            AdEventLogger.logEvent(adInfo, logId, fallbackEvent);
            return true;
         }
      } catch (Exception error) {
         // The exception is logged. The URL is consumed only if the bridge says to stop; otherwise
         // the superclass decides.
         LogUtils.logDebugWithThrowable(logTag, decode(602, 626, 14920), error);
         AdWebBridge bridge = this.bridge;
         if (bridge != null && bridge.shouldStop()) {
            return true;
         }
      }
      return super.shouldOverrideUrlLoading(view, url);
   }
}
