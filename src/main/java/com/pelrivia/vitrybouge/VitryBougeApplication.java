package com.pelrivia.vitrybouge;

import android.app.Application;

import com.pelrivia.sdk.PelriviaConfig;
import com.pelrivia.vitrybouge.home.HomeActivity;

/**
 * Starts the campaign SDK with the process, before any screen asks it for the location, and names
 * HomeActivity as the screen its beacon notification opens.
 */
public class VitryBougeApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // This is one shared instance. Screens read the last known location from it, so it must be
        // initialised before any of them asks.
        PelriviaConfig config = PelriviaConfig.getInstance();
        config.initSweepinConnectSdk(this);
        config.setMainActivity(HomeActivity.class);
    }
}
