/*
 * Holds a trigger's id and name with separate comment and status strings for entry and exit, all
 * null until set.
 */
package com.lordabex.models;

public class ASUTrigger {
    public String id = null;
    public String name = null;
    public String comment_on_entry = null;
    public String comment_on_exit = null;
    public String status_on_entry = null;
    public String status_on_exit = null;
}
