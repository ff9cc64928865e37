/*
 * API envelope returning one created status.
 */
package com.lordabex.models;

public class CreateStatusResponse extends BaseResponse {
    public Status statuses;
}
