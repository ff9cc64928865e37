package com.lordabex.models;

/**
 * _destroy asks the API to remove a saved phone when the user is saved.
 */
public class Phone {
    public String id;
    public String number;
    public boolean _destroy;

    public Phone(String id, String number, boolean _destroy) {
        this.id = id;
        this.number = number;
        this._destroy = _destroy;
    }
}
