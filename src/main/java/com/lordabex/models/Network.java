/*
 * Wi-Fi network identified by its SSID.
 */
package com.lordabex.models;

public class Network {
    public String id;
    public String name;
    public String ssid;
}
