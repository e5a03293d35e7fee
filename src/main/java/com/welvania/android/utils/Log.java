package com.welvania.android.utils;

import com.welvania.android.BuildConfig;

public class Log {

    static String TAG = "WELVANIA";


    /**
     * Dropped unless BuildConfig.DEBUG_MODE is true. All messages go under tag WELVANIA.
     */
    public static void i(String msg) {
        if (BuildConfig.DEBUG_MODE) {
            android.util.Log.i(TAG, msg);
        }
    }

    public static void e(String msg) {
        if (BuildConfig.DEBUG_MODE) {
            android.util.Log.e(TAG, msg);
        }
    }

}
