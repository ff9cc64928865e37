package com.lordabex.models;

/**
 * Every API envelope may carry a Meta; DefaultCallback hands it to the MetaCallback.
 */
public class BaseResponse {
    public Meta meta;
}
