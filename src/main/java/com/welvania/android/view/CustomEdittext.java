/*
 * EditText that sets its typeface on construction from a font asset loaded through FontCache, so
 * all instances share one Typeface. Only the layout-inflation constructor exists.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText in the app's font.
 */
public class CustomEdittext extends EditText {

    public CustomEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTypeface(FontCache.getTypeface(context, "fonts/AvenirNextLTPro-Regular.otf"));
    }
}
