/*
 * Lets shared code get the MixpanelAPI instance from any implementing activity.
 */
package com.welvania.android.utils;

import com.mixpanel.android.mpmetrics.MixpanelAPI;

public interface TrackableActivity {
    MixpanelAPI getMixpanel();
}
