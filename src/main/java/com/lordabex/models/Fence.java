/*
 * Geofence defined by a latitude and longitude string plus an integer radius.
 */
package com.lordabex.models;

public class Fence {
    public String id;
    public String name;
    public String latitude;
    public String longitude;
    public int radius;
}
