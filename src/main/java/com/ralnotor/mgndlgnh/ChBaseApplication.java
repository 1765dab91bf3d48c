package com.ralnotor.mgndlgnh;

import android.app.Application;

/**
 * Pass-through base Application; subclasses still need to call super.onCreate.
 */
public class ChBaseApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
    }
}
