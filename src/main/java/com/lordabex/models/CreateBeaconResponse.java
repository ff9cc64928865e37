/*
 * API envelope returning one created beacon.
 */
package com.lordabex.models;

public class CreateBeaconResponse extends BaseResponse {
    public Beacon beacons;
}
