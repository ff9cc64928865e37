/*
 * Wraps a failed Retrofit response for the error subclasses. The error body is read once and
 * cached, then parsed with Gson into SendModels.ApiError to extract Meta. Shared helpers turn that
 * error's details or message into a Throwable for subclasses implementing getThrowable.
 */
package com.lordabex.errors;

import com.google.gson.Gson;
import com.lordabex.SendModels;
import com.lordabex.models.Meta;

import retrofit2.Response;

public abstract class BaseError {

    Response response;

    public BaseError(Response response) {
        this.response = response;
    }

    private String errorBodyString;
    public String getErrorBodyAsString() {
        // The cache matters because an error body can be read only once; a failed read returns
        // null without caching, so a later call tries again.
        if (errorBodyString != null) return errorBodyString;

        try {
            errorBodyString = response.errorBody().string();
            return errorBodyString;
        }
        catch (Exception e) {
            return null;
        }
    }

    public Meta getMeta() {
        try {
            // Any parse failure or missing body yields null rather than an exception.
            return new Gson().fromJson(getErrorBodyAsString(), SendModels.ApiError.class).meta;
        } catch (Exception e) {
            return null;
        }
    }

    public abstract Throwable getThrowable();

    /*
    There are a few errors that have a similar structure.
    Return Throwable throwing a ApiError with details.
     */
    protected Throwable getApiErrorDetailsAsThrowable(String errorString) {
        try {
            final SendModels.ApiError apiError = new Gson().fromJson(errorString, SendModels.ApiError.class);

            // Uses the string form of the first details entry: for a form such as {email=is
            // invalid}, the key is the text between the first character and the first '=' (email),
            // and the message runs from after '=' to before the last character (is invalid).
            String key = apiError.details.get(0).toString()
                    .substring(1, apiError.details.get(0).toString().indexOf('='));
            String message = apiError.details.get(0).toString()
                    .substring(
                            apiError.details.get(0).toString().indexOf('=')+1,
                            apiError.details.get(0).toString().length() -1
                    );
            // The key becomes the message and the detail text its cause.
            return new Throwable(key, new Throwable(message));
        }
        catch (Exception e) {
            // Any failure, including empty details, falls back to the top-level message, which
            // itself may yield null.
            return getApiErrorMessageAsThrowable(errorString);
        }
    }

    private Throwable getApiErrorMessageAsThrowable(String errorString) {
        try {
            final SendModels.ApiError apiError = new Gson().fromJson(errorString, SendModels.ApiError.class);
            if (apiError.message != null) {
                return new Throwable(apiError.message);
            }
        }
        catch (Exception e) {
            return null;
        }


        return null;
    }
}
