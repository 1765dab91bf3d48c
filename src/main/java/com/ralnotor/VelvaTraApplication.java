package com.ralnotor;

import com.ralnotor.mgndlgnh.ChBaseApplication;

/**
 * Application entry point that starts SDK setup once per process.
 */
public class VelvaTraApplication extends ChBaseApplication{

    @Override
    public void onCreate() {
        super.onCreate();
        // Runs after the base class onCreate, so the application is fully created before SDK setup
        // receives it.
        VelvaTraManager.getInstance().appInit(this);
    }
}
