/*
 * Reports every 401 with a fixed revoked-token message without reading the error body.
 */
package com.lordabex.errors;

import retrofit2.Response;

public class Error401 extends BaseError {

    public Error401(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        return new Throwable("The access token was revoked");
    }
}
