// Stand-in for Fabric: keeps the kits handed to with() so that they can be looked up by class.
package io.fabric.sdk.android;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Fabric {

    private static Fabric sInstance;

    private final List<Kit> mKits = new ArrayList<Kit>();

    public static Fabric with(Context context, Kit... kits) {
        synchronized (Fabric.class) {
            if (sInstance == null)
                sInstance = new Fabric();
            for (Kit kit : kits)
                sInstance.mKits.add(kit);
            return sInstance;
        }
    }

    /** The last kit of this class passed to with(), or null. */
    public static <T extends Kit> T getKit(Class<T> type) {
        synchronized (Fabric.class) {
            // Returns null when with() was never called, unlike Fabric, whose getKit throws
            // IllegalStateException before initialization.
            if (sInstance == null)
                return null;
            for (int i = sInstance.mKits.size() - 1; i >= 0; i--) {
                if (type.isInstance(sInstance.mKits.get(i)))
                    return type.cast(sInstance.mKits.get(i));
            }
            return null;
        }
    }
}
