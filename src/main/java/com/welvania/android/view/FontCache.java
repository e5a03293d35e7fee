/*
 * Caches Typefaces by asset path in a static map for the life of the process. Later views that ask
 * for the same path share one Typeface instead of reading the asset again.
 */
package com.welvania.android.view;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;

/**
 * Loads each font asset once and hands out the same Typeface afterwards.
 */
public class FontCache {

    private static HashMap<String, Typeface> fontCache = new HashMap<>();

    public static Typeface getTypeface(Context context, String path) {
        Typeface typeface = fontCache.get(path);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), path);
            fontCache.put(path, typeface);
        }
        return typeface;
    }
}
