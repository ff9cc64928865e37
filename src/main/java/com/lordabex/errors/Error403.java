/*
 * Builds the Throwable for a 403 by trying each case in order. First comes a permission error with
 * both user and company set, then an ApiError with code 1002, then the ApiError details or
 * message, and last a generic not-authorized message. A missing body goes straight to that generic
 * message.
 */
package com.lordabex.errors;

import com.google.gson.Gson;
import com.lordabex.SendModels;

import retrofit2.Response;

public class Error403 extends BaseError {

    public Error403(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        String errorString = getErrorBodyAsString();
        if (errorString == null) return new Throwable("You are not authorized to view this content");

        Throwable badPermission = getBadPermissionThrowable(errorString);
        if (badPermission != null) return badPermission;

        return getApiErrorThrowable(errorString);
    }

    private Throwable getBadPermissionThrowable(String errorString) {
        try {
            SendModels.Error403 error403 = new Gson().fromJson(errorString, SendModels.Error403.class);
            if (error403.user != null && error403.company != null) {
                // The raw body is kept as the cause so callers can inspect the user and company
                // data.
                return new Throwable("403 Unauthorized", new Throwable(errorString));
            }
        }
        catch (Exception e) {
            return null;
        }

        return null;

    }

    private Throwable getApiErrorThrowable(String errorString) {
        try {
            final SendModels.ApiError apiError = new Gson().fromJson(errorString, SendModels.ApiError.class);
            // A body Gson cannot map throws here and ends at the generic message below.
            if (apiError.code == 1002) {
                return new Throwable("company is disabled");
            }
            // Null when neither details nor message are usable, so the default below applies.
            Throwable resultApiErrorDetailsAsThrowable = getApiErrorDetailsAsThrowable(errorString);
            if (resultApiErrorDetailsAsThrowable != null) return resultApiErrorDetailsAsThrowable;
        }
        catch (Exception e) {
            // sometimes it's just not a parseable result
        }

        // default to return
        return new Throwable("You are not authorized to view this content");
    }
}
