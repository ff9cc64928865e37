/*
 * API envelope returning one created safety entry.
 */
package com.lordabex.models;

public class CreateSafetyResponse extends BaseResponse {
    public Safety safeties;
}
