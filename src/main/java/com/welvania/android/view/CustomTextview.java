/*
 * TextView whose two constructors, one for code and one for layout inflation, both apply the same
 * font asset through FontCache, so every instance reuses one cached Typeface.
 */
package com.welvania.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView in the app's font.
 */
public class CustomTextview extends TextView {

    public CustomTextview(Context context) {
        super(context);
        init(context);
    }

    public CustomTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setTypeface(FontCache.getTypeface(context, "fonts/AvenirNextLTPro-Regular.otf"));
    }
}
