package com.ixtavio.mobad.reward.video.callback;

import com.ixtavio.mobad.cmn.service.pkginstall.PkgInstallManager;
import com.ixtavio.mobad.reward.AbstractRewardPresenter;

/**
 * What the video page hands a reward presenter: the presenter's own events and the installs of
 * the ad's app.
 */
public interface AdEventCallback extends PkgInstallManager.InstallCallback, AbstractRewardPresenter.RewardCallback {
}
