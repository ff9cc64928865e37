/*
 * Separates a 404 for an unknown route, recognised by an exact body match, from other 404s.
 */
package com.lordabex.errors;

import retrofit2.Response;

public class Error404 extends BaseError {

    public Error404(Response errorResponse) {
        super(errorResponse);
    }

    @Override
    public Throwable getThrowable() {
        String urlNotFound = "{\"status\":404,\"error\":\"Not Found\"}";
        try {
            boolean isURLNotFound = getErrorBodyAsString().equals(urlNotFound);
            if (isURLNotFound) {
                // The requested URL from the raw OkHttp request becomes the cause, so callers can
                // see which path failed.
                String invalidURL = response.raw().request().url().toString();
                return new Throwable("URL Not Found", new Throwable(invalidURL));
            }
        }
        catch (Exception e) {
            // isn't able to be parsed
        }
        // Any other body, or a null one, yields a plain "404" with no cause.
        return new Throwable("404", null);
    }
}
