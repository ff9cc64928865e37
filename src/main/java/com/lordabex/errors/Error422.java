/*
 * Reports a 422 using the first validation detail or the ApiError message from the body, falling
 * back to "Unprocessable Entity" when neither can be read.
 */
package com.lordabex.errors;

import retrofit2.Response;

public class Error422 extends BaseError {

    public Error422(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        String errorString = getErrorBodyAsString();

            Throwable resultApiErrorDetailsAsThrowable = getApiErrorDetailsAsThrowable(errorString);
            if (resultApiErrorDetailsAsThrowable != null) return resultApiErrorDetailsAsThrowable;

        return new Throwable("Unprocessable Entity");
    }
}
