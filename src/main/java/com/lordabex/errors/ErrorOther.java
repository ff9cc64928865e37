/*
 * Fallback for unmapped codes outside 500–599; the message embeds the status, for example "Error
 * Code 418".
 */
package com.lordabex.errors;

import retrofit2.Response;

public class ErrorOther extends BaseError {

    public ErrorOther(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        return new Throwable("Error Code " + response.code());
    }
}
