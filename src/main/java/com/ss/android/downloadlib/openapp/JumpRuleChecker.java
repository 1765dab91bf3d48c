package com.ss.android.downloadlib.openapp;

import com.ss.android.downloadad.api.model.AdModel;
import com.ss.android.downloadlib.helper.SettingsHelper;

/** The ad's switches for what follows an install: launching the app, reminding the user. */
public class JumpRuleChecker {

    private static final String LAUNCH_CHECK_KEY = "install_launch_check";
    private static final String REMINDER_KEY = "install_reminder";

    public static boolean isLaunchCheckEnabled(AdModel model) {
        return SettingsHelper.getSettings(model).optInt(LAUNCH_CHECK_KEY, 1) == 1;
    }

    public static boolean isReminderAllowed(AdModel model) {
        return model != null && model.isReminderEnabled()
                && SettingsHelper.getSettings(model).optInt(REMINDER_KEY, 1) == 1;
    }
}
