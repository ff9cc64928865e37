package com.lordabex.models;

/**
 * The Boolean flags stay null unless set, which SendModels.DeviceSend uses to pick what to send.
 */
public class Device {
    public String id;
    public String token;
    public String os;
    public Boolean deliver_status_notifications;
    public Boolean notifications_enabled;
    public Boolean on_reminder;
    public ActiveTime active_time_attributes;
}
