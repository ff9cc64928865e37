/*
 * API envelope returning one created fence.
 */
package com.lordabex.models;

public class CreateFenceResponse extends BaseResponse {
    public Fence fences;
}
