/*
 * Adds an Activity-based load path on top of TimeoutLoader. load(Activity) wraps the subclass's
 * doLoad in a Callable and hands it to the controller with target state 3. Any other returned
 * state is reported to the ActivityAd listener as a failure, with a code chosen per state. The
 * controller comes from an activity-specific factory, installed through initController while the
 * superclass is being constructed. Subclasses signal readiness through notifyReady or
 * notifyReadyWithData, and onCompleted reports dismissal.
 */
package com.ixtavio.mobad.banner;

import android.app.Activity;

import com.ixtavio.cmn.an.log.Logger;
import com.ixtavio.mobad.ad.ActivityAd;

import java.util.concurrent.Callable;

public abstract class ActivityLoader extends TimeoutLoader implements ActivityAd {
  /**
   * Encoded text for log tags, log messages and failure messages; each is read back through decode
   * with a fixed slice and key.
   */
  private static short[] encodedChars = {3790, 3797, 3794, 3786, 3836, 3801, 3741, 3790, 3785, 3804, 3785, 3800, 3712, 1006, 899, 934, 994, 1023, 7043, 7081, 7102, 7091, 7043, 7076, 7089, 7076, 7093, 7059, 7103, 7102, 7076, 7074, 7103, 7100, 7100, 7093, 7074, 7669, 7662, 7657, 7665, 7590, 7665, 7663, 7666, 7662, 7590, 7663, 7658, 7658, 7651, 7649, 7655, 7658, 7590, 7669, 7666, 7655, 7666, 7651, 7612, 6309, 6304, 6372, 6316, 6309, 6327, 6372, 6304, 6305, 6327, 6320, 6326, 6315, 6333, 6305, 6304, 6378, 6191, 6186, 6254, 6182, 6191, 6186, 6254, 6205, 6182, 6177, 6201, 6186, 6242, 6254, 6206, 6178, 6187, 6191, 6205, 6187, 6254, 6204, 6187, 6178, 6177, 6191, 6186, 5635, 5638, 5698, 5638, 5635, 5654, 5635, 5698, 5643, 5649, 5698, 5644, 5655, 5646, 5646};
    private ActivityAd.Listener activityListener;
    
    // XOR-decodes the slice [start, end) of encodedChars with the given key
    private static String decode(int start, int end, int key) {
        // Each short is XORed with key and narrowed to a char, so the result has end - start
        // characters; start must not exceed end, and both must lie within the array.
        char[] chars = new char[(end - start)];
        for (int index = 0; index < end - start; index++) {
            chars[index] = (char) (encodedChars[start + index] ^ key);
        }
        return new String(chars);
    }
    
    public ActivityLoader(int timeoutMs, ActivityAd.Listener listener) {
        super(timeoutMs, listener);
        // Kept with its ActivityAd type so that onReady, onLoaded and the errors and
        // completion below can go to it. The superclass holds the same object only as AdEvents.
        this.activityListener = listener;
    }
    
    public ActivityLoader(ActivityAd.Listener listener) {
        super(listener);
        this.activityListener = listener;
    }
    
    @Override
    public void load(final Activity activity) {
        // doLoad is not called here; it runs only if and when the controller invokes this
        // Callable, and its boolean goes back to the controller.
        dispatchActivityResult(new Callable<Boolean>() {
          public Boolean execute() throws Exception {
              return Boolean.valueOf(ActivityLoader.this.doLoad(activity));
          }
    
          @Override
          public Boolean call() throws Exception {
              return execute();
          }
    });
    
    }
    
    protected abstract boolean doLoad(Activity activity);
    
    final void dispatchActivityResult(Callable<Boolean> callable) {
        // The returned state picks the branch below: 2 and 3 end quietly, and every other value is
        // reported to the listener as a failure.
        int state = this.controller.setStateWhen(3, callable);

        String text = decode(0, 13, 3773);
        String text2 = decode(13, 18, 962);
        String textToDecode = text + state + text2 + this;
        String text3 = decode(18, 37, 7120);
        Logger.debug(text3, textToDecode);

        // Each failing branch calls onFailed once and does nothing when no listener was given.
        // Example: 0, 1 or 6 yield code 10006, 4 yields 10008, and 5 (set by release()) yields
        // 11001. An unlisted value such as 7 yields -1 with the number appended to the message.
        switch (state) {
            case 0:
            case 1:
            case 6:

                String text4 = decode(105, 120, 5730);
                ActivityAd.Listener listener = this.activityListener;
                if (listener != null) {
                    listener.onFailed(10006, text4);
                    return;
                }
                return;
            case 2:
            case 3:
                return;
            default:

                String text5 = decode(37, 61, 7558);
                ActivityAd.Listener otherListener = this.activityListener;
                if (otherListener != null) {
                    otherListener.onFailed(-1, text5 + state);
                    return;
                }
                return;
            case 4:

                String text6 = decode(78, 105, 6222);
                ActivityAd.Listener shownListener = this.activityListener;
                if (shownListener != null) {
                    shownListener.onFailed(10008, text6);
                    return;
                }
                return;
            case 5:

                String text7 = decode(61, 78, 6340);
                ActivityAd.Listener releasedListener = this.activityListener;
                if (releasedListener != null) {
                    releasedListener.onFailed(11001, text7);
                    return;
                }
                return;
        }

    }

    
    /**
     * Skipped once release() has put the controller in state 5, so a released loader reports no
     * readiness; onReady gets 0L.
     */
    protected final void notifyReady() {
        if (5 != getState() && this.activityListener != null) {
            this.activityListener.onReady(0L);
        }
    
    }
    
    /**
     * Same guard as notifyReady, but reports through onLoaded with an empty string.
     */
    protected final void notifyReadyWithData() {
        if (5 != getState() && this.activityListener != null) {
            this.activityListener.onLoaded("");
        }
    
    }
    
    @Override
    void initController() {
        // Called from the superclass constructor. It uses only a static factory, so activityListener
        // being unset at that point does not matter.
        this.controller = AdCache.createActivityStateMachine();
    }
    
    @Override
    protected void onCompleted() {
        // Completion is reported only when the move to state 4 is accepted. super is not called,
        // so the AdEvents onDismiss path is not used here.
        if (4 == this.controller.setState(4) && this.activityListener != null) {
            this.activityListener.onDismiss();
        }
    
    }
}
