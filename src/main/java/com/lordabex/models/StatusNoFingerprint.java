package com.lordabex.models;

/**
 * comment_in and comment_out are used only for the "toggle" status.
 */
public class StatusNoFingerprint {
    public String status;
    public String comment;
    public String comment_in;
    public String comment_out;
    public boolean soft;
}
