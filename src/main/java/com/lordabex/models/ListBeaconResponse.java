/*
 * API envelope listing beacons.
 */
package com.lordabex.models;

import java.util.List;

public class ListBeaconResponse extends BaseResponse {
    public List<Beacon> beacons;
}
