/*
 * API envelope returning the status that was set.
 */
package com.lordabex.models;

public class StatusNoFingerprintResponse extends BaseResponse {
    public Status statuses;
}
