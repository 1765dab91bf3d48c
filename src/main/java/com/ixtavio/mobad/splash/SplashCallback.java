package com.ixtavio.mobad.splash;

import com.ixtavio.mobad.reward.AbstractRewardPresenter;

/**
 * What the splash controller reports to the splash ad: dismissed, failed, a countdown tick and an
 * action taken on the ad.
 */
public interface SplashCallback extends AbstractRewardPresenter.RewardCallback {
    void onDismiss();

    void onError(int code, String msg);

    void onTick(long ms);

    void onAction(String action);
}
