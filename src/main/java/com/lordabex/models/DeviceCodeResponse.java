/*
 * Extends BaseResponse with device and user codes, verification URIs, and expires_in and interval
 * as longs.
 */
package com.lordabex.models;

public class DeviceCodeResponse extends BaseResponse {
    public String device_code = null;
    public String user_code = null;
    public String verification_uri = null;
    public long expires_in;
    public long interval;
    public String verification_uri_complete;
}
