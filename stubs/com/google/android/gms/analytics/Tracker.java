// Stand-in for Google Analytics' Tracker: hits are written to the log, with the current screen
// name, and sent nowhere.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {

    private static final String LOG_TAG = "Tracker";

    private String mScreenName;

    public void setScreenName(String screenName) {
        mScreenName = screenName;
    }

    public void send(Map<String, String> params) {
        Log.d(LOG_TAG, "hit on screen " + mScreenName + ": " + params);
    }
}
