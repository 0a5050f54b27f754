/*
 * Application subclass that initializes the utility library with this application object when the
 * process starts.
 */
package com.seldenix.app;

import android.app.Application;

import com.blankj.utilcode.util.Utils;

public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Utils.init(this);
    }
}
