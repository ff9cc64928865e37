package com.lordabex.models;

/**
 * A status set to apply later; apply_at is in Unix seconds.
 */
public class Future {
    public String id;
    public String status;
    public String comment;
    public long apply_at;
}
