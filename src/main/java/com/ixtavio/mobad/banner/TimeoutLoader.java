/*
 * Base for single ads that have a load timeout and a validity period. loadUrlWithTimeout passes
 * doLoadWithTimeout through handleResult with target state 1, and the subclass later reports
 * through notifySuccess, notifySuccessWithCallable, notifyError or notifyFailureOnMain. The
 * constructor calls initController before it creates the main-thread Handler and the TimeoutTimer,
 * so subclasses can install another state machine. Success records loadTime, which isReady
 * compares with timeoutMs to expire the ad. The timer's expiry, release() and every notifier work
 * on the same controller state, and all outcomes go to one AdEvents listener, which may be null.
 */
package com.ixtavio.mobad.banner;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;

import java.util.concurrent.Callable;

public abstract class TimeoutLoader implements AdEntity2 {
  private static short[] encodedChars = {3476, 3479, 3481, 3484, 3513, 3484, 3522, 8898, 8897, 8911, 8906, 8943, 8906, 8846, 8852, 7397, 7401, 2349, 2348, 2326, 2347, 2351, 2343, 2349, 2359, 2358, 2402, 2353, 2358, 2339, 2358, 2343, 2431, 6733, 6688, 6661, 6721, 6748, 6721, 9658, 9616, 9607, 9610, 9658, 9629, 9608, 9629, 9612, 9642, 9606, 9607, 9629, 9627, 9606, 9605, 9605, 9612, 9627, 7241, 7242, 7236, 7233, 7173, 7236, 7233, 7173, 7249, 7244, 7240, 7232, 7242, 7248, 7249, 3221, 3222, 3224, 3229, 3256, 3229, 3289, 3210, 3213, 3224, 3213, 3228, 3268, 3389, 3408, 3445, 3377, 3372, 9594, 9552, 9543, 9546, 9594, 9565, 9544, 9565, 9548, 9578, 9542, 9543, 9565, 9563, 9542, 9541, 9541, 9548, 9563, 2234, 2239, 2299, 2227, 2234, 2216, 2299, 2239, 2238, 2216, 2223, 2217, 2228, 2210, 2238, 2239, 2293, 5470, 5469, 5459, 5462, 5394, 5445, 5467, 5446, 5466, 5394, 5467, 5470, 5470, 5463, 5461, 5459, 5470, 5394, 5441, 5446, 5459, 5446, 5463, 5384, 9388, 9389, 9367, 9386, 9390, 9382, 9388, 9398, 9399, 9443, 9392, 9399, 9378, 9399, 9382, 9470, 9938, 9919, 9882, 9950, 9923, 9950, 8636, 8598, 8577, 8588, 8636, 8603, 8590, 8603, 8586, 8620, 8576, 8577, 8603, 8605, 8576, 8579, 8579, 8586, 8605, 5010, 5009, 5023, 5018, 5086, 5023, 5018, 5086, 5002, 5015, 5011, 5019, 5009, 5003, 5002};
    protected Handler handler;
    /**
     * Package-private so that subclasses in this package, such as ActivityLoader, can assign it in
     * initController and drive it directly.
     */
    StateMachine controller;
    private AdEntity2.AdEvents listener;
    /**
     * elapsedRealtime of the last accepted success; it stays 0 until a success is accepted.
     */
    private long loadTime;
    private TimeoutTimer timeout;
    /**
     * The validity period used only by isReady, not the load timeout. The one-argument constructor
     * passes -1, which means the ad never expires.
     */
    private int timeoutMs;
    
    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public TimeoutLoader(int timeoutMs, AdEntity2.AdEvents adEvents) {
        // Runs before any field of this class is assigned, so an override must not use handler,
        // timeout or listener; the fields of the subclass are also still unset.
        initController();
        this.handler = new Handler(Looper.getMainLooper());
        this.timeout = new TimeoutTimer(this.handler, new Runnable() {
          @Override
          public void run() {
              TimeoutLoader.this.onTimeout();
          }
    });
        this.listener = adEvents;
        this.timeoutMs = timeoutMs;
    }
    
    public TimeoutLoader(AdEntity2.AdEvents adEvents) {
        this(-1, adEvents);
    }
    
    @Override
    public void load() {
        loadUrl(IdProvider.nextId());
    }
    
    @Override
    public void load(int timeoutMs) {
        loadUrlWithTimeout(IdProvider.nextId(), timeoutMs);
    }
    
    protected final void runOnMainThread(Runnable runnable) {
        // Runs inline when already on the main looper and posts otherwise, so callbacks always
        // arrive on the main thread. When run inline, the listener may be called before the
        // notifier returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            this.handler.post(runnable);
        }
    }
    
    protected void dispatchResult(Callable<Boolean> callable) {
        // Cancels the load timer and uses target state 6; only a returned 6 is reported, as a -1
        // failure.
        this.timeout.cancel();
        int state = this.controller.setStateWhen(6, callable);

        String text = decode(17, 33, 2370);
        String text2 = decode(33, 39, 6753);
        String textToDecode = text + state + text2 + this;
        String text3 = decode(39, 58, 9705);
        Logger.debug(text3, textToDecode);

        if (6 == state && this.listener != null) {
            String errorMsg = decode(58, 73, 7205);
            this.listener.onFailed(-1, errorMsg);
        }

    }
    
    @Override
    public void loadUrl(String url) {
        String prefix = decode(0, 7, 3576);
        Logger.debug("", prefix + url);
        // Applies the 30000 ms default load timeout.
        loadUrlWithTimeout(url, 30000);
    }
  
    @Override
    public void loadUrlWithTimeout(final String url, final int timeout) {
      Logger.debug("",
              decode(7, 15, 8878) + url + decode(15, 17, 7369) + timeout);
      // Passes through handleResult, which uses target state 1, not through dispatchResult.
      handleResult(new Callable<Boolean>() {
          public Boolean execute() throws Exception {
             return Boolean.valueOf(TimeoutLoader.this.doLoadWithTimeout(url, timeout));
         }

          @Override
          public Boolean call() throws Exception {
             return execute();
         }
  });
    }

    @Override
    public void release() {
        this.timeout.release();
        this.controller.setState(5);
    }
    
    protected final void notifyError(final int code, final String message) {
        // The error is posted, so it arrives after the caller returns. If the state is 6 at that
        // point, only a debug line is written and the error is dropped.
        this.timeout.cancel();
        this.handler.post(new Runnable() {
          private static short[] encodedChars2 = {-21491, -21465, -21456, -21443, -21491, -21462, -21441, -21462, -21445, -21475, -21455, -21456, -21462, -21460, -21455, -21454, -21454, -21445, -21460, -25042, -25041, -25088, -25051, -25081, -25056, -25048, -25043, -25052, -25051, -24991, -25053, -25036, -25035, -24991, -25035, -25048, -25044, -25052, -25042, -25036, -25035, -20453, -20454, -20424, -20453, -20459, -20464, -20430, -20459, -20451, -20456, -20463, -20464, -20396, -20473, -20480, -20459, -20480, -20463, -20407, -23216, -23235, -23272, -23204, -23231, -23204};

          private static String decode(int start, int end, int key) {
              char[] chars = new char[(end - start)];
              for (int index = 0; index < end - start; index++) {
                  chars[index] = (char) (encodedChars2[start + index] ^ key);
              }
              return new String(chars);
          }
          
          @Override
          public void run() {
              int state = TimeoutLoader.this.controller.getState();

              String text = decode(0, 19, -21410);
              if (6 == state) {
                  Logger.debug(text, decode(19, 41, -25023));
                  return;
              }

              // Only a return of 5 suppresses the callback here; unlike BaseLoader.notifyError, a
              // return of 2 still reports the error.
              int potentialError = TimeoutLoader.this.controller.compareAndSetState(1, 0);

              String text1 = decode(41, 60, -20364);
              String text2 = decode(60, 66, -23172);
              String data = text1 + potentialError + text2 + this;
              Logger.debug(text, data);

              if (5 == potentialError) {
                  return;
              }

              if (TimeoutLoader.this.listener != null) {
                  TimeoutLoader.this.listener.onFailed(code, message);
              }

          }
    });
    
    }
    
    protected boolean doLoadWithTimeout(String url, int timeoutMs) {
        // A positive timeout starts the timer before doLoad runs; zero or less cancels it, leaving
        // no load timeout.
        if (timeoutMs > 0) {
            this.timeout.start(timeoutMs);
        } else {
            this.timeout.cancel();
        }
        return doLoad(url);
    }
    
    protected abstract boolean doLoad(String url);
    
    final void handleResult(Callable<Boolean> callable) {
        // Same mapping as BaseLoader.dispatchResult: 1 is silent, 5 gives 11001, and any other
        // value gives -1 with the state appended. For example, a returned 2 yields -1 and the
        // message followed by 2.
        int state = this.controller.setStateWhen(1, callable);

        String prefix = decode(73, 86, 3321);
        String suffix = decode(86, 91, 3345);
        String result = prefix + state + suffix + this;
        String resultText = decode(91, 110, 9513);
        Logger.debug(resultText, result);

        if (1 == state) {
            return;
        }
        if (5 == state) {
            AdEntity2.AdEvents adEvents = this.listener;
            if (adEvents != null) {
                adEvents.onFailed(11001, decode(110, 127, 2267));
                return;
            }
            return;
        }
        AdEntity2.AdEvents adEvents2 = this.listener;
        if (adEvents2 != null) {
            adEvents2.onFailed(-1, decode(127, 151, 5426) + state);
        }
    }

    /**
     * Unlike notifyError, the posted task sets state 0 whatever the current state and does not
     * check for 6, so a failure that follows a timeout is still reported; only a returned 5
     * suppresses it.
     */
    protected final void notifyFailureOnMain(final int code, final String errorMessage) {
    
      timeout.cancel();
      handler.post(new Runnable() {
          private static short[] encodedChars3 = {-19444, -19443, -19422, -19449, -19419, -19454, -19446, -19441, -19450, -19449, -19389, -19440, -19433, -19454, -19433, -19450, -19362, -19638, -19673, -19710, -19642, -19621, -19642, -24268, -24290, -24311, -24316, -24268, -24301, -24314, -24301, -24318, -24284, -24312, -24311, -24301, -24299, -24312, -24309, -24309, -24318, -24299};

          private static String decode(int start, int end, int key) {
              char[] chars = new char[(end - start)];
              for (int index = 0; index < end - start; index++) {
                  chars[index] = (char) (encodedChars3[start + index] ^ key);
              }
              return new String(chars);
          }
          
          @Override
          public void run() {
              int state = controller.setState(0);

              String text = decode(0, 17, -19357);
              String suffix = decode(17, 23, -19610);
              String result = text + state + suffix + this;
              String resultText = decode(23, 42, -24217);
              Logger.debug(resultText, result);

              if (5 == state) {
                  return;
              }

              AdEntity2.AdEvents adEvents = TimeoutLoader.this.listener;
              if (adEvents != null) {
                  adEvents.onFailed(code, errorMessage);
              }

          }
    });
    
    }
    
    protected final void notifySuccess() {
        // loadTime is stamped only when the move to state 2 is accepted, and before the callback,
        // so isReady measures validity from that moment.
        this.timeout.cancel();
        if (2 == this.controller.setState(2)) {
            this.loadTime = SystemClock.elapsedRealtime();
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                  if (TimeoutLoader.this.listener != null) {
                      TimeoutLoader.this.listener.onSuccess();
                  }

        }
    });
    
        }
    
    }
    
    protected final void notifySuccessWithCallable(final Callable<Boolean> callable) {
        // Same as notifySuccess, except that the Callable gates the move to state 2.
        this.timeout.cancel();
        if (2 == this.controller.setStateWhen(2, callable)) {
            this.loadTime = SystemClock.elapsedRealtime();
            runOnMainThread(new Runnable() {
              @Override
              public void run() {
                  if (TimeoutLoader.this.listener != null) {
                      TimeoutLoader.this.listener.onSuccess();
                  }

        }
    });
    
        }
    
    }
    
    /**
     * Subclasses may override this. The default forwards to onDismiss without changing state.
     */
    protected void onCompleted() {
        AdEntity2.AdEvents adEvents = this.listener;
        if (adEvents != null) {
            adEvents.onDismiss();
        }
    
    }
    
    @Override
    public int getState() {
        return this.controller.getState();
    }
    
    @Override
    public boolean isReady() {
        // Only state 2 can be ready. Example: with timeoutMs 60000 and loadTime 1000, isReady
        // holds up to and including elapsedRealtime 61000.
        if (2 != getState()) {
            return false;
        }
        // A non-positive validity period means the loaded ad never expires
        if (this.timeoutMs <= 0 || this.loadTime + ((long) this.timeoutMs) >= SystemClock.elapsedRealtime()) {
            return true;
        }
        return false;
    }
    
    void initController() {
        // Default factory; ActivityLoader overrides this with its activity state machine.
        this.controller = AdCache.createStateMachine();
    }
    
    protected void onTimeout() {
        this.timeout.cancel();
        // The -1 failure goes out only when setState returns 6 and a listener exists; the timer
        // was cancelled first.
        int state = this.controller.setState(6);


        String text = decode(151, 167, 9411);
        String text2 = decode(167, 173, 9982);
        String textToDecode = text + state + text2 + this;
        String text3 = decode(173, 192, 8687);
        Logger.debug(text3, textToDecode);

        if (6 == state && this.listener != null) {
            this.listener.onFailed(-1, decode(192, 207, 5118));
        }

    }
}
