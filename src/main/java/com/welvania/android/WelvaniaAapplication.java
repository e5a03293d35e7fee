/*
 * Creates the app-wide Mixpanel instance once, when the process starts, and hands it out to
 * callers.
 */
package com.welvania.android;

import android.app.Application;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

/**
 * The application object. It holds the one Mixpanel instance every screen tracks its events with.
 */
public class WelvaniaAapplication extends Application {

    private static final String MIXPANEL_TOKEN = "welvania";

    private MixpanelAPI mixpanel;

    @Override
    public void onCreate() {
        super.onCreate();
        // Until onCreate has run, getMixpanel returns null.
        mixpanel = MixpanelAPI.getInstance(this, MIXPANEL_TOKEN);
    }

    public MixpanelAPI getMixpanel() {
        return mixpanel;
    }
}
