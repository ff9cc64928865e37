package com.lordabex.models;

/**
 * A user's place in a group. _destroy asks the API to remove it when the user is saved.
 */
public class Membership {
    public String id;
    public String group_id;
    public boolean _destroy;
    public Group group;

    public Membership(String id, String group_id, boolean _destroy, Group group) {
        this.id = id;
        this.group_id = group_id;
        this._destroy = _destroy;
        this.group = group;
    }
}
