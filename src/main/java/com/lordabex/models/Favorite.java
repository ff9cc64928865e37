/*
 * A saved status with its comment, used as a favourite.
 */
package com.lordabex.models;

public class Favorite {
    public String status;
    public String comment;
}
