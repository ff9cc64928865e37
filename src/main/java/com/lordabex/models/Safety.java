/*
 * Describes a scheduled safety entry tied to a group and device, with run time, time zone, status,
 * threshold and day string; getDefault builds a pre-filled instance.
 */
package com.lordabex.models;

import java.util.TimeZone;

public class Safety {
    public String id = null;
    public String name = null;
    public String group_id = null;
    public String device_id = null;
    public String run_time = null;
    public String run_time_zone = null;
    public String status = null;
    public Integer unsafe_after = null;
    public String wdays = null;
    public long created_at = 0;
    public long updated_at = 0;

    public Safety(String id, String name, String group_id, String device_id, String run_time, String run_time_zone, String status, Integer unsafe_after, String wdays, long created_at, long updated_at) {
        this.id = id;
        this.name = name;
        this.group_id = group_id;
        this.device_id = device_id;
        this.run_time = run_time;
        this.run_time_zone = run_time_zone;
        this.status = status;
        this.unsafe_after = unsafe_after;
        this.wdays = wdays;
        this.created_at = created_at;
        this.updated_at = updated_at;
    }

    /**
     * Keeps the field initializers: strings and unsafe_after null, timestamps 0.
     */
    public Safety() {
    }

    /**
     * Sets run_time "17:30", status "in", unsafe_after 8 and wdays "12345", takes the device's
     * default time zone ID, and uses "" for name instead of null; id, group_id and device_id stay
     * null.
     */
    public static Safety getDefault() {
        Safety safety = new Safety();
        safety.name = "";
        safety.run_time = "17:30";
        safety.run_time_zone = TimeZone.getDefault().getID();
        safety.status = "in";
        safety.unsafe_after = 8;
        safety.wdays = "12345";

        return safety;
    }
}
