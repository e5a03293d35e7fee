/*
 * Gson fills strMessage from the reply's "message" key.
 */
package com.welvania.android.api;

import com.google.gson.annotations.SerializedName;

/**
 * The error the server sends in the body of a 4xx reply, e.g. {"message": "Invalid code"}.
 */
public class RestError {

    @SerializedName("message")
    private String strMessage;

    public RestError() {
    }

    /**
     * RestCallback builds this form as its fallback, from the error text.
     */
    public RestError(String strMessage) {
        this.strMessage = strMessage;
    }

    public String getStrMessage() {
        return strMessage;
    }
}
