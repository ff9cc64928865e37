/*
 * Weekly active window sent with a device's settings.
 */
package com.lordabex.models;

public class ActiveTime {
    public String start_time;
    public String end_time;
    public String wdays;
}
