/*
 * API envelope returning one created future status.
 */
package com.lordabex.models;

public class CreateFutureResponse extends BaseResponse {
    public Future futures;
}
