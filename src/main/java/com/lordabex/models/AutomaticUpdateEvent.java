package com.lordabex.models;

/**
 * One automatic status change, reported after the fact; created_at is in Unix seconds.
 */
public class AutomaticUpdateEvent {
    public String trigger_id;
    public String status;
    public String comment;
    public long created_at;
}
