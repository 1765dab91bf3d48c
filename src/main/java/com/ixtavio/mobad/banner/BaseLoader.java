/*
 * Drives a list load for subclasses. load and loadUrl supply an id or URL and a 30000 ms default
 * timeout, and loadUrlWithTimeout wraps doLoadWithTimeout in a Callable that the controller
 * handles with target state 1. The subclass then reports through notifyList, notifyListIfReady or
 * notifyError. A main-thread Handler and a TimeoutTimer belong to the loader: the timer's expiry
 * calls onTimeout, which sets state 6, and every result path and onTimeout cancel the timer first.
 * release() stops the timer and sets state 5, which the posted error and list tasks check before
 * calling back to the listener.
 */
package com.ixtavio.mobad.banner;

import android.os.Handler;
import android.os.Looper;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.AdEntity2;
import com.ixtavio.mobad.ad.AdListLoader;

import java.util.List;
import java.util.concurrent.Callable;

public abstract class BaseLoader<T> implements AdEntity2 {
  private static short[] encodedChars = {1241, 1242, 1236, 1233, 1268, 1233, 1173, 1222, 1217, 1236, 1217, 1232, 1160, 9540, 9513, 9484, 9544, 9557, 5467, 5470, 5402, 5458, 5467, 5449, 5402, 5470, 5471, 5449, 5454, 5448, 5461, 5443, 5471, 5470, 5396, 3283, 3280, 3294, 3291, 3231, 3272, 3286, 3275, 3287, 3231, 3286, 3283, 3283, 3290, 3288, 3294, 3283, 3231, 3276, 3275, 3294, 3275, 3290, 3205, 8519, 8516, 8522, 8527, 8554, 8527, 8465, 8199, 8196, 8202, 8207, 8234, 8207, 8267, 8273, 2347, 2343, 775, 774, 828, 769, 773, 781, 775, 797, 796, 840, 795, 796, 777, 796, 781, 853, 4791, 4826, 4863, 4795, 4774, 4795, 6091, 6113, 6134, 6139, 6091, 6124, 6137, 6124, 6141, 6107, 6135, 6134, 6124, 6122, 6135, 6132, 6132, 6141, 6122, 4284, 4287, 4273, 4276, 4336, 4273, 4276, 4336, 4260, 4281, 4285, 4277, 4287, 4261, 4260};
    /**
     * Shared by the load, result, timeout and release paths; getState reads it directly.
     */
    private StateMachine controller = AdCache.createStateMachine();
    protected Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Built from the handler field above, which must therefore be declared and initialised first;
     * when the timer fires it calls onTimeout.
     */
    private TimeoutTimer timeout = new TimeoutTimer(this.handler, new Runnable() {
      @Override
      public void run() {
          BaseLoader.this.onTimeout();
      }
  });
    private AdListLoader.Listener<T> callback;
    
    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public BaseLoader(AdListLoader.Listener<T> callback) {
        this.callback = callback;
    }
    
    private final void dispatchResult(Callable<Boolean> callable) {
        // Target state 1 marks a started load; the returned value decides whether anything is
        // reported.
        int state = this.controller.setStateWhen(1, callable);

        String text = decode(0, 13, 1205);
        String text2 = decode(13, 18, 9576);
        String textToDecode = text + state + text2 + BaseLoader.this;
        Logger.debug("", textToDecode);
        // State 1 is silent, and 5 reports 11001 because release() ran first. Any other value
        // reports -1 with the state number appended to the message; for example, 6 gives the
        // message followed by 6.
        if (1 == state) {
            return;
        }
        if (5 == state) {
            if (this.callback != null) {
                AdListLoader.Listener<T> listener = this.callback;
                String textToDecode2 = decode(18, 35, 5434);
                listener.onLoadFailed(11001, textToDecode2);
                return;
            }
            return;
        }
        if (this.callback != null) {
            AdListLoader.Listener<T> listener2 = this.callback;
            String text3 = decode(35, 59, 3263);
            String data = text3 + state;
            listener2.onLoadFailed(-1, data);
        }
    
    }
    
    @Override
    public void load() {
        loadUrl(IdProvider.nextId());
    }
    
    @Override
    public void load(int timeoutMs) {
        loadUrlWithTimeout(IdProvider.nextId(), timeoutMs);
    }
    
    protected final void notifyError(final int code, final String message) {
        // The timer is cancelled at once, but the error is delivered later on the main thread,
        // where a compare-and-set from 1 to 0 decides whether it still applies.
        this.timeout.cancel();
        this.handler.post(new Runnable() {
          private static short[] encodedChars1 = {-23427, -23430, -23441, -23430, -23445, -23501, -24624, -24643, -24680, -24612, -24639, -24612, -20925, -20887, -20866, -20877, -20925, -20892, -20879, -20892, -20875, -20909, -20865, -20866, -20892, -20894, -20865, -20868, -20868, -20875, -20894};

          private static String decode(int start, int end, int key) {
              char[] chars = new char[(end - start)];
              for (int index = 0; index < end - start; index++) {
                  chars[index] = (char) (encodedChars1[start + index] ^ key);
              }
              return new String(chars);
          }
          
          @Override
          public void run() {
              // A return of 5 means release() has already run, and 2 or 6 that the load already
              // ended in a result or a timeout, so the error is dropped.
              int potentialError = BaseLoader.this.controller.compareAndSetState(1, 0);

              String text = decode(0, 6, -23538);
              String text2 = decode(6, 12, -24580);
              String textToDecode = text + potentialError + text2 + this;
              String text4 = decode(12, 31, -20976);
              Logger.debug(text4, textToDecode);

              if (5 == potentialError || 2 == potentialError || 6 == potentialError) {
                  return;
              }

              if (BaseLoader.this.callback != null) {
                  BaseLoader.this.callback.onLoadFailed(code, message);
              }
        }
    });
    
    }
    
    @Override
    public void loadUrl(String url) {
        Logger.debug("", decode(59, 66, 8491) + url);
        // Applies the 30000 ms default; to run without a timer, call loadUrlWithTimeout with 0 or
        // less.
        loadUrlWithTimeout(url, 30000);
    }
    
    @Override
    public void loadUrlWithTimeout(final String url, final int timeout) {
    
        Logger.debug("", decode(66, 74, 8299) + url + decode(74, 76, 2311) + timeout);
        
        dispatchResult(new Callable<Boolean>() {
          public Boolean execute() throws Exception {
              return Boolean.valueOf(BaseLoader.this.doLoadWithTimeout(url, timeout));
          }
    
          @Override
          public Boolean call() throws Exception {
              return execute();
          }
    });
    
    }
    
    protected abstract boolean doLoad(String url);
    
    protected boolean doLoadWithTimeout(String url, int timeoutMs) {
        // A positive timeout starts the timer before the subclass load begins. Zero or a negative
        // value cancels any running timer, so the load can then end only through a result, an
        // error or release().
        if (timeoutMs > 0) {
            this.timeout.start(timeoutMs);
        } else {
            this.timeout.cancel();
        }
        return doLoad(url);
    }
    
    protected final void notifyList(List<T> list) {
        this.timeout.cancel();
        // Delivers on the calling thread, and only when setState returns 2; any other return drops
        // the list.
        if (2 == this.controller.setState(2) && this.callback != null) {
            this.callback.onLoaded(list);
        }
    
    }
    
    protected final void notifyListIfReady(Callable<Boolean> callable, final List<T> list) {
        this.timeout.cancel();
        // Unlike notifyList, the Callable gates the move to state 2 and delivery is posted to the
        // main thread. A release() that lands in between (state 5) still suppresses the list.
        if (2 == this.controller.setStateWhen(2, callable)) {
            this.handler.post(new Runnable() {
              @Override
              public void run() {
                  if (5 == BaseLoader.this.controller.getState()) {
                      return;
                  }
                  if (BaseLoader.this.callback != null) {
                      BaseLoader.this.callback.onLoaded(list);
                  }
    
            }
            });
        }
    
    }
    
    @Override
    public void release() {
        // The timer is stopped first, then state 5 is set, which the posted error and list tasks
        // check before calling back.
        this.timeout.release();
        this.controller.setState(5);
    }
    
    @Override
    public int getState() {
        return this.controller.getState();
    }
    
    @Override
    public boolean isReady() {
        // Always false here; loaded lists are handed out only through the listener's onLoaded.
        return false;
    }
    
    protected void onTimeout() {
        this.timeout.cancel();
        // The -1 failure is sent only when setState returns 6 and a listener exists.
        int state = this.controller.setState(6);

        String text = decode(76, 92, 872);
        String text2 = decode(92, 98, 4763);
        String textToDecode = text + state + text2 + this;
        String text3 = decode(98, 117, 6040);
        Logger.debug(text3, textToDecode);

        if (6 == state && this.callback != null) {
            this.callback.onLoadFailed(-1, decode(117, 132, 4304));
        }

    }
}
