/*
 * Fallback for 500–599 codes other than 503, reporting a fixed server-may-be-down message.
 */
package com.lordabex.errors;

import retrofit2.Response;

public class ErrorOther500 extends BaseError {

    public ErrorOther500(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        return new Throwable("The server may be down. Try again later.");
    }
}
