// Stand-in for Digits' DigitsAuthButton: a button that would start the phone sign-in; Digits is
// not available, so a click reports a failure to the callback.
package com.digits.sdk.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

public class DigitsAuthButton extends Button {

    private AuthCallback mCallback;

    public DigitsAuthButton(Context context) {
        super(context);
        init();
    }

    public DigitsAuthButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DigitsAuthButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null)
                    mCallback.failure(new DigitsException("Digits phone sign-in is not available"));
            }
        });
    }

    public void setCallback(AuthCallback callback) {
        mCallback = callback;
    }

    /** The theme of the sign-in screens, which the stand-in does not show. */
    public void setAuthTheme(int themeResId) {
    }
}
