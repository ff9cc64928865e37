package com.lordabex.models;

/**
 * created_at is in Unix seconds; changed_by_user is filled when asked for with expand.
 */
public class Status {
    public String status;
    public String comment;
    public boolean soft;
    public long created_at;
    public User changed_by_user;
}
