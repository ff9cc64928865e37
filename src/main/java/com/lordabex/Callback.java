package com.lordabex;

import retrofit2.Response;

/**
 * What the app hands to CallAPI: DefaultCallback calls onResponse for a successful response and
 * onFailure with a Throwable built from the error body or the network failure.
 */
public interface Callback<T> {
    void onResponse(Response<T> response);
    void onFailure(Throwable t);
}
