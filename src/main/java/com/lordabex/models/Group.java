/*
 * A named group that users can belong to.
 */
package com.lordabex.models;

public class Group {
    public String id;
    public String name;
}
