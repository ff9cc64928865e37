/*
 * API envelope returning one created device.
 */
package com.lordabex.models;

public class CreateDeviceResponse extends BaseResponse {
    public Device devices;
}
