// Stand-in for Umeng's MobclickAgent: page sessions are written to the log and sent nowhere.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    private static final String LOG_TAG = "MobclickAgent";

    public static void onResume(Context context) {
        Log.d(LOG_TAG, "onResume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(LOG_TAG, "onPause " + context.getClass().getSimpleName());
    }
}
