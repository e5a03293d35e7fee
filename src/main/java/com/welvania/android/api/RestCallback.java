/*
 * Turns every Retrofit 1 failure into a RestError so that subclasses handle a single message type,
 * whether the server replied with an error body or the call never got a usable reply.
 */
package com.welvania.android.api;

import retrofit.Callback;
import retrofit.RetrofitError;

/**
 * Callback of the callback-style calls. A failed call reaches failure(RestError) with the
 * server's message, or with the error text when the server sent none.
 */
public abstract class RestCallback<T> implements Callback<T> {

    public abstract void failure(RestError restError);

    @Override
    public void failure(RetrofitError error) {
        RestError restError = null;
        try {
            restError = (RestError) error.getBodyAs(RestError.class);
        } catch (RuntimeException e) {
            // The body was no RestError; the error text is used below.
        }
        // A 401 with {"message": "Invalid code"} yields "Invalid code". A connection failure has
        // no body, so the error's own text is used, and that text may itself be null.
        if (restError == null || restError.getStrMessage() == null) {
            restError = new RestError(error.getMessage());
        }
        failure(restError);
    }
}
