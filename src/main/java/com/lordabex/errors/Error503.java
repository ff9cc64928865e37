/*
 * Reports every 503 as a Throwable with message "503", without reading the body.
 */
package com.lordabex.errors;

import retrofit2.Response;

public class Error503 extends BaseError {

    public Error503(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        return new Throwable("503");
    }
}
