// Stand-in for Mixpanel's MixpanelAPI: one instance per project token; tracked events are written
// to the log and sent nowhere.
package com.mixpanel.android.mpmetrics;

import android.content.Context;
import android.util.Log;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

public class MixpanelAPI {

    private static final String LOG_TAG = "MixpanelAPI";
    private static final Map<String, MixpanelAPI> sInstances = new HashMap<String, MixpanelAPI>();

    private final String mToken;

    private MixpanelAPI(String token) {
        mToken = token;
    }

    /**
     * The context is ignored and instances are keyed by token alone; the library also keys them by
     * application context.
     */
    public static MixpanelAPI getInstance(Context context, String token) {
        synchronized (sInstances) {
            MixpanelAPI instance = sInstances.get(token);
            if (instance == null) {
                instance = new MixpanelAPI(token);
                sInstances.put(token, instance);
            }
            return instance;
        }
    }

    public void track(String eventName) {
        track(eventName, null);
    }

    public void track(String eventName, JSONObject properties) {
        Log.d(LOG_TAG, "track " + eventName + (properties != null ? " " + properties : ""));
    }
}
