/*
 * Loads a splash ad through a TTVfNative loader and turns the SDK's callbacks into the presenter's
 * notify calls, reporting each event and its timing to StatisticReporter. requestAd loads at once
 * when the SDK is initialised, or else waits on a background executor for up to 600 ms first.
 * loadSplash runs the request on the executor with the request's timeout. A loaded splash view
 * goes into the RelativeLayout returned by getView, with a small label added in its top-left
 * corner. Once getState() returns 5, the pending steps stop, and release empties the container and
 * drops both the container and the listener.
 */
package com.ixtavio.mobad.tt;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bykv.vk.openvk.TTSphObject;
import com.bykv.vk.openvk.TTVfNative;
import com.bykv.vk.openvk.TTVfSdk;
import com.bykv.vk.openvk.VfSlot;
import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.cmn.pool.ExecutorHolder;
import com.ixtavio.cmn.an.res.image.DrawableUtils;
import com.ixtavio.cmn.an.h.display.DisplayUtils;
import com.ixtavio.cmn.device.ViewHelper;
import com.ixtavio.mobad.api.splash.ActivitySplashAd;
import com.ixtavio.mobad.api.splash.AdCallback;
import com.ixtavio.mobad.api.splash.AdRequest;
import com.ixtavio.mobad.api.splash.FullScreenAd;
import com.ixtavio.mobad.banner.AdPresenter;
import com.ixtavio.mobad.service.report.StatisticReporter;

public class TTSplashAdapter extends AdPresenter implements FullScreenAd, ActivitySplashAd {
  private static short[] $ = {};
  private static final String logTag = TTSplashAdapter.class.getSimpleName();
  private Context appContext;
  private String adId;
  /**
   * Volatile, so a null written by release is seen by threads that later reach addSplashView.
   */
  private volatile RelativeLayout container;
  private Handler mainHandler;
  private AdCallback adListener;
  private TTVfNative vfNative;
  private VfSlot vfSlot;
  private AdRequest requestParams;

  /**
   * On each load, the first show and the first click are passed to the reporter as true, and later
   * ones as false; both flags are reset when a new ad loads.
   */
  private boolean showReported = false;
  private boolean clickReported = false;

  private static String $(int start, int end, int key) {
    char[] chars = new char[end - start];
    for (int index = 0; index < end - start; index++) {
      chars[index] = (char) ($[start + index] ^ key);
    }
    return new String(chars);
  }

  public TTSplashAdapter(Context context, String id, String AdCodeId, boolean isPortrait, AdRequest requestParam, TTVfNative ttAdNative, AdCallback adListener) {
    super(adListener);
    // Keeps the application context, so the views and the handler do not hold on to the context
    // that was passed in.
    appContext = context.getApplicationContext();
    adId = id;
    container = new RelativeLayout(appContext);
    vfNative = ttAdNative;
    this.adListener = adListener;
    // This handler posts click handling onto the main thread.
    this.mainHandler = new Handler(appContext.getMainLooper());
    // The slot asks for deep-link support, download type 1, 1080x1920 images, and orientation 1
    // when portrait or 2 otherwise.
    vfSlot = new VfSlot.Builder().setSupportDeepLink(true)
        .setDownloadType(1)
        .setImageAcceptedSize(1080, 1920)
        .setCodeId(AdCodeId)
        .setOrientation(isPortrait ? 1 : 2).build();
    requestParams = requestParam;

  }

  @Override
  public void setActivity(Activity activity) {
  }

  @Override
  public void release() {
    // Removes the views before the field is set to null; after that getView returns null and
    // addSplashView does nothing, and a null listener makes pending click posts skip their work.
    super.release();
    clearContainer();
    container = null;
    adListener = null;
  }

  private void clearContainer() {
    if (container != null)
      container.removeAllViews();
  }

  private View createLabelView() {
    Context context = appContext;
    TextView cornerIcon = new TextView(context);
    int hPadding = DisplayUtils.dpToPx(context, 2.0F);
    // 2 dp of padding on every side, with a background drawable looked up by name.
    cornerIcon.setPadding(hPadding, DisplayUtils.dpToPx(context, 2.0F), hPadding,
        DisplayUtils.dpToPx(context, 2.0F));
    ViewHelper.setBackground(cornerIcon, DrawableUtils.getDrawable(context, $(69, 92, 3723)));
    return cornerIcon;
  }

  private void addSplashView(View splashView) {
    if (container == null) {
      return;
    }
    // Copies the field into a local after the null check, so the lines below still work if release
    // sets the field to null meanwhile.
    RelativeLayout container = this.container;
    clearContainer();
    // The color int 0xffffff has zero alpha, so the background is transparent.
    container.setBackgroundColor(0xffffff);
    // -1 is MATCH_PARENT, so the splash fills the container in both directions.
    container.addView(splashView, new ViewGroup.LayoutParams(-1, -1));
    View corner = createLabelView();
    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
        DisplayUtils.dpToPx(appContext, 26.0F),
        DisplayUtils.dpToPx(appContext, 12.0F));
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
    layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
    // The label is 26x12 dp, and its margins are 40 raw pixels, not dp.
    layoutParams.topMargin = 40;
    layoutParams.leftMargin = 40;
    container.addView(corner, layoutParams);
  }

  @Override
  protected boolean requestAd(final String token) {
    // The caller always gets true; when the SDK is not ready, the wait runs on the executor
    // instead of the caller's thread.
    if (!TTVfSdk.isInitSuccess()) {
      Logger.debug(logTag, $(92, 128, 5222));
      ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
        @Override
        public void run() {
          // 6 * 100 gives a 600 ms budget for the wait.
          waitForSdkInit(6 * 100, token);
        }
      });
    } else {
      loadSplash(token);
    }

    return true;
  }

  // Polls the SDK init state in up to 10 slices of the remaining time, then loads anyway.
  private void waitForSdkInit(long totalTimeMills, String token) {
    long begin = SystemClock.elapsedRealtime();
    long now;
    if (totalTimeMills > 0) {
      for (int i = 0; i < 10; i++) {
        if (TTVfSdk.isInitSuccess()) {
          Logger.debug(logTag, $(0, 32, 7544) + i);
          break;
        }

        // Stops without loading once the state reaches 5.
        if (getState() == 5) {
          Logger.debug(logTag, $(32, 56, 9185));
          return;
        }
        now = SystemClock.elapsedRealtime();
        long sleepTime = totalTimeMills - (now - begin);
        // Shares the time left over the slices that remain; with 600 ms at i=0 and nothing used,
        // it sleeps 600/10 = 60 ms, and at i=5 with 320 ms used, (600-320)/5 = 56 ms.
        int oneTime = (int) sleepTime / (10 - i);
        // When the budget is used up, polling ends, but the load still goes ahead below.
        if (oneTime <= 0) {
          break;
        }
        try {
          Thread.sleep(oneTime);
        } catch (Exception e) {
          Logger.debug(logTag, $(56, 69, 2551), e);
        }
      }
      // Runs even if init never succeeded; loadSplash then reports that failure.
      loadSplash(token);
    }
  }

  private void loadSplash(final String token) {
    ExecutorHolder.executeOnPrimaryLogged(new Runnable() {
      private static short[] $ = {};

      // Each nested class has its own table and helper, so the indexes here refer to this class's
      // table.
      private static String $(int start, int end, int key) {
        char[] chars = new char[end - start];
        for (int index = 0; index < end - start; index++) {
          chars[index] = (char) ($[start + index] ^ key);
        }
        return new String(chars);
      }

      @Override
      public void run() {
        Logger.debug(logTag, $(0, 18, -20893));
        if (!TTVfSdk.isInitSuccess()) {
          // The SDK is still not initialised: reports code -20001 with zero cost and fails the
          // request with -1.
          StatisticReporter.getInstance().reportWithCount(adId, $(18, 26, -20002), token, -20001, 0L);
          notifyError(-1, $(26, 43, -16971));
          return;
        }

        if (getState() == 5) {
          Logger.debug(logTag, $(43, 67, -17477));
          return;
        }

        Logger.debug(logTag, $(67, 81, -17595));
        // Every callback below measures its reported cost from this start time.
        final long begin = SystemClock.elapsedRealtime();
        vfNative.loadSphVs(vfSlot, new TTVfNative.SphVfListener() {
          private static short[] $ = {};

          private static String $(int start, int end, int key) {
            char[] chars = new char[end - start];
            for (int index = 0; index < end - start; index++) {
              chars[index] = (char) ($[start + index] ^ key);
            }
            return new String(chars);
          }

          @Override
          public void onError(int code, String message) {
            Logger.debug(logTag, $(0, 23, -17902) + message);
            long cost = SystemClock.elapsedRealtime() - begin;
            StatisticReporter.getInstance().reportWithCount(adId, $(23, 31, -21106), token, code, cost);
            notifyError(ErrorCodeMapper.map(code), $(31, 41, -32206) + code + $(41, 46, -31855) + message);
          }

          @Override
          public void onSphVsLoad(final TTSphObject ttSphObject) {
            Logger.debug(logTag, $(46, 71, 21524));
            // Success is announced before the state check, so the presenter learns of the load
            // even when the ad is then dropped.
            notifySuccess();

            if (getState() == 5) {
              return;
            }

            clickReported = false;
            showReported = false;

            StatisticReporter.getInstance().reportTimedEvent(adId, $(71, 79, 19394), token, SystemClock.elapsedRealtime() - begin);

            // The view is taken before the listener is set, but it is added to the container only
            // at the end of this method.
            final View spView = ttSphObject.getSplashView();
            ttSphObject.setSplashInteractionListener(new TTSphObject.VfInteractionListener() {
              private static short[] $ = {};

              private static String $(int start, int end, int key) {
                char[] chars = new char[end - start];
                for (int index = 0; index < end - start; index++) {
                  chars[index] = (char) ($[start + index] ^ key);
                }
                return new String(chars);
              }

              @Override
              public void onClicked(View view, int type) {
                Logger.debug(logTag, $(0, 22, -26506));
                // `!clickReported` is true only for the first click on this ad.
                StatisticReporter.getInstance().reportDeviceEvent(adId, $(22, 30, -25572), token, InteractionHelper.getInteractionType(type), InteractionHelper.getInteractionDesc(type), !clickReported);
                clickReported = true;
                if (adListener != null) {
                  mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                      // Checks adListener again on the main thread, since release may have cleared
                      // it after the post was queued.
                      if (adListener != null) {
                        notifyClick();
                        Handler handler = new Handler(Looper.getMainLooper());
                        // 500 ms after a click it reports the close event and dismisses the ad.
                        handler.postDelayed(new Runnable() {
                          private static short[] $ = {};

                          private static String $(int start, int end, int key) {
                            char[] chars = new char[end - start];
                            for (int index = 0; index < end - start; index++) {
                              chars[index] = (char) ($[start + index] ^ key);
                            }
                            return new String(chars);
                          }

                          @Override
                          public void run() {
                            StatisticReporter.getInstance().reportWithTexts(adId, $(0, 8, -22063), token);
                            notifyDismiss();
                          }
                        }, 500);
                      }
                    }
                  });
                }
              }

              @Override
              public void onShow(View view, int type) {
                Logger.debug(logTag, $(30, 49, 20040));
                StatisticReporter.getInstance().reportSimpleEvent(adId, $(49, 57, 19926), token, !showReported);
                showReported = true;
                notifyShow("");
              }

              @Override
              public void onSkip() {
                Logger.debug(logTag, $(57, 76, 21802));
                StatisticReporter.getInstance().reportWithTexts(adId, $(76, 84, 31216), token);
                notifyDismiss();
              }

              @Override
              public void onTimeOver() {
                Logger.debug(logTag, $(84, 108, -6356) + String.valueOf(adListener));
                notifyDismiss();
              }
            });

            addSplashView(spView);
          }

          @Override
          public void onTimeout() {
            Logger.debug(logTag, $(79, 99, 17538));
            long cost = SystemClock.elapsedRealtime() - begin;
            StatisticReporter.getInstance().reportWithCount(adId, $(99, 107, 19974), token, -20000, cost);
            notifyError(-1, $(107, 131, 17686));
          }
        }, requestParams.timeout);

      }
    });
  }

  @Override
  public View getView() {
    // Null after release.
    return container;
  }

  @Override
  public int getAdType() {
    return 0;
  }
}
