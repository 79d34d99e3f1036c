/*
 * An Application subclass whose onCreate only calls the platform implementation.
 */
package com.velneria.walloid.havan.settings;

import android.app.Application;

public class ClearDataApp extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
    }

}
